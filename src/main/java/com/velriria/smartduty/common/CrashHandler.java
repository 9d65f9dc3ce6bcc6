/*
 * Installs itself as the default uncaught-exception handler when the singleton is first built, so
 * getInstance must be called before crashes can reach it. On a crash it logs the throwable and
 * builds a text report of package, device and Build fields plus stack traces. The report is
 * written to a dated file and appended to a preferences-backed queue. All tracked activities are
 * then finished, a toast is shown, and the process exits after two seconds. The device map is
 * collected once and reused.
 */
package com.velriria.smartduty.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.FileUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.ProcessUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ThreadUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.config.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler instance = null;

    /**
     * Filled on the first collectDeviceInfo call and returned unchanged on later calls.
     */
    private Map<String, String> deviceInfo;
    private final String crashDirectory = AppConfig.crashDir;
    private boolean handlingCrash = false;

    private CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        handleException(ex);
    }

    private void handleException(Throwable ex) {
        if (ex == null) {
            return;
        }

        LogUtils.logThrowableWithTag("crash", ex);
        Map<String, String> deviceInfo = collectDeviceInfo(); // 采集device信息
        String report = buildCrashReport(ex, deviceInfo); // 构建错误报告

        saveCrashToFile(report);
        cacheCrashLog(report);
        ActivityStack.getInstance().finishAll();
        showCrashToast(); // 显示异常

        // The two-second pause gives the toast thread time to show the message before
        // System.exit(1) ends the process with a non-zero status.
        ThreadUtils.sleep(2000);
        //退出程序
        System.exit(1);
    }

    /**
     * device 与 版本 信息
     */
    public Map<String, String> collectDeviceInfo() {
        if (deviceInfo != null) return deviceInfo;

        deviceInfo = new HashMap<>();

        try {
            Context context = BaseApplication.application;
            PackageManager pm = context.getPackageManager();
            // Version name and code come from the package manager. A null versionName is stored as
            // the text "null".
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }

            deviceInfo.put("device_id", DeviceUtil.getDeviceId());
            deviceInfo.put("android SDK", Build.VERSION.SDK_INT + "");
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("CrashManager", "an error occured when collect package info", e);
        }

        // Reflection copies every field declared on Build into the map, keyed by field name. A
        // field that cannot be read or holds null throws; it is logged and skipped, so the
        // remaining fields are still collected.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("CrashManager", "an error occured when collect crash info", e);
            }
        }

        return deviceInfo;
    }

    /**
     * @return 解析好的 crash 信息
     */
    public String buildCrashReport(@NonNull Throwable ex, @Nullable Map<String, String> deviceInfo) {
        if (ex == null) {
            return "";
        }

        // Report layout is one key=value line per device entry, in HashMap order. After that comes
        // the throwable's stack trace, followed by the trace of each nested cause in turn.
        StringBuffer sb = new StringBuffer();
        if (deviceInfo != null) {
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        sb.append(writer.toString());

        return sb.toString();
    }

    private void saveCrashToFile(String crashInfo) {
        try {
            if (!StringUtils.isBlank(crashInfo)) {
                // Each day gets its own folder under crashDir, and each file is named by hour,
                // minute and second. Two crashes in the same second therefore share a file name.
                // Any write error is logged and swallowed.
                FileUtils.writeStringToFile(crashDirectory + TimeUtils.formatNow(TimeUtils.DateFormatPattern
                        .YYYY_MM_DD) + "/", "crash-" + TimeUtils.formatNow(TimeUtils.DateFormatPattern.HH_MM_SS)
                        + ".txt", crashInfo, false);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("CrashManager", "an error occured while writing file...", e);
        }
    }

    public void cacheCrashLog(String crashInfo) {
        // Only non-debug builds queue reports, and blank or invalid text is ignored. Each report
        // is appended with an end marker so the queued entries can be told apart.
        if (!StringUtils.isBlank(crashInfo) && !LogUtils.isDebug() && StringUtils.isValidText(crashInfo)) {
            String crashLog = SpUtils.getSpString("CrashLog", "waitingUploadCrash",
                    "");
            crashLog = crashLog + crashInfo + "---end---\n\n\n";
            // 超长时丢掉最早的一条
            if (crashLog.length() > 20000) {
                crashLog = crashLog.substring(crashLog.indexOf("---end---\n\n\n") + "---end---\n\n\n".length());
            }
            SpUtils.putSpString("CrashLog", "waitingUploadCrash", crashLog);
        }
    }

    private void showCrashToast() {
        // The toast runs on a new thread with its own Looper, because a Toast needs a looper on
        // the thread that makes it. Looper.loop keeps that thread alive until the process exits.
        if (ProcessUtils.isMainProcess()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        Toast.makeText(BaseApplication.application, "抱歉，程序出现异常，即将退出", Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }
}
