// Stand-in for Tencent Bugly: no crash or patch service is started.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
