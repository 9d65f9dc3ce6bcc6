/*
 * Static helpers for the running app: they read and cache its package info, report its version
 * name and package name, and launch the system installer for an APK file. init must run first,
 * because every method except the early-exit paths reads the stored application context.
 * installApk validates the path and then builds a file URI through getUriForFile, choosing a
 * FileProvider content URI on Android N and later.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 跟app相关的辅助类
 */
public class AppUtils {

    /**
     * Application context set by init; it is null until init runs.
     */
    private static Context appContext;
    /**
     * Cached on first successful lookup; a failed lookup leaves it null, so the next call tries
     * again.
     */
    private static PackageInfo packageInfo;

    protected static void init(Context context) {
        AppUtils.appContext = context.getApplicationContext();
    }

    public static PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            PackageManager pm = appContext.getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.logThrowableWithTag("get packageInfo error", e);
            }
        }
        return packageInfo;
    }

    /**
     * 获取版本号的描述
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName() {
        String version = "";
        // getPackageInfo is called twice, but the second call returns the cached value.
        if (getPackageInfo() != null) {
            version = getPackageInfo().versionName;
        }
        // A blank versionName is normalised to "", so callers never receive null.
        return StringUtils.isBlank(version) ? "" : version;
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * 安装应用
     * <p>
     * apk路径
     */
    public static boolean installApk(String apkPath) {
        if (StringUtils.isBlank(apkPath)) {
            return false;
        }
        
        File file = new File(apkPath);
        if (!file.exists()) {
            return false;
        }
        
        // A directory at the APK path is removed before reporting failure.
        if (file.isDirectory()) {
            FileUtils.deleteFile(file);
            return false;
        }
        
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from an application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A content URI from FileProvider needs a read grant, or the installer cannot open the
            // file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(getUriForFile(file),
                "application/vnd.android.package-archive");
        try {
            appContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.logThrowableWithTag("install apk error", e);
        }
        return false;
    }

    public static Uri getUriForFile(File file) {
        if (file == null) {
            return null;
        }

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileProvider" and must match a FileProvider
            // declared for the app.
            uri = FileProvider.getUriForFile(appContext.getApplicationContext(), getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
