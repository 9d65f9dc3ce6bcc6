/*
 * Provides a Tencent X5 WebView preconfigured for the app's web pages. All constructors run init,
 * which enables JavaScript, DOM and database storage, geolocation and file access, and points both
 * databases at one app-private directory. init also installs the bridge under the JavaScript name
 * "Android" and this class's own chrome and view clients. Pages call bridge methods from script,
 * and replies go back through setJsCallBack, which runs hryapp.execCallBack with the request's
 * callBackId. Bridge work that touches views is posted to the view's thread with webView.post.
 * release tears the view down, and the instance must not be used afterwards.
 */
package com.velriria.smartduty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.velriria.horoysdk.framework.share.ShareListener;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.horoysdk.util.CacheUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.model.UserInfo;
import com.velriria.smartduty.routing.SchemeRouter;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

import org.json.JSONObject;

public class BaseWebView extends WebView {
    /**
     * This field is kept so that release can also release the bridge object registered in init.
     */
    private BaseJSInterface jsInterface;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public BaseWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public BaseWebView(Context context, AttributeSet attributeSet, int defStyleAttr, boolean privateBrowsing) {
        super(context, attributeSet, defStyleAttr, privateBrowsing);
        init();
    }

    public BaseWebView(Context context, AttributeSet attributeSet, int defStyleAttr, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attributeSet, defStyleAttr, javaScriptInterfaces, privateBrowsing);
        init();
    }

    private void init() {
        WebSettings webSetting = getSettings();
        // JavaScript is required both by the "Android" bridge and by the image-resizing script
        // injected in onPageFinished.
        webSetting.setJavaScriptEnabled(true);

        // enable the cache.
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // 适应屏幕大小
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the wide viewport and overview mode, single-column layout fits page
        // content to the screen width.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // This reads BaseApplication.application, so the application must be set before any
        // BaseWebView is created. The same directory serves both the database and the geolocation
        // database paths.
        String databasePath = BaseApplication.application.getDir("databases", Context.MODE_PRIVATE).getPath();

        webSetting.setDomStorageEnabled(true);

        // 开启 Database storage API 功能
        webSetting.setDatabaseEnabled(true);
        // 开启地理定位
        webSetting.setGeolocationEnabled(true);
        // 允许访问文件
        webSetting.setAllowFileAccess(true);
        // 设置数据库路径
        webSetting.setDatabasePath(databasePath);
        // 设置地理定位数据库路径
        webSetting.setGeolocationDatabasePath(databasePath);
        // The constant comes from android.webkit but is applied to the X5 settings, and only on
        // API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The activity is passed only when the view's context is a BaseActivity; otherwise the
        // bridge holds null for it.
        jsInterface = new BaseJSInterface(getContext() instanceof BaseActivity ? (BaseActivity) getContext() : null, this);
        addJavascriptInterface(jsInterface, "Android");
        setWebChromeClient(new BaseWebChromeClient());
        setWebViewClient(new BaseWebViewClient());

        // The hosting activity has one callback slot, so the most recently created BaseWebView in
        // it takes over back handling. The callback returns true when web history consumed the
        // press, and false to let the activity handle it.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onBackPressedCallback = new BaseActivity.OnBackPressedCallback() {
                @Override
                public boolean onBackPressed() {
                    if (canGoBack()) {
                        goBack();
                        return true;
                    }
                    return false;
                }
            };
        }
    }



    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A client of another type is still installed; the toast only warns that logging, image
        // resizing and native alerts live in the Base clients.
        if (!(client instanceof BaseWebChromeClient)) {
            ToastUtils.showToastText("请使用BaseWebChromeClient");
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The same rule applies here as for chrome clients: only a toast warns when a client is
        // not a BaseWebViewClient.
        if (!(client instanceof BaseWebViewClient)) {
            ToastUtils.showToastText("请使用BaseWebViewClient");
        }
        super.setWebViewClient(client);
    }

    /**
     * clearCache(true) also removes disk-cached files. Any exception from the three calls is
     * swallowed, so callers get no failure signal.
     */
    public void clearCache() {
        try {
            clearCache(true);
            clearHistory();
            clearFormData();
        } catch (Exception e) {
            // 清理失败时忽略
        }
    }

    public void release() {
        // Loading a blank page first stops the current page before the bridge is released and the
        // view is detached. destroy runs last because the WebView cannot be used after it.
        loadUrl("about:blank");
        if (jsInterface != null) {
            jsInterface.release();
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        onPause();
        destroy();
    }



    public static class BaseWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtils.logInfoWithTag("web", "onLoadResource:" + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.logInfoWithTag("web", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page load, this script caps every img at 100% width with auto height, so
            // images scale within the single-column layout.
            view.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "var img = objs[i];   " +
                    "    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                    "}" +
                    "})()");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.logInfoWithTag("web", "onReceivedError:" + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public static class BaseWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtils.logInfoWithTag("web", "onJsAlert: " + url + " " + message);
            // The native dialog is only informative: result.confirm() runs at once, so the page's
            // script continues without waiting for the dialog to close. Returning true marks the
            // alert as handled.
            new AlertDialogBuilder(view.getContext()).setMessage(message).setConfirmButton("好的", null).show();
            result.confirm();
            return true;
        }
    }

    @Keep
    public static class BaseJSInterface {
        @Nullable
        private BaseActivity activity;
        @NonNull
        private WebView webView;

        public BaseJSInterface(@Nullable BaseActivity activity, @NonNull WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        public void release() {
            // do nothing.
        }

        /**
         * title is a JSON string such as {"title":"Notice"}. The casts assume the view sits in a
         * OneFragmentActivity whose fragment is a BaseWebFragment; any exception, including a cast
         * failure, is caught and logged.
         */
        @JavascriptInterface
        public void setTopTitle(final String title) {
            LogUtils.logInfoWithTag("web", "接收到js调用：setTopTitle:" + title);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(title);

                        ((BaseWebFragment) ((OneFragmentActivity) (webView.getContext())).fragment).titleView
                                .setTitle(jsonObject.getString("title"));
                    } catch (Exception e) {
                        LogUtils.logThrowableWithTag("web", e);
                    }
                }
            });
        }

        @JavascriptInterface
        public void callPhone(final String json) {
            LogUtils.logInfoWithTag("web", "接收到js调用：callPhone:" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // If "mobile" is missing, optString passes an empty string to
                // CacheUtils.callPhone.
                CacheUtils.callPhone(jsonObject.optString("mobile"));
            } catch (Exception e) {
                LogUtils.logThrowableWithTag("web", e);
            }
        }

        @JavascriptInterface
        public void getUserInfo(final String json) {
            LogUtils.logInfoWithTag("web", "接收到js调用：getUserInfo:" + json);
            try {
                UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                JSONObject jsonObject = new JSONObject();
                // The sessionId source text is the selected project code, an underscore and the
                // user id; for example, project "P1" and user 9 give "P1_9". That text goes
                // through toShiftedIntArray with 45 and then fromIntArray. With no user, the id
                // part is empty.
                jsonObject.put("sessionId", StringUtils.fromIntArray(StringUtils.toShiftedIntArray(ProjectManager.getInstance().getSelectedProjectCode() + "_" + (userInfo == null ? "" : userInfo.getUserId()), 45)));
                jsonObject.put("userName", userInfo == null ? "" : userInfo.getUserName());
                jsonObject.put("headImg", userInfo == null || StringUtils.isBlank(userInfo.getHeadImgUrl()) ? "" : userInfo.getHeadImgUrl());
                // The reply travels back to the page through setJsCallBack, keyed by the
                // callBackId found in the request JSON.
                setJsCallBack(json, jsonObject.toString());
            } catch (Exception e) {
                LogUtils.logThrowableWithTag("web", e);
            }
        }

        @JavascriptInterface
        public void openSharePanel(final String json) {
            LogUtils.logInfoWithTag("web", "接收到js调用：openSharePanel:" + json);
            try {
                // The request is parsed on the calling thread, so malformed JSON is logged here
                // and nothing is posted.
                final JSONObject jsonObject = new JSONObject(json);
                // The bridge runs off the main thread; the share board is built on it.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startShareAction(jsonObject.optString("title"), jsonObject.optString("url"), jsonObject.optString("content"),
                                    jsonObject.optString("imageUrl"));
                        } catch (Exception e) {
                            LogUtils.logThrowableWithTag("web", e);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.logThrowableWithTag("web", e);
            }
        }

        @JavascriptInterface
        public void goNativeFun(String json) {
            LogUtils.logInfoWithTag("web", "接收到js调用：goNativeFun:" + json);
            try {
                final JSONObject jsonObject = new JSONObject(json);
                // The flag is read with getInt, so a missing or non-numeric flag throws here and
                // no action is posted.
                final int flag = jsonObject.getInt("flag");

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flag 0 steps back in web history when possible, 1 finishes the
                            // hosting activity and 2 routes the "url" field through SchemeRouter.
                            // Other values do nothing.
                            switch (flag) {
                                case 0:
                                    if (webView != null && webView.canGoBack()) {
                                        webView.goBack();
                                    }
                                    break;
                                case 1:
                                    activity.finish();
                                    break;
                                case 2:
                                    new SchemeRouter().handleScheme(activity, jsonObject.optString("url"));
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.logThrowableWithTag("web", e);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.logThrowableWithTag("web", e);
            }
        }

        private void setJsCallBack(final String json, final String result) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The result is inserted unquoted as a script literal, so it must be valid
                        // JSON. For example, callBackId 3 with result {"a":1} gives
                        // "javascript:hryapp.execCallBack(3,{"a":1})". A missing callBackId yields
                        // 0.
                        String script = "javascript:hryapp.execCallBack(" + jsonObject.optInt("callBackId") + ","
                                + result + ")";
                        // 回调数据可能含有 sessionId，只记录回调 id
                        LogUtils.logInfoWithTag("web", "js callBack id:" + jsonObject.optInt("callBackId"));
                        webView.loadUrl(script);
                    } catch (Exception e) {
                        LogUtils.logThrowableWithTag("web", e);
                    }
                }
            });

        }

        public void startShareAction(final String title, final String url, final String content, final String imageUrl) throws Exception {
            // Sharing takes two steps. The first ShareAction only opens a board offering QQ and
            // WeChat. A click on the board builds a UMWeb from the url, the title cut to 40 by
            // StringUtils.truncate, the content and the image thumbnail. A second ShareAction then
            // shares that page to the clicked platform, with ShareListener receiving the outcome.
            // It is reached only through openSharePanel, which posts it to the view's thread.
            com.umeng.socialize.ShareAction shareAction = new com.umeng.socialize.ShareAction(activity).withText("hello");
            shareAction.setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.QQ, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN).setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                    com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(url);
                    web.setTitle(StringUtils.truncate(title, 40));
                    web.setDescription(content);
                    web.setThumb(new com.umeng.socialize.media.UMImage(activity, imageUrl));
                    new com.umeng.socialize.ShareAction(activity)
                            .withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(new ShareListener())
                            .share();
                }
            }).open();
        }
    }
}
