package com.velriria.horoysdk.util;

import android.content.Context;

/**
 * SDK工具类初始化器
 */
public class SdkInitializer {
    /**
     * Hands one context to each utility's init so their static methods can reach the application
     * context later; it must run before any of them is used, because they read the context stored
     * here.
     */
    public static void init(Context context){
        ProcessUtils.init(context);
        CacheUtils.init(context);
        ResourceUtils.init(context);
        ToastUtils.init(context);
        StringUtils.init(context);
        SpUtils.init(context);
        AppUtils.init(context);
        KeyboardUtils.init(context);
        DeviceUtil.init(context);
        PhotoUtils.init(context);
        BroadcastUtils.init(context);
        ContextHolder.init(context);
        FileUtils.init(context);
    }
}
