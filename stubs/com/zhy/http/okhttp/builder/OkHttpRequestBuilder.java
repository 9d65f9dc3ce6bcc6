// Stand-in for okhttputils OkHttpRequestBuilder: url, tag and headers shared by the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    private Object tag;
    private final Headers.Builder headers = new Headers.Builder();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        // Headers.Builder.add appends, so a repeated key is sent twice here. okhttputils keeps
        // headers in a map, where the last value replaces earlier ones.
        headers.add(key, val);
        return (T) this;
    }

    public abstract RequestCall build();

    protected RequestCall build(RequestBody body) {
        return new RequestCall(new Request.Builder().url(url).tag(tag).headers(headers.build())
                .method(body == null ? "GET" : "POST", body).build());
    }
}
