/*
 * Handler that keeps its target only through a weak reference and forwards each message, with the
 * target, to the two-argument handleMessage; once the target has been garbage collected, messages
 * are dropped.
 */
package com.velriria.horoysdk.framework.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler，使用弱引用
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private WeakReference<T> weakReferenceUI = null;

    public WeakReferenceHandler(T t) {
        // Binds to the calling thread's Looper.
        super();
        weakReferenceUI = new WeakReference<T>(t);
    }

    public WeakReferenceHandler(T t, Looper looper) {
        super(looper);
        weakReferenceUI = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = weakReferenceUI.get();
        if (t != null) {
            handleMessage(msg, t);
        }
    }

    public abstract void handleMessage(Message msg, T t);
}
