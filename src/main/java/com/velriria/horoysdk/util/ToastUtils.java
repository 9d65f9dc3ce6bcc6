/*
 * Shows short toasts from any thread, posting to the main looper when needed, and reuses one Toast
 * object so a new message replaces the current text instead of queueing another toast. init must
 * run first to set the context and the main-thread Handler.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    private static Context appContext;
    private static Handler handler;
    private static Toast toast;
    private static View customToastView = null;
    private static TextView customToastTextView = null;

    protected static void init(Context context){
        appContext=context.getApplicationContext();
        handler=new Handler(appContext.getMainLooper());
    }

    /**
     * 显示Toast消息
     */
    public static void showToast(@StringRes int stringResId) {
        showToastText(ResourceUtils.getString(stringResId));
    }

    /**
     * 显示Toast消息
     */
    public static void showToastText(final String text) {
        // Blank text, including "null", shows nothing.
        if (StringUtils.isBlank(text))
            return;

        // Compares thread ids to detect the main thread. Other threads hand the work to the
        // main-looper Handler, so the shared Toast is only touched on the main thread.
        if (Thread.currentThread().getId() == appContext.getMainLooper().getThread().getId()) {
            ToastUtils.showToastOnMainThread(text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastOnMainThread(text);
                }
            });
        }
    }

    private static void showToastOnMainThread(String text) {
        // The Toast is built once and centred, using the custom view when both that view and its
        // text view are set and makeText otherwise; later calls only change its text.
        if (toast == null) {
            if (customToastView != null && customToastTextView != null) {
                toast = new Toast(appContext);
                toast.setView(customToastView);
                toast.setDuration(Toast.LENGTH_SHORT);

            } else {
                toast = Toast.makeText(appContext, "" + text, Toast.LENGTH_SHORT);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        if (customToastView != null && customToastTextView != null) {
            customToastTextView.setText(text);

        }
        else {
            toast.setText(text);
        }

        // Errors from show are swallowed, so a failed toast never reaches the caller.
        try {
            toast.show();
        } catch(Exception e) {
        }
    }
}
