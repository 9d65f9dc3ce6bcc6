/*
 * OkHttp interceptor that logs each request's method, URL and text body, passes it on, then logs
 * the status, elapsed time and text body of the response before returning it unchanged.
 */
package com.velriria.horoysdk.framework.http;

import com.velriria.horoysdk.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 调试用：打印明文请求和解密后的响应。它排在 LogInterceptor 之前，所以看到的是加密前、解密后的内容
 */
public class DebugInterceptor implements Interceptor {
    private final String TAG = "HTTP";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        String body = "";
        // Only text or JSON bodies are copied into a buffer; binary and absent bodies log an empty
        // string.
        if (requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            body = buffer.readUtf8();
        }
        LogUtils.logInfoWithTag(TAG, "request --> " + request.method() + " " + request.url() + "\n" + body);

        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // Files such as the apk download are not read, only their status is logged.
        String result = response.body() != null && isText(response.body().contentType()) ? response.peekBody(1024 * 1024).string() : "";
        LogUtils.logInfoWithTag(TAG, "response <-- " + response.code() + " " + request.url()
                + " (" + (System.currentTimeMillis() - start) + "ms)\n" + result);
        return response;
    }

    private boolean isText(MediaType mediaType) {
        return mediaType != null && ("text".equals(mediaType.type()) || "json".equals(mediaType.subtype()));
    }
}
