// Stand-in for okhttputils Callback: parseNetworkResponse runs on the network thread, the rest on the main thread; id is always 0.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id) throws Exception;

    public void onAfter(int id) {
    }

    public void onCanceled(Call call, Exception e, int id) {
    }

    public void inProgress(int progress, long total, int id) {
    }
}
