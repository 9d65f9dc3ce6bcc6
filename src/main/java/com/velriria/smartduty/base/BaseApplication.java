/*
 * Application logic run under Tinker's ApplicationLike. onCreate stores the real Application in a
 * static field, then initialises SdkInitializer, ImageLoader, CrashHandler, HotFixManager and
 * JPush in that order.
 */
package com.velriria.smartduty.base;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.SdkInitializer;
import com.velriria.smartduty.common.CrashHandler;
import com.velriria.smartduty.common.HotFixManager;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * 应用入口（由 MyTinkerApplication 按类名创建），负责各工具和 SDK 的初始化
 */
public class BaseApplication extends ApplicationLike {

    /**
     * Static so code without a Context can reach the Application; it is null until onCreate runs.
     */
    public static Application application;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Order matters: the utils first, since AppConfig (read by CrashHandler and HotFixManager)
     * uses them; HotFixManager after application is set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        application = getApplication();
        SdkInitializer.init(application);
        ImageLoader.setApplication(application);
        // Only getInstance is called, so whatever setup these two do happens when their instance
        // is created.
        CrashHandler.getInstance();
        HotFixManager.getInstance();
        JPushInterface.init(application);
    }
}
