/*
 * Keeps the application context passed to init in a static field.
 */
package com.velriria.horoysdk.util;

import android.content.Context;

/**
 * 上下文持有类
 */
public class ContextHolder {

    private static Context appContext;

    protected static void init(Context context) {
        ContextHolder.appContext = context.getApplicationContext();
    }
}
