/*
 * Holds global settings fixed when the class initialises. The first static block turns envType
 * into the isDevEnv and useCustomHost flags and sets the LogUtils debug switch. The second block
 * uses those flags and a saved custom address to choose baseUrl, then derives uploadUrl from it.
 * Static initialisers run in textual order, so the flag block has to stay ahead of the URL block.
 * The class also lists server URLs and the storage directories under rootDir.
 */
package com.velriria.smartduty.config;

import android.os.Environment;

import com.velriria.horoysdk.util.AppUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.horoysdk.util.StringUtils;

import java.io.File;

/**
 * App全局配置信息
 */
public class AppConfig {

    protected static final int ENV_TYPE_DEV_LOCAL = 0;
    protected static final int ENV_TYPE_DEV_REMOTE = 1;
    protected static final int ENV_TYPE_PROD_LOCAL = 2;
    protected static final int ENV_TYPE_PROD_REMOTE = 3;


    /**
     * 切换环境
     */
    public static int envType = ENV_TYPE_PROD_REMOTE;

    static {
        // envType is read only at class load, so changing it later has no effect; a value matching
        // no case leaves both flags false.
        switch (envType) {
            case ENV_TYPE_DEV_LOCAL:
                isDevEnv = true;
                useCustomHost = true;
                LogUtils.setDebug(true);
                break;
            case ENV_TYPE_DEV_REMOTE:
                isDevEnv = true;
                useCustomHost = false;
                LogUtils.setDebug(false);
                break;
            case ENV_TYPE_PROD_LOCAL:
                isDevEnv = false;
                useCustomHost = true;
                LogUtils.setDebug(true);
                break;
            case ENV_TYPE_PROD_REMOTE:
                isDevEnv = false;
                useCustomHost = false;
                LogUtils.setDebug(false);
                break;
        }
    }

    /**
     * 请求头 x-user-agent 的值
     */
    public static final String USER_AGENT = "horoy_share|hrypark|" + AppUtils.getVersionName();
    /**
     * Starts empty before the second static block reassigns it, because field initialisers and
     * static blocks run top to bottom.
     */
    public static String baseUrl = "";
    public static String uploadUrl;

    /**
     * These two fields must keep no initialisers of their own; otherwise that initialisation would
     * run after the first static block and overwrite its values.
     */
    public static boolean isDevEnv;
    public static boolean useCustomHost;

    static {

        // A saved custom address replaces the default only when useCustomHost is true; if it is
        // blank, the environment's default is used.
        String customIp = SpUtils.getString("SPKEY_CUSTOM_IP", "");

        if (useCustomHost) {
            if (isDevEnv) {
                baseUrl = StringUtils.isBlank(customIp) ? "http://10.0.0.56:8084/app/"  : customIp;
            } else {
                baseUrl = StringUtils.isBlank(customIp) ? "https://api.example/app/" : customIp;
            }
        } else {
            baseUrl = "https://api.example/app/";
        }

        // Computed once here, so a later change to baseUrl does not update uploadUrl.
        uploadUrl = baseUrl + "file/upload.do?shareType=horoy_share";
    }

    public static final String[] serverUrls = new String[]{
            "http://10.0.0.56:8084/app/",
            "https://api.example/app/",
            "http://10.0.2.211:8081/",
            "http://10.0.2.210:8080/app/",
            "http://10.0.4.151:8085/",
    };

    /**
     * 常用目录
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Example/smartDuty";
    /**
     * Each directory path ends with a slash, so a file name can be appended directly.
     */
    public static final String cacheDir = rootDir + "/cache/"; //缓存目录
    public static final String uploadDir = rootDir + "/upload/"; //上传目录
    public static final String crashDir = rootDir + "/crash/"; //crash捕捉目录
    public static final String apkDir = rootDir + "/apk/"; //apk目录
    public static final String imageDir = rootDir + "/images/"; //图片缓存目录
}
