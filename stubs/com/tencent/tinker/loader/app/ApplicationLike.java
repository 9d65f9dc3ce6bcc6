// Stand-in for Tinker ApplicationLike: the app's delegate, created and called by TinkerApplication.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Intent;

public class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onCreate() {
    }
}
