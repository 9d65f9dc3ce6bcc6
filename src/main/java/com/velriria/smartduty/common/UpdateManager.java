/*
 * Checks a server endpoint for a newer app version, then downloads and installs the APK as either
 * an optional or a forced update. checkUpdate throttles calls with lastCheckTime, fills
 * downloadUrl, latestVersion, updateType and updateDescription from the response, and then offers
 * a saved APK through promptInstallIfDownloaded or shows an upgrade dialog. The dialog leads to
 * downloadUpdate, which shows a blocking progress dialog for forced updates or a notification for
 * optional ones, or, after the later button, to downloadInBackground, which downloads silently
 * over Wi-Fi. Both downloads share the downloading flag and record the finished version in
 * preferences, which promptInstallIfDownloaded checks later. installApk only proceeds when the APK
 * is signed like the installed app.
 */
package com.velriria.smartduty.common;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.horoysdk.util.AppUtils;
import com.velriria.horoysdk.util.CacheUtils;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.KeyboardUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.HttpClient;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.model.DetailResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import okhttp3.Call;

/**
 * 应用更新管理类(Singleton).
 */

public class UpdateManager {
    private static volatile UpdateManager instance = null;

    //  检查更新时间间隔（毫秒）
    private final long checkInterval = (AppConfig.useCustomHost ? 1 : 30) * 60 * 1000;
    //  跳过升级提醒后再次提醒时间间隔（毫秒）
    private final long remindInterval = 5 * 60 * 1000;

    /**
     * Set by checkUpdate from the latest newer-version response and read by both download paths
     * and by promptInstallIfDownloaded.
     */
    public String downloadUrl = "";
    public String latestVersion = "";
    public String updateDescription = "";
    public int updateType = 0;      //  0：选更  1：强更

    /**
     * Fixed id, so showDownloadNotification, updateNotificationProgress and the cancel calls all
     * act on the same notification.
     */
    private final int notificationId = 133;
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * Timestamps in milliseconds; 0 means never, which makes the next interval or reminder check
     * pass.
     */
    private long lastCheckTime = 0;     //  上次检查更新的时间戳
    private long lastRemindTime = 0;    //  上次提醒时间戳
    /**
     * Set only by the optional dialog's later button; downloadInBackground does nothing until it
     * is true.
     */
    private boolean skipped = false;     //  用户点击了【下次再说】升级选更
    /**
     * Set before a request starts and cleared in each of onCanceled, onError and onResponse, so at
     * most one download runs at a time.
     */
    private boolean downloading = false;    //  是否正在下载
    //  强更进度条对话框
    private WeakReference< AlertDialogBuilder > progressDialog;
    /**
     * Weak references, so a finished activity's dialog and bar can be collected; each use checks
     * get() for null.
     */
    private WeakReference< ProgressBar > progressBar;

    private UpdateManager() {
    }

