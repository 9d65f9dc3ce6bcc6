/*
 * Shows a centered progress dialog with an optional message line, tinting both the text and the
 * wheel with the app's primary color. The Back key cancels it but outside touches do not. show
 * hides the message line, while showWithMessage shows it. Failures in show and dismiss are logged
 * rather than thrown.
 */
package com.velriria.horoysdk.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingDialog extends Dialog {
    /**
     * Read once when the class loads and shared by every instance; since the constructor applies
     * it, assigning a new value affects only dialogs constructed afterwards.
     */
    public static int primaryColor = ResourceUtils.getColor(R.color.colorPrimary);

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.text);//find message field
        messageView.setTextColor(primaryColor);//set message color
        ProgressWheel progressWheel = ((ProgressWheel) findViewById(R.id.progress_wheel));//find progress wheel
        progressWheel.setBarColor(primaryColor);//set wheel color
        if (getWindow() != null) {//get window attributes
            getWindow().getAttributes().gravity = Gravity.CENTER;//center on screen
        }

    }


    @Override
    public void show() {

        try {
            messageView.setVisibility(View.GONE);
            super.show();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("LoadDialog", "show error", e);
        }
    }

    public void showWithMessage(@Nullable String message) {
        try {
            messageView.setVisibility(View.VISIBLE);
            // A null or blank message falls back to the loading string resource.
            messageView.setText(StringUtils.isBlank(message) ? ResourceUtils.getString(R.string.loading) : message);
            super.show();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("LoadDialog", "show error", e);
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("LoadDialog", "dismiss error", e);
        }
    }
}
