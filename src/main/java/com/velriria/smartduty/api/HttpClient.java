/*
 * Singleton that builds the shared OkHttp client and sends the app's GET, JSON POST and multipart
 * upload requests through OkHttpUtils. Relative URLs are prefixed with AppConfig.baseUrl. POST and
 * upload URLs also get the common query string, and their payloads carry a session head built from
 * LoginManager with an MD5 token. Every request gets the x-user-agent header, an optional tag
 * taken from the caller's Marker class name, and a timeout from getTimeout. Constructing the
 * instance installs the client into OkHttpUtils, so requests depend on getInstance having run.
 */
package com.velriria.smartduty.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velriria.horoysdk.framework.http.DebugInterceptor;
import com.velriria.horoysdk.framework.http.LogInterceptor;
import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.horoysdk.framework.http.TripleDesCodec;
import com.velriria.horoysdk.util.FileUtils;
import com.velriria.horoysdk.util.JsonUtils;
import com.velriria.horoysdk.util.KeyboardUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.Md5Utils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.base.request.RequestContext;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.config.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpClient {

    /**
     * Created lazily by getInstance.
     */
    private static HttpClient instance;

    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private HttpClient() {
        OkHttpClient okHttpClient;
        // These are client-wide defaults; each request below also sets its own read and connect
        // timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS);

        // The debug interceptor is added only while LogUtils is in debug mode, which AppConfig's
        // static block switches per environment.
        if (LogUtils.isDebug()) {
            builder.addInterceptor(new DebugInterceptor());
        }

        builder.addInterceptor(new LogInterceptor());
        okHttpClient = builder.build();

        // Makes this client the one OkHttpUtils uses for every request sent from this class.
        OkHttpUtils.initClient(okHttpClient);
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            // The second null check inside the lock lets concurrent first calls build only one
            // client.
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void postJson(@Nullable Marker marker, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, Object> body) {
        // A timeout of 0 tells postJsonWithTimeout to use getTimeout for the read timeout.
        postJsonWithTimeout(marker, url, callback, body, 0L);
    }

    public void postJsonWithTimeout(@Nullable Marker marker, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, Object> body, long timeout) {
        // A null url becomes empty, so the request goes to the base URL plus the common params.
        if (url == null) {
            url = "";
        }

        // Example: "user/info" becomes baseUrl + "user/info?" + common params, while "a.do?x=1"
        // gets "&" before them; a url that starts with "http" skips the base URL.
        url = (url.startsWith("http") ? "" : AppConfig.baseUrl) + url
                + (StringUtils.containsText(url, "?") ? "&" : "?") + getCommonParams();

        // A null body is replaced with a new map so the head can still be sent.
        if (body == null) {
            body = new HashMap<>();
        }

        // The head is written into the caller's own map under "head", replacing any entry already
        // there.
        body.put("head", buildHead());

        PostStringBuilder postStringBuilder = OkHttpUtils.postString().url(url)
                .mediaType(jsonMediaType)
                .content(JsonUtils.toJson(body));

        // The tag is the Marker's class name, so every request from instances of one Marker class
        // shares the same tag.
        if (marker != null) {
            postStringBuilder.tag(marker.getClass().getName());
        }

        long requestTimeout = getTimeout();
        addCommonHeaders(postStringBuilder);
        // Example: with timeout 0 on 2G, read and connect are both 30000 ms; with timeout 5000 on
        // 2G, read is 5000 and connect stays 30000.
        RequestCall request = postStringBuilder.build()
                .readTimeOut(timeout == 0 ? requestTimeout : timeout)
                .connTimeOut(requestTimeout);

        request.execute(callback);
    }

    public void uploadFiles(@Nullable Marker marker, @NonNull String url, @Nullable Callback callback, List<File> files) {
        if (url == null) {
            url = "";
        }

        url = (url.startsWith("http") ? "" : AppConfig.baseUrl) + url
                + (StringUtils.containsText(url, "?") ? "&" : "?") + getCommonParams();

        // Here the head goes as JSON in a form field named "header", whereas postJson nests it
        // inside the JSON body as "head".
        HashMap<String, String> params = new HashMap<>();
        params.put("header", JsonUtils.toJson(buildHead()));
        params.put("original", "true");

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).params(params);
        // Each file is named as today's formatted date, then a running index, then the extension.
        // For example, the second existing file, photo.png, becomes the date followed by "2.png".
        // A missing file is skipped without using an index, and a blank extension becomes jpg.
        int idx = 0;
        String timestamp = TimeUtils.formatNow(TimeUtils.DateFormatPattern.YYYY_MM_DD);
        for (File file : files) {
            if (file.exists()) {
                String ext = FileUtils.getFileExtension(file.getName());
                if (StringUtils.isBlank(ext)) {
                    ext = "jpg";
                }
                postFormBuilder.addFile("file", timestamp + (++idx) + "." + ext, file);
            }
        }

        if (marker != null) {
            postFormBuilder.tag(marker.getClass().getName());
        }

        long requestTimeout = getTimeout();
        addCommonHeaders(postFormBuilder);
        postFormBuilder.addHeader("HEADER_KEY_DONT_ENCRYPT", "true");
        // If encoding fails, the exception is only logged and the upload still goes out without
        // this header.
        try {
            postFormBuilder.addHeader("header", TripleDesCodec.encode(JsonUtils.toJson(new RequestContext())));
        } catch (Exception e) {
            LogUtils.logThrowableWithTag("http", e);
        }

        postFormBuilder.build()
                .readTimeOut(requestTimeout)
                .connTimeOut(requestTimeout)
                .execute(callback);
    }

    /**
     * Appended to every POST and upload URL, never to GET URLs.
     */
    public static String getCommonParams() {
        return "shareType=horoy_share";
    }

    /**
     * token = md5(sessionId + 加密key + userId + timestamp)
     */
    @NonNull
    private SessionHead buildHead() {

        // When logged out, sessionId and userId are empty strings. The token then hashes only the
        // fixed string and the timestamp, which is milliseconds since the epoch.
        SessionHead head = new SessionHead();
        head.timestamp = System.currentTimeMillis();
        head.sessionId = LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUserInfo().sessionId : "";
        head.userId = LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUserInfo().userId : "";
        head.deviceInfo = "";
        // Concatenation order is sessionId, fixed string, userId, timestamp; changing the order or
        // any field changes the token.
        head.token = Md5Utils.md5(head.sessionId + "TOKEN_SALT_PLACEHOLDER" + head.userId + head.timestamp);

        return head;
    }

    public void get(@Nullable Marker marker, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, String> params) {
        if (url == null) {
            url = "";
        }

        // Unlike the POST methods, GET adds no common query params and no session head; params are
        // handed straight to the GetBuilder.
        url = (url.startsWith("http") ? "" : AppConfig.baseUrl) + url;

        GetBuilder getBuilder = OkHttpUtils.get().url(url).params(params);
        if (marker != null) {
            getBuilder.tag(marker.getClass().getName());
        }

        long requestTimeout = getTimeout();
        addCommonHeaders(getBuilder);
        getBuilder.addHeader("HEADER_KEY_DONT_ENCRYPT", "true");
        getBuilder.build()
                .readTimeOut(requestTimeout)
                .connTimeOut(requestTimeout)
                .execute(callback);
    }

    /**
     * The only header that all three request kinds share.
     */
    private void addCommonHeaders(@NonNull OkHttpRequestBuilder builder) {
        builder.addHeader("x-user-agent", AppConfig.USER_AGENT);
    }

    private long getTimeout() {
        // 30 s on 2G and 20 s on any other network type, used for both read and connect.
        return KeyboardUtils.getNetworkType() == KeyboardUtils.NetworkType.NETWORK_2G ? 30000L : 20000L;
    }

    /**
     * Session fields sent with each POST and upload, filled by buildHead. The constructor sets
     * only token, so the other strings stay null until buildHead assigns them.
     */
    public static class SessionHead {
        public String token;
        public String sessionId;
        public String userId;
        public String deviceInfo;
        public long timestamp;

        public SessionHead() {
            this.token = "";
        }
    }
}
