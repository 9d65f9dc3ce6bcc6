/*
 * Encodes a string's UTF-8 bytes as standard Base64 on one line; for example "abc" gives "YWJj".
 */
package com.velriria.horoysdk.util;

import android.util.Base64;

/**
 * Base64 辅助类
 */
public class Base64Helper {

    /**
     * 以 UTF-8 编码后做标准 Base64 编码，不换行
     */
    public static String base64Encode(String str) {
        // Blank input and any encoding failure both yield "".
        if (!StringUtils.isBlank(str)) {
            try {
                return new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        return "";
    }

}
