/*
 * Turns an HTTP response body into the callback's declared type T. The body is read once as text
 * and copied into the response's message field. It is returned as-is when T is String, or
 * otherwise parsed through JsonUtils, and a null result is treated as failure.
 */
package com.velriria.horoysdk.framework.http;

import android.support.annotation.NonNull;

import com.velriria.horoysdk.util.JsonUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class JsonCallback<T> extends Callback<T> {

    @Override
    @NonNull
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String json = response.body().string();

        // Reflection writes the raw body into the Response's private message field; if this fails,
        // the error is logged and parsing continues.
        saveMsgToResponse(response,json);

        // T is read from the subclass's generic superclass, so the subclass must extend
        // JsonCallback directly with a concrete class, as in new JsonCallback<User>(){}. A type
        // argument like List<User> is not a Class, and this cast fails.
        Class entityClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        Object bean = null;
        if (entityClass == String.class) {
            bean = json;
        } else {
            try {
                bean = parseJson(json, entityClass);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("HTTP", "json error", e);
                throw e;
            }
            if (bean == null)
                throw new Exception("转化对象失败");
        }
        return (T) bean;
    }

    protected void saveMsgToResponse(Response response,String msg) {
        try {
            Field field=response.getClass().getDeclaredField("message");
            field.setAccessible(true);
            field.set(response,msg);
        }catch (Exception e){
            LogUtils.logThrowable(e);
        }
    }


    protected synchronized T parseJson(String json, Class<T> entityClass) throws Exception {
        return JsonUtils.fromJson(json, entityClass);
    }

}
