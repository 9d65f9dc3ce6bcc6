/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters,
 * or "" if any exception occurs, including a null input.
 */
package com.velriria.horoysdk.util;

import java.security.MessageDigest;

/**
 * 有关md5加密
 */
public class Md5Utils {

    public static String md5(String string) {
        String strTemp;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(string.getBytes("UTF-8"));
            byte[] byteTemp = md.digest();
            // 将md5的每个字节转换成十六进制字符时补0
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteTemp.length; i++) {
                // toHexString drops leading zeros, so a byte of 0x0a becomes "a" and is padded to
                // "0a" to keep two characters per byte.
                if (Integer.toHexString(0xFF & byteTemp[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & byteTemp[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & byteTemp[i]));
                }
            }
            strTemp = sb.toString();
        } catch (Exception e) {
            strTemp = "";
            LogUtils.logThrowable(e);
        }
        return strTemp;
    }
    
}
