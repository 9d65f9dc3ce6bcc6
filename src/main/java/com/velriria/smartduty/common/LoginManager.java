/*
 * Holds the logged-in user and per-project authentication results. The user lives in memory and is
 * mirrored as JSON in the LOGIN_DATA preferences, where getUserInfo loads it lazily. Login and
 * update save the user and send a local broadcast; logout clears login data, push tags and
 * projects. requireAuth answers from authCache when a project and auth-code pair is already known
 * to be authenticated. Otherwise it calls requestAuth, which asks the server and reports through
 * AuthCallback, showing dialogs or toasts for the negative results.
 */
package com.velriria.smartduty.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.horoysdk.util.BroadcastUtils;
import com.velriria.horoysdk.util.JsonUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.ErrorHandler;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.fragment.ProjectListFragment;
import com.velriria.smartduty.model.AuthResponse2;
import com.velriria.smartduty.model.UserInfo;
import com.velriria.smartduty.routing.JPushHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录管理
 */

public class LoginManager {

    private static volatile LoginManager instance = null;

    /**
     * Only true results are ever stored, so a missing key and a false result both lead to a new
     * server check. clearLoginData empties it.
     */
    private Map<String, Boolean> authCache = new HashMap<>();// 认证结果缓存（key 是当前项目 code + 认证 code）

    private UserInfo userInfo;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void clearLoginData() {
        // Wipes the whole LOGIN_DATA preference file and the in-memory copies, so the next
        // getUserInfo finds nothing and isLoggedIn returns false.
        SpUtils.clearPreferencesByName("LOGIN_DATA");
        userInfo = null;
        authCache.clear();
    }

