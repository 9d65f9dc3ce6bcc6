package com.velriria.horoysdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开拨号盘、浏览器等外部页面
 */
public class CacheUtils {

    private static Context appContext;

    protected static void init(Context context) {
        CacheUtils.appContext = context.getApplicationContext();
    }

    /**
     * Opens the dialer with the number filled in; the user still taps to call.
     */
    public static void callPhone(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startActivity(Intent intent) {
        // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logThrowableWithTag("CacheUtils", e);
        }
    }
}
