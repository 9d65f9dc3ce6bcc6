/*
 * Builds SpannableString text for TextViews, with clickable or coloured ranges.
 * setClickableSpanByKeyword finds the range for a keyword and hands it to setClickableSpan.
 * formatAndHighlight formats the text and colours the substituted value through colorSpan. Colour
 * resource ids are resolved through ResourceUtils.getColor.
 */
package com.velriria.horoysdk.util;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字操作辅助类，主要对 span 进行操作
 */
public class TextSpanUtils {

    /**
     * 设置可点击的 span
     *
     * @param string        文字链接
     * @param clickableSpan 点击事件
     * @param view          载体
     */
    public static void setClickableSpan(String string, ClickableSpan clickableSpan, TextView view, int start, int end, @ColorRes int color) {
        // If any of these is null the view is left untouched; an out-of-range start or end makes
        // setSpan throw, which is caught and logged.
        if (string != null && clickableSpan != null && view != null) {
            try {
                SpannableString spanString = new SpannableString(string);
                spanString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置高亮
                view.setText(spanString);
                // 设置高亮的颜色
                view.setLinkTextColor(ResourceUtils.getColor(color));
                // Without LinkMovementMethod the TextView does not deliver touches to the
                // ClickableSpan.
                view.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * 设置可点击的 span (文字中某个字可以点击)
     *
     * @param string        点击文字的内容
     * @param clickableSpan 点击事件
     * @param view          载体
     * @param keyword       点击字特征
     */
    public static void setClickableSpanByKeyword(String string, ClickableSpan clickableSpan, TextView view, String keyword, @ColorRes int color) {
        // Blank text or keyword returns without touching the view.
        if (StringUtils.isBlank(string) || StringUtils.isBlank(keyword)) {
            return;
        }
        // Only the first occurrence is made clickable, e.g. "Agree to Terms" with "Terms" gives
        // start 9 and end 14.
        int start = string.indexOf(keyword);
        int end = start + keyword.length();
        if (start == -1) {
            view.setText(string);
            return;
        }
        TextSpanUtils.setClickableSpan(string, clickableSpan, view, start, end, color);
    }

    /**
     * 格式化内容，并把参数内容高亮
     * <p>
     * {@code 内容: x, 这是参数}
     */
    public static CharSequence formatAndHighlight(@NonNull String prefix, @NonNull String content, @ColorRes int colorResId) {
        if (prefix == null || content == null) {
            return null;
        }

        String text = prefix;
        // prefix is the format pattern, e.g. "Total: %s" with "12" gives "Total: 12", and the
        // coloured range is 7 to 9.
        text = String.format(text, content);
        // indexOf finds the first match, which may lie in the prefix's own text if the value also
        // appears there.
        int start = text.indexOf(content);
        if (start != -1) {
            int end = start + content.length();
            return colorSpan(text, colorResId, start, end);
        }

        // 未找到参数内容时返回未格式化的原文
        return prefix;
    }

    /**
     * 设置局部文本色彩
     */
    public static CharSequence colorSpan(String str, @ColorRes int colorId, int start, int end) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Out-of-range bounds are clamped to the string, so a start below 0 begins the colour at
        // the first character.
        if (start < 0) {
            start = 0;
        }
        if (end > str.length()) {
            end = str.length();
        }
        SpannableString span = new SpannableString(str);
        span.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
