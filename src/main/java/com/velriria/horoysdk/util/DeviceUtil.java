/*
 * Static helpers reading screen size, status bar height and the device's ANDROID_ID through an
 * application context stored by init; init has to run before any other method, since each one uses
 * that context.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * 屏幕与设备信息
 */
public class DeviceUtil {

    private static Context appContext;

    protected static void init(Context context) {
        // Holding the application context keeps the static field from retaining an activity.
        DeviceUtil.appContext = context.getApplicationContext();
    }

    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return appContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen width in pixels, used as the unit that aspect ratios are multiplied by.
     */
    public static float getScreenScale() {
        return getScreenWidth();
    }

    public static int getStatusBarHeight() {
        Resources resources = appContext.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and the height then falls
        // back to 25dp.
        return id > 0 ? resources.getDimensionPixelSize(id) : DensityUtils.dp2px(25);
    }

    /**
     * ANDROID_ID, which needs no permission.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 6.0 及以上需要运行时申请权限
     */
    public static boolean needRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