    public void saveUserInfo(@NonNull UserInfo userInfo) {
        if (userInfo == null) return;
        // The JSON is stored before the field is set and the push alias is bound. If any of these
        // steps throws, the in-memory user is reset to null.
        try {
            SpUtils.putSpString("LOGIN_DATA", "USER_INFO", JsonUtils
                    .toJson(userInfo));
            this.userInfo = userInfo;
            JPushHelper.bindAlias();
        } catch (Exception e) {
            this.userInfo = null;
        }
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    @Nullable
    public UserInfo getUserInfo() {
        // The cached field wins. Otherwise the stored JSON is parsed, and a blank stored string
        // gives null.
        if (userInfo != null) return userInfo;
        try {
            String uInfo = SpUtils.getSpString("LOGIN_DATA", "USER_INFO", "");
            if (StringUtils.isBlank(uInfo)) {
                return null;
            }

            UserInfo userInfo = JsonUtils.fromJson(uInfo, UserInfo.class);
            if (userInfo != null) {
                this.userInfo = userInfo;
            } else {
                // JSON that parses to null, or fails to parse, is overwritten with an empty string
                // so later calls do not retry it. The method then returns the field, which stays
                // null in that case.
                SpUtils.putSpString("LOGIN_DATA", "USER_INFO", "");
            }
        } catch (Exception e) {
            SpUtils.putSpString("LOGIN_DATA", "USER_INFO", "");
        }
        return userInfo;
    }

    public String getUserId() {
        // Returns an empty string rather than null when nobody is logged in.
        return getUserInfo() == null ? "" : getUserInfo().userId;
    }

    public void onLoginSuccess(@NonNull UserInfo userInfo) {
        LogUtils.logInfo("login Success");
        saveUserInfo(userInfo);
        // The user is saved before the broadcast, so receivers reading getUserInfo already see the
        // new user.
        BroadcastUtils.sendLocalBroadcast(new Intent("ACTION_USER_LOGIN"));// 广播：有用户登录了
    }

    public void onUserUpdate(@NonNull UserInfo userInfo) {
        saveUserInfo(userInfo);
        BroadcastUtils.sendLocalBroadcast(new Intent("ACTION_USER_UPDATE"));// 广播：用户信息更新了
    }

    public void logout() {
        LogUtils.logInfo("logoff");
        try {
            clearLoginData();
            JPushHelper.clearTagsAndAlias();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        } finally {
            // Runs in finally, so the project list is cleared even if clearing login data or push
            // tags throws.
            ProjectManager.getInstance().clearProjects();
        }
    }

    public void requireAuth(@NonNull final Activity activity,
                            final Marker marker,
                            final String authCode,
                            AuthCallback callback) {
        // A logged-out user gets false at once, and no request is sent.
        if (!isLoggedIn()) {
            if (callback != null) {
                callback.onCallback(false);
            }

            return;
        }

        String code = StringUtils.isBlank(authCode) ? "" : authCode;
        // Example: selected project "P7" with authCode "A1" gives the key "P7A1", and a blank or
        // null authCode gives just "P7". The key must be built the same way here and in
        // handleAuthResponse, or cached results will never be found.
        String key = ProjectManager.getInstance().getSelectedProjectCode() + code;// 一个项目的认证 code 跟其它项目的认证 code 是不同的
        final Boolean isAuth = authCache.get(key);
        if (isAuth == null || !isAuth) {
            requestAuth(activity, marker, code, callback);
        } else {
            if (callback != null) {
                callback.onCallback(true);// 获取权限成功
            }
        }
    }

    private void requestAuth(@NonNull final Activity activity,
                             final Marker marker,
                             final String authCode,
                             final AuthCallback callback) {
        // The loading dialog is shown only for a marker that is a BaseActivity or BaseFragment.
        // onAfter dismisses it under the same checks.
        if (marker != null) {
            if (marker instanceof BaseActivity) {
                ((BaseActivity) marker).loadDialog.show();
            } else if (marker instanceof BaseFragment) {
                ((BaseFragment) marker).loadDialog.show();
            }
        }
        SmartDutyApi.checkAuth(marker, authCode, new JsonCallback<AuthResponse2>() {
            @Override
            public void onResponse(AuthResponse2 response, int id) throws Exception {
                handleAuthResponse(response, id);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                // A request failure reports false and shows the generic error toast. Nothing is
                // cached.
                if (callback != null) {
                    callback.onCallback(false);
                }

                ToastUtils.showToast(R.string.request_data_error);
            }

            public void handleAuthResponse(AuthResponse2 response, int id) {
                // Only code 10000 with a non-blank isAuth reaches the switch. Any other response
                // reports false and hands code and desc to ErrorHandler. Each path through this
                // method calls a non-null callback once, with true only for "1".
                if (response.code == 10000 && !StringUtils.isBlank(response.isAuth)) {
                    switch (response.isAuth) {
                        case "1":// 已认证
                            String key = StringUtils.isBlank(authCode) ? "" : authCode;
                            // The key uses the project that is selected when the response arrives.
                            // If the user switches project while waiting, the result is cached
                            // under the new project.
                            key = ProjectManager.getInstance().getSelectedProjectCode() + key;// 一个项目的认证 code 跟其它项目的认证 code 是不同的
                            authCache.put(key, true);
                            if (callback != null) {
                                callback.onCallback(true);// 获取权限成功
                            }

                            break;
                        case "0":// 未认证
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                            // Besides reporting false, this offers a dialog whose confirm button
                            // opens the project list.
                            if (activity != null) {
                                new AlertDialogBuilder(activity)
                                        .setMessage("您还没有认证,请先认证！")
                                        .setCancelButton("取消", null)
                                        .setConfirmButton("去认证", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 跳转到项目切换界面
                                                ProjectListFragment.startAct(activity, false, false);
                                            }
                                        })
                                        .show();
                            }
                            break;
                        case "99":// 版本过低
                            if (callback != null) {
                                callback.onCallback(false);
                            }

                            // Shows the upgrade dialog only when result is non-blank. Otherwise it
                            // falls back to the generic error toast.
                            if (StringUtils.isBlank(response.result)) {
                                ToastUtils.showToast(R.string.request_data_error);
                            } else {
                                new AlertDialogBuilder(activity)
                                        .setTitle("您的版本过低无法使用该功能,请尽快升级版本!")
                                        .setConfirmButton("好的", null)
                                        .show();
                            }
                            break;
                        case "2":// 正在审核中
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                            new AlertDialogBuilder(activity)
                                    .setTitle("您的身份正在审核中，请耐心等待")
                                    .setConfirmButton("好的", null)
                                    .show();
                            break;
                        default:
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                            ToastUtils.showToast(R.string.request_data_error);
                            break;
                    }
                } else {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                    ErrorHandler.handleError(response.code, response.desc);
                }
            }

            @Override
            public void onAfter(int id) {
                if (marker != null) {
                    if (marker instanceof BaseActivity) {
                        ((BaseActivity) marker).loadDialog.dismiss();
                    } else if (marker instanceof BaseFragment) {
                        ((BaseFragment) marker).loadDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of requireAuth: true only for a cached or freshly confirmed
     * authentication, false otherwise.
     */
    public interface AuthCallback {

        /**
         * @param isAuth true：认证成功，false：未认证
         */
        void onCallback(boolean isAuth);
    }

}
