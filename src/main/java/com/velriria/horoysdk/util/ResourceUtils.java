/*
 * Resolves colors, drawables and strings by resource id through the application context stored by
 * init, so callers need no Context of their own; ContextCompat picks the right call for the
 * running API level.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    private static Context appContext;

    protected static void init(Context context) {
        appContext=context.getApplicationContext();
    }


    public static int getColor(int resId) {
        return ContextCompat.getColor(appContext, resId);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(appContext,id);
    }

    public static String getString(int stringId) {
        return appContext.getString(stringId);
    }

}
