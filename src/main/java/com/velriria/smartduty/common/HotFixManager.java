/*
 * Sets up Bugly patching. The constructor registers a listener that logs each patch stage and
 * records a successful apply, then initialises Bugly with the application context. getInstance
 * builds the object lazily, so the listener registration and init run on first access.
 */
package com.velriria.smartduty.common;

import com.velriria.horoysdk.util.LogUtils;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.config.AppConfig;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class HotFixManager {

    private static volatile HotFixManager instance = null;

    /**
     * Set to true only by onApplySuccess. Nothing here resets it, not even onPatchRollback.
     */
    public boolean patchApplied = false;// 补丁是否应用成功

    public HotFixManager() {
        // 设置补丁监听
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String msg) {
                LogUtils.logInfoWithTag("HotFixManager", "onPatchReceived: " + msg);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {

            }

            @Override
            public void onDownloadSuccess(String msg) {
                LogUtils.logInfoWithTag("HotFixManager", "onDownloadSuccess: " + msg);
            }

            @Override
            public void onDownloadFailure(String msg) {
                LogUtils.logInfoWithTag("HotFixManager", "onDownloadFailure: " + msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                LogUtils.logInfoWithTag("HotFixManager", "onApplySuccess: " + msg);
                patchApplied = true;
            }

            @Override
            public void onApplyFailure(String msg) {
                LogUtils.logInfoWithTag("HotFixManager", "onApplyFailure: " + msg);
            }

            @Override
            public void onPatchRollback() {
                LogUtils.logInfoWithTag("HotFixManager", "onPatchRollback");
            }
        };

        // The listener is assigned above, before this init call, so it is already in place when
        // Bugly starts.
        Bugly.init(BaseApplication.application, "YOUR_BUGLY_APP_ID", AppConfig.useCustomHost);
    }

    public static HotFixManager getInstance() {
        if (instance == null) {
            synchronized (HotFixManager.class) {
                if (instance == null) {
                    instance = new HotFixManager();
                }
            }
        }
        return instance;
    }

}
