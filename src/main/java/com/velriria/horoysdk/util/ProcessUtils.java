/*
 * Tells which of the app's processes the code runs in by matching the current pid against the
 * ActivityManager's list of running app processes, and treats the process named after the package
 * as the main one. Both methods read the context stored by init.
 */
package com.velriria.horoysdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    private static Context appContext;
    private static String processName = "";

    protected static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The main process runs under the package name by default, so a process declared with
     * android:process has a different name and gives false.
     */
    public static boolean isMainProcess() {
        return appContext.getPackageName().equals(getProcessName());
    }

    public static final String getProcessName() {
        String processName = ProcessUtils.processName;
        if (StringUtils.isBlank(processName)) {
            ActivityManager mActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Polls every 100 ms until the list holds an entry for this pid, so the calling thread
            // blocks until then; an interrupt is printed and polling goes on.
            while(true) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                   if (appProcess.pid == Process.myPid()) {
                        processName = appProcess.processName;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(processName)) {
                    break;
                }

                try {
                   Thread.sleep(100);

                } catch (InterruptedException e) {
                   e.printStackTrace();
                }
            }
        }
        return processName;
    }
}
