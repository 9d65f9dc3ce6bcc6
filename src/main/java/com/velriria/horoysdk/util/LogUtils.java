/*
 * Writes Android log output only while the static debug flag is on, and the flag is off until
 * setDebug(true). Error helpers all go through logErrorWithThrowable, and info helpers through
 * logInfoWithTag, which splits long messages into 2000-character pieces.
 */
package com.velriria.horoysdk.util;

import android.util.Log;

import java.net.UnknownHostException;

/**
 * 日志打印辅助类
 * <p>
 * 默认初始化的时候是没有开启 debug 模式的
 */
public class LogUtils {

    private static boolean debug = false;

    public static void setDebug(boolean inDebug) {
        debug = inDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void logError(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, "" + msg);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        // Nothing is logged for a null throwable, even with a message.
        if (isDebug() && tr != null) {
            msg = StringUtils.isBlank(msg) ? "error" : msg;
            // Android's stack-trace formatting returns an empty string for UnknownHostException,
            // so its message is appended to keep the cause visible.
            msg += tr instanceof UnknownHostException ? ("\n" + tr.getMessage()) : "";
            Log.e(tag, msg, tr);
        }
    }

    public static void logThrowableWithTag(String tag, Throwable tr) {
        logErrorWithThrowable(tag, "", tr);
    }

    public static void logThrowable(Throwable tr) {
        logErrorWithThrowable("error", "", tr);
    }

    public static void logInfo(String msg) {
        // The "" + msg concatenation turns a null message into the text "null", so it is still
        // logged.
        logInfoWithTag("see", "" + msg);
    }

    /**
     * 超过2000字符分段打印
     */
    public static void logInfoWithTag(String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (isDebug()) {
            int max_str_length = 2000;

            if (msg.length() > max_str_length) {
                // For a 4500-character message groupCount is 2, giving pieces 0–2000, 2000–4000
                // and 4000–4500; the last piece takes the remainder.
                int groupCount = msg.length() / max_str_length;
                for (int i = 0; i <= groupCount; i++) {
                    int toIndex = (i + 1) * max_str_length;
                    if (toIndex >= msg.length()) {
                        Log.i(tag, msg.substring(i * max_str_length));
                    } else {
                        Log.i(tag, msg.substring(i * max_str_length, toIndex));
                    }
                }
            } else {
                Log.i(tag, msg);
            }
        }
    }

}
