/*
 * Wraps OkHttp calls so outgoing bodies are encrypted and textual responses are decrypted with
 * TripleDesCodec, logging failures. Unless the request carries the header HEADER_KEY_DONT_ENCRYPT
 * set to true, its body is replaced by the encrypted Base64 text before the call proceeds. A
 * response whose media type counts as text is read, decrypted when encryption was used, and put
 * back as a new body of the same media type. Other responses pass through with their status code
 * and message logged.
 */
package com.velriria.horoysdk.framework.http;

import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.StringUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LogInterceptor implements Interceptor {
    private final String TAG="HTTP";

    @Override
    public Response intercept(Chain chain) throws IOException {
        long t1 = System.currentTimeMillis();
        Request request = chain.request();

        boolean useDES=true;
        String dontEncrypt=request.header("HEADER_KEY_DONT_ENCRYPT");

        // Only the exact value true turns encryption off; any other value, or a missing header,
        // keeps it on.
        if(!StringUtils.isBlank(dontEncrypt)&&dontEncrypt.equals("true")){
            useDES=false;
        }

        Response response=null;

        try {
            //如果需要加密
            if(useDES && request.body() != null) {
                Request.Builder requestBuilder = request.newBuilder();
                Headers headers = request.headers();
                Request.Builder newBuilder = requestBuilder
                        .headers(headers)
                        .method(request.method(), RequestBody.create(request.body().contentType(), TripleDesCodec.encode(readBody(request))));
                request = newBuilder.build();
            }
            // An IOException is logged and rethrown to the caller, while other exceptions are only
            // logged.
            response = chain.proceed(request);
        } catch (IOException ex) {
            LogUtils.logErrorWithThrowable(TAG, "http error: " + request.url(), ex);
            throw ex;
        }catch (Exception ex){
            LogUtils.logErrorWithThrowable(TAG, "http error: " + request.url(), ex);
        }

        try {
            okhttp3.Response clone = response.newBuilder().build();
            okhttp3.Response net_rsp = clone.newBuilder().build();
            MediaType mediaType = net_rsp.body().contentType();
            okhttp3.ResponseBody netBody = net_rsp.body();
            if (mediaType != null && isText(mediaType)) {
                String rsp_body = "";
                //是否加密处理
                if(!useDES) {
                    rsp_body = netBody.string();
                }else {
                    String rsp_string = netBody.string();
                    // Encrypted text is normalized first, mapping URL-safe characters back and
                    // removing spaces before decoding.
                    rsp_body = TripleDesCodec.decode(TripleDesCodec.normalizeBase64(rsp_string));
                }
                if (!net_rsp.isSuccessful()) {
                    LogUtils.logError(TAG, "response --> \n" +
                            "url:" + net_rsp.request().url() + "\n" +
                            rsp_body
                    );
                }

                // string() consumes the body stream, so a fresh body built from the text replaces
                // it in the returned response.
                okhttp3.ResponseBody resp_body = okhttp3.ResponseBody.create(mediaType, rsp_body);

                response = response.newBuilder().body(resp_body).build();
            } else {
                LogUtils.logError(TAG, "error " + net_rsp.code() + " " + net_rsp.message());
            }
        } catch (Exception ex) {
            LogUtils.logThrowableWithTag(TAG, ex);
        }

        return response;
    }

    /**
     * Serializes the request body into an okio Buffer and reads it back as UTF-8; any failure
     * yields an empty string.
     */
    private String readBody(Request request) {
        Request copy = request.newBuilder().build();

        Buffer buffer = new Buffer();
        String body = "";
        try {
            copy.body().writeTo(buffer);
            body = buffer.readUtf8();
        } catch (Exception e) {
        }

        return body;
    }

    /**
     * Text means type text, or subtype json, xml, html or webviewhtml: application/json passes,
     * while image/png does not.
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") ||
                    mediaType.subtype().equals("xml") ||
                    mediaType.subtype().equals("html") ||
                    mediaType.subtype().equals("webviewhtml"))
                return true;
        }
        return false;
    }
}
