/*
 * Sends intents through LocalBroadcastManager using the application context stored by init, which
 * must be called before sending.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播工具类
 */
public class BroadcastUtils {

    private static Context appContext;

    protected static void init(Context context) {
        BroadcastUtils.appContext = context.getApplicationContext();
    }

    /**
     * 发送 Local 广播
     */
    public static void sendLocalBroadcast(Intent intent) {
        // The broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        localBroadcastManager.sendBroadcast(intent);
    }

}
