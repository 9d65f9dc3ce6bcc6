/*
 * Application entry point that starts Tinker with all patch types enabled, loading through
 * TinkerLoader and delegating to BaseApplication, which is named by a string.
 */
package com.velriria.smartduty.base;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Tinker 入口，由 TinkerLoader 加载后委托给 BaseApplication
 */
public class MyTinkerApplication extends TinkerApplication {
    public MyTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.velriria.smartduty.base.BaseApplication", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