    /**
     * Double-checked locking on the volatile field.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查升级.
     *
     * @Param force 是否强行进行检查
     */
    public void checkUpdate(boolean force) {
        //  判断安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !BaseApplication.application.getPackageManager().canRequestPackageInstalls()) {
            // Without the install permission on Android 8 and later, only the settings prompt is
            // shown and no version check is made.
            showInstallPermissionDialog();
        } else {
            //  1. 判断间隔时间
            if (force) {
                // Zeroing both timestamps makes the interval test below pass and lets
                // promptInstallIfDownloaded show its dialog again.
                lastCheckTime = 0;
                lastRemindTime = 0;
            }
            // The interval is 1 minute (60,000 ms) with useCustomHost and 30 minutes (1,800,000
            // ms) otherwise; a call 10 minutes after a check is skipped in the latter case.
            if (System.currentTimeMillis() - lastCheckTime >= checkInterval) {
                //  2. 调用接口检查是否有新版本
                SmartDutyApi.getAppVersion(null, new JsonCallback< DetailResponse >() {
                    @Override
                    public void onResponse(final DetailResponse bean, int id) throws Exception {
                        long now = System.currentTimeMillis();
                        // Recorded only after a response arrives, so a failed request lets the
                        // next call check again at once.
                        lastCheckTime = now;
                        String currentVersion = AppConfig.useCustomHost ? "1.3.4" : AppUtils.getVersionName();
                        // All conditions must hold, including response code 10003 and a server
                        // version newer than the current one by compareVersion; otherwise the
                        // response is ignored and the fields keep their earlier values.
                        if (bean != null
                                && bean.code == 10003
                                && bean.result != null
                                && !StringUtils.isBlank(bean.result.version)
                                && !StringUtils.isBlank(bean.result.versionUrl)
                                && compareVersion(currentVersion, bean.result.version) < 0) {
                            latestVersion = bean.result.version;
                            downloadUrl = bean.result.versionUrl;
                            // Only the string "02" means forced (1); blank or any other value
                            // gives optional (0).
                            updateType = (!StringUtils.isBlank(bean.result.updateType) && bean.result.updateType.equals("02")) ? 1 : 0;
                            updateDescription = bean.result.descreption;
                            //  3. 如果是强更，重置检查时间，下次仍会检查
                            if (updateType == 1) {
                                // For a forced update the next checkUpdate call always queries
                                // again, whatever the interval.
                                lastCheckTime = 0;
                            }
                            //  4. 如果已经下载过一次，此时检测并安装apk
                            if (!promptInstallIfDownloaded(false)) {
                                //  5. 如果没有下载过，提示用户是否更新
                                Activity activity = ActivityStack.getInstance().getTopActivity();
                                // The dialog needs a live BaseActivity, whose handler posts the
                                // work to its thread; with none on top, no prompt appears.
                                if (activity != null && activity instanceof BaseActivity && !activity.isFinishing()) {
                                    // An optional update is not prompted while a download runs; a
                                    // forced one is prompted regardless.
                                    if (updateType == 1 || !downloading) {
                                        ((BaseActivity) activity).handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                                                            .setTitle("有新的版本V" + bean.result.version)
                                                            .setMessage(bean.result.descreption)
                                                            .setMessageGravity(StringUtils.isBlank(bean.result.descreption) ? Gravity.CENTER : Gravity.LEFT)
                                                            .setConfirmButton("马上升级", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    ToastUtils.showToastText("下载中");
                                                                    downloadUpdate();
                                                                }
                                                            })
                                                            .setCancelable(false);
                                                    // Adds 6 dp of extra line spacing to the message.
                                                    builder.messageView.setLineSpacing(DensityUtils.dp2px(6.0f), 1.0f);
                                                    // Forced updates get no cancel button and the dialog
                                                    // is not cancelable, so the user can only upgrade.
                                                    if (updateType != 1) {
                                                        builder.setCancelButton("下次再说", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                //  6. 在后台下载
                                                                skipped = true;
                                                                downloadInBackground();
                                                            }
                                                        });
                                                    }
                                                    builder.show();
                                                    if (updateType != 1) {
                                                        // Only optional prompts start the 5-minute reminder
                                                        // window used by promptInstallIfDownloaded.
                                                        lastRemindTime = now;
                                                    }
                                                } catch (Exception e) {
                                                    LogUtils.logThrowableWithTag("UpdateManager", e);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logThrowableWithTag("UpdateManager", e);
                    }
                });
            }
        }
    }

    /**
     * Compares dotted versions part by part, numeric parts as numbers, so 1.9 is older than 1.10.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            boolean numbers = x[i].matches("\\d+") && y[i].matches("\\d+");
            // When both parts are digits and differ in length, the shorter one is smaller;
            // otherwise the strings are compared by characters. For "1.9" against "1.10", "9" vs
            // "10" gives 1 - 2 = -1, so 1.9 is older.
            int c = numbers && x[i].length() != y[i].length() ? x[i].length() - y[i].length() : x[i].compareTo(y[i]);
            if (c != 0) {
                return c;
            }
        }
        // All shared parts are equal, so the version with more parts is newer: "1.2" against
        // "1.2.1" gives 2 - 3 = -1.
        return x.length - y.length;
    }

    //  跳转设置，申请安装权限
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showInstallPermissionDialog() {
        // Does nothing when no live BaseActivity is on top.
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null && activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).handler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogBuilder(activity)
                            .setMessage("版本升级需要授予安装应用权限，请开启权限以安装新版本应用")
                            .setCancelButton("取消", null)
                            .setConfirmButton("去开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the unknown-sources settings page for this package;
                                    // request code 333 lets the activity identify the result.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                            Uri.parse("package:" + AppUtils.getPackageName()));
                                    if (activity != null) {
                                        activity.startActivityForResult(intent, 333);
                                    }
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Foreground download started from the prompt. A forced update shows a blocking progress
     * dialog, an optional one a notification. It does nothing when the URL or version is blank, while
     * another download runs, or when the version would place the file outside apkDir.
     */
    private void downloadUpdate() {
        if (StringUtils.isBlank(downloadUrl) || StringUtils.isBlank(latestVersion) || downloading) {
            return;
        }
        // Keeps the download target inside AppConfig.apkDir, which both the canonical path check
        // and the FileCallBack use.
        if (!isApkFileInDir(latestVersion)) {
            return;
        }

        if (updateType == 1) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null && activity instanceof BaseActivity && !activity.isFinishing()) {
                // Inflated without a parent because it becomes the dialog's custom view.
                ProgressBar progressBar = (ProgressBar) LayoutInflater.from(activity).inflate(R.layout.progressbar_apk_download, null);
                AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                        .setTitle("正在下载...")
                        .setCustomView(progressBar)
                        .setConfirmButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancels requests tagged with the stub class's name and then
                                // finishes every activity, so a forced update that is cancelled
                                // does not leave the app usable.
                                OkHttpUtils.getInstance().cancelTag(DownloadCallbackStub.class.getName());
                                ActivityStack.getInstance().finishAll();
                            }
                        })
                        .setCancelable(false)
                        .show();
                this.progressBar = new WeakReference<>(progressBar);
                progressDialog = new WeakReference<>(builder);
            }
        } else {
            // Must run before the request, because the optional-path callbacks use
            // notificationManager and notification.
            showDownloadNotification();
        }
        //  开始下载
        downloading = true;
        // Only forced downloads pass a DownloadCallbackStub marker; optional ones pass null.
        HttpClient.getInstance().get(updateType == 1 ? new DownloadCallbackStub() : null, downloadUrl,
                new FileCallBack(AppConfig.apkDir, latestVersion + ".apk") {
                    @Override
                    public void onCanceled(Call call, Exception e, int id) {
                        downloading = false;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logThrowableWithTag("UpdateManager", e);
                        downloading = false;
                        // Optional path: the notification is removed, then the user sees a toast
                        // if the network is restricted or the URL is blank, and otherwise the
                        // download URL opens in a browser.
                        if (updateType != 1) {
                            notificationManager.cancel(notificationId);
                            notification = null;
                            if (KeyboardUtils.isNetworkRestricted() || StringUtils.isBlank(downloadUrl)) {
                                ToastUtils.showToastText("下载错误，请至应用商店更新");
                            } else {
                                CacheUtils.openBrowser(downloadUrl);
                            }
                        } else {
                            // Forced path: without a live progress dialog only a toast appears;
                            // otherwise it is replaced by an error dialog whose button finishes
                            // every activity and opens the URL in a browser.
                            if (progressDialog == null || progressDialog.get() == null) {
                                ToastUtils.showToastText("下载错误，请至应用商店更新");
                            } else {
                                progressDialog.get().dialog.dismiss();
                                try {
                                    // lacksStoragePermission() is true when write permission is not
                                    // granted, so the SD-card hint appears only then. The dialog
                                    // reuses the progress dialog's context.
                                    new AlertDialogBuilder(progressDialog.get().dialog.getContext())
                                            .setTitle("下载错误")
                                            .setMessage(lacksStoragePermission() ?
                                                    "请检查SD卡读写权限是否授予或至应用商店更新" :
                                                    "请使用浏览器或至应用商店更新")
                                            .setConfirmButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ActivityStack.getInstance().finishAll();
                                                    if (!StringUtils.isBlank(downloadUrl)) {
                                                        CacheUtils.openBrowser(downloadUrl);
                                                    }
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                } catch (Exception e2) {
                                    ToastUtils.showToastText("下载错误，请至应用商店更新");
                                }
                            }
                        }
                    }

                    @Override
                    public void inProgress(int progress, long total, int id) {
                        // Updates only when the reported value is a multiple of 5, for example at
                        // 35 but not at 36, which limits how often the UI is redrawn.
                        if (progress % 5 == 0) {
                            if (updateType == 1) {
                                if (progressBar != null && progressBar.get() != null) {
                                    progressBar.get().setProgress(progress);
                                }
                            } else {
                                updateNotificationProgress(progress);
                            }
                        }
                    }

                    @Override
                    public void onResponse(File file, int id) throws Exception {
                        downloading = false;
                        // Records which version finished downloading; promptInstallIfDownloaded
                        // requires this value to equal latestVersion before it offers the file.
                        SpUtils.putString("SPKEY_DOWNLOAD_SUCCESS_VERSION", latestVersion);
                        if (updateType == 1) {
                            if (progressDialog != null && progressDialog.get() != null) {
                                progressDialog.get().dialog.dismiss();
                                // For a forced update all activities are finished before
                                // installation starts.
                                ActivityStack.getInstance().finishAll();
                            }
                        } else {
                            notificationManager.cancel(notificationId);
                            notification = null;
                        }
                        try {
                            installApk(file);
                        } catch (Exception e) {
                            ToastUtils.showToastText("下载错误，请至应用商店更新");
                        }
                    }
                }, null);
    }

    /**
     * Installation needs a matching signature; when AppUtils.installApk returns false, the user is
     * told where the file lies.
     */
    private void installApk(@NonNull File file) {
        if (file == null) {
            return;
        }
        if (!hasSameSignatureAsApp(file)) {
            ToastUtils.showToastText("下载错误，请至应用商店更新");
            return;
        }
        if (!AppUtils.installApk(file.getAbsolutePath())) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (file != null && file.exists() && !StringUtils.isBlank(file.getAbsolutePath())) {
                // Strips the external storage root so the message shows a shorter path:
                // <root>/x/2.0.apk becomes /x/2.0.apk.
                String apkPath = file.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
                try {
                    // Throwing here sends the no-activity case to the toast below.
                    if (activity == null) {
                        throw new NullPointerException();
                    }
                    new AlertDialogBuilder(activity)
                            .setTitle("apk安装错误")
                            .setMessage("请至" + apkPath + "目录下点击安装")
                            .show();
                } catch (Exception e) {
                    ToastUtils.showToastText("请至" + apkPath + "目录下点击安装");
                }
            }
        }
    }

    /**
     * False on any failure or missing data, including an archive that reports no signatures, so an
     * unreadable file is never installed.
     */
    private boolean hasSameSignatureAsApp(@NonNull File file) {
        try {
            PackageManager pm = BaseApplication.application.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(BaseApplication.application.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || archive.signatures == null
                    || installed.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            // The arrays must have equal length and matching signatures in the same order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            LogUtils.logThrowableWithTag("UpdateManager", e);
            return false;
        }
    }

    /**
     * Canonical paths resolve any ".." or links before the parent comparison: version "2.0" gives
     * apkDir/2.0.apk and passes, while a version such as "../x" resolves outside apkDir and fails.
     */
    private boolean isApkFileInDir(String version) {
        try {
            File dir = new File(AppConfig.apkDir).getCanonicalFile();
            File apk = new File(AppConfig.apkDir, version + ".apk").getCanonicalFile();
            return dir.equals(apk.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the notification with a custom RemoteViews layout and keeps both the manager and the
     * notification in fields for the progress and cancel calls.
     */
    private void showDownloadNotification() {
        notificationManager = (NotificationManager) BaseApplication.application.
                getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.mipmap.logo;
        notification.contentView = new RemoteViews(AppUtils.getPackageInfo().packageName,
                R.layout.layout_notification_update);
        notificationManager.notify(notificationId, notification);
    }

    private void updateNotificationProgress(int percent) {
        // notification is set to null after a cancel, so progress arriving later no longer
        // re-posts it.
        if (notification != null) {
            notification.contentView.setTextViewText(R.id.notify_updata_values_tv, percent + "%");
            notification.contentView.setProgressBar(R.id.notify_updata_progress,
                    100, percent, false);
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * 检测是否有更新的版本下载完成，并弹窗提示安装.
     *
     * @param download 如果没有下载，是否要开始下载
     */
    public boolean promptInstallIfDownloaded(boolean download) {
        // Returns true whenever the APK for latestVersion exists, no download is running and its
        // success was recorded, even when no dialog is shown; the caller then skips its own
        // prompt.
        if (StringUtils.isBlank(downloadUrl) || StringUtils.isBlank(latestVersion)) {
            return false;
        }
        if (!isApkFileInDir(latestVersion)) {
            return false;
        }
        // This path joins apkDir and the file name by plain concatenation, unlike the File(dir,
        // name) form used by FileCallBack.
        final File apkFile = new File(AppConfig.apkDir + latestVersion + ".apk");
        if (apkFile.exists() && !downloading &&
                SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", "").equals(latestVersion)) {
            //  已经在WIFI环境下下载了该版本
            Activity activity = ActivityStack.getInstance().getTopActivity();
            long currentTime = System.currentTimeMillis();
            // A reminder at time t suppresses the dialog until more than 300,000 ms have passed: a
            // call at t + 4 min returns true silently, one at t + 6 min shows it. With no top
            // activity it also returns true silently.
            if (activity == null || (currentTime - lastRemindTime) <= remindInterval) {
                return true;
            }
            try {
                String message = "新版本" + ResourceUtils.getString(R.string.app_name) +
                        "已在WIFI环境下载完成，是否立即安装更新？";
                if (!StringUtils.isBlank(updateDescription)) {
                    message = message + "\n\n" + updateDescription;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                        .setTitle("新版本下载完成(V" + latestVersion + ")")
                        .setMessage(message)
                        .setMessageGravity(Gravity.LEFT)
                        .setConfirmButton("立即安装", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                installApk(apkFile);
                                // For a forced update every activity is finished once installation
                                // has been started.
                                if (updateType == 1) {
                                    ActivityStack.getInstance().finishAll();
                                }
                            }
                        })
                        .setCancelable(false);
                if (updateType != 1) {
                    builder.setCancelButton("下次再说", null);
                }
                builder.show();
                // Forced updates never set lastRemindTime, so their dialog is not held back by the
                // reminder window.
                if (updateType != 1) {
                    lastRemindTime = currentTime;
                }
                return true;
            } catch (Exception e) {
                return true;
            }
        } else {
            // Only when asked; downloadInBackground itself still requires the skipped flag and
            // Wi-Fi.
            if (download) {
                downloadInBackground();
            }
        }
        return false;
    }

    //  wifi环境下 后台下载更新
    private void downloadInBackground() {
        // Runs only after the user chose the later button, on Wi-Fi, with a URL and version set,
        // no other download running and a target inside apkDir. It shows no UI, and errors only
        // clear the downloading flag.
        if (!skipped
                || KeyboardUtils.getNetworkType() != KeyboardUtils.NetworkType.NETWORK_WIFI
                || StringUtils.isBlank(downloadUrl)
                || StringUtils.isBlank(latestVersion)
                || downloading
                || !isApkFileInDir(latestVersion)) {
            return;
        }
        downloading = true;
        HttpClient.getInstance().get(null, downloadUrl,
                new FileCallBack(AppConfig.apkDir, latestVersion + ".apk") {
                    @Override
                    public void onCanceled(Call call, Exception e, int id) {
                        downloading = false;
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        downloading = false;
                    }

                    @Override
                    public void onResponse(File file, int id) throws Exception {
                        downloading = false;
                        // Lets the next checkUpdate or promptInstallIfDownloaded(…) offer the
                        // finished file for installation.
                        SpUtils.putString("SPKEY_DOWNLOAD_SUCCESS_VERSION", latestVersion);
                    }
                }, null);
    }

    /**
     * Empty marker type; an instance is passed as the forced download's marker, and its class name
     * is the tag that the cancel button cancels.
     */
    class DownloadCallbackStub implements Marker {
    }

    //  返回 true 表示未授予存储写权限
    private boolean lacksStoragePermission() {
        // Always false below Android 6, where no runtime permission check is made.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (BaseApplication.application.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED);
    }
}
