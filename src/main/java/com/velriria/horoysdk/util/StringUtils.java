/*
 * Provides null-tolerant string checks and small conversions, with isBlank as the shared rule for
 * what counts as an absent value.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.text.FieldPosition;

public class StringUtils {

    private static Context appContext;

    protected static void init(Context context) {
        appContext = context.getApplicationContext();
    }
    /**
     * 判空函数
     */
    public static boolean isBlank(String s) {
        // Blank means null, empty after trim, or the literal text null after trim, so " null "
        // counts as blank while "Null" does not.
        return null == s || "".equals(s.trim()) || "null".equals(s.trim());
    }

    /**
     * 检查字符串是否为空
     * @return true表示字符串是空,false表示字符串不是空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || isBlank(str.toString());
    }


    /**
     * 包含函数 'contains'
     */
    public static boolean containsText(String text, String condition) {
        if (isBlank(text) || isBlank(condition))
            return false;

        return text.contains(condition);
    }

    /**
     * 判断是否为11位手机号
     */
    public static boolean isPhoneNumber(@NonNull String s) {
        // Any non-blank string of exactly 11 chars passes; the characters themselves are not
        // checked, so "abcdefghijk" returns true.
        if (isBlank(s))
            return false;

        if (s.length() != 11)
            return false;

        return true;
    }

    /**
     * 判断字符串是否合法
     *
     * @param text 字符串
     * @return 合法的字符串返回true, 否则返回false
     */
    public static boolean isValidText(String text) {
        // Blank input, including null, counts as valid.
        if (isBlank(text))
            return true;
        // Walks the text by code point. A valid surrogate pair combines into one code point above
        // 0xFFFF and advances two chars, while a lone surrogate comes back as its own value in
        // 0xD800 to 0xDFFF and rejects the string.
        for (int codePoint, index = 0; index < text.length(); index += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(index);
            if (codePoint >= 0xd800 && codePoint <= 0xdfff)    //U+D800至U+DFFF之间的范围内的字符不是标量值, 因此这个范围内的代码点不再文本中分配任何抽象字符.
                return false;
            if (codePoint > 0x10ffff)       // Unicode编码范围
                return false;
        }
        return true;
    }


    public static int[] toShiftedIntArray(String s, int shift) {
        int[] shiftedArr;
        if (isBlank(s)) {
            shiftedArr = new int[0];

        } else {
            char[] arr = s.toCharArray();
            shiftedArr = new int[arr.length];

            for (int i = 0; i < arr.length; i++) {
                char c = arr[i];
                // Each char's UTF-16 value plus shift: "AB" with shift 1 gives [66, 67]. Blank
                // input, including "null", gives an empty array.
                shiftedArr[i] = c + shift;
            }
        }

        return shiftedArr;
    }

    public static String fromIntArray(int[] arr) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < arr.length; i++) {
            // Each int is cast to char, keeping its low 16 bits, so this restores the text given
            // to toShiftedIntArray only after the shift is subtracted.
            sb.append((char) arr[i]);
        }

        return sb.toString();
    }

    private static FieldPosition fieldPosition = new FieldPosition(0);

    public static String truncate(String text, int length) {
        // Cuts to the first length chars only when the text is longer: "abcdef" with 3 gives
        // "abc". Blank text, or a length below 1, is returned unchanged.
        return (!isBlank(text) && length >= 1 && text.length() > length) ? text.substring(0, length) : text;

    }

}
