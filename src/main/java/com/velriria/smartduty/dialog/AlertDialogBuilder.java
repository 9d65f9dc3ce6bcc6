/*
 * Builds and shows a modal alert from the dialog_alert layout. The constructor inflates the views,
 * sizes the root to a share of the screen width and points both buttons at a handler that only
 * dismisses. The chained setters then fill in the title, message, custom content and buttons, and
 * show() supplies a default title before displaying. Every setter returns the same builder, so
 * calls chain and must come before show().
 */
package com.velriria.smartduty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;

public class AlertDialogBuilder implements View.OnClickListener {

    /**
     * Views from the inflated layout are public so callers can change them beyond what the setters
     * offer.
     */
    public ViewGroup dialogRoot;
    public LinearLayout buttonLayout, customLayout;
    public TextView titleView, messageView, cancelButton, confirmButton;
    /**
     * One dialog per builder; every button handler and onClick dismiss this instance.
     */
    public Dialog dialog;
    private Context context;

    /**
     * The defaults are 84% of screen width and animation 0, which keeps the window animations of
     * AlertDialogStyle.
     */
    public AlertDialogBuilder(Context context) {
        this(context, 0.84f, 0);
    }

    public AlertDialogBuilder(Context context, float widthPercent, @AnimRes int animationStyle) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        dialogRoot = (ViewGroup) view.findViewById(R.id.rl_dialog_prompt);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
        customLayout = (LinearLayout) view.findViewById(R.id.ll_costom);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_content);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_define);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The root width is the screen width times widthPercent, truncated to int: a 1080-px
        // screen with the default 0.84 gives 907 px. The height wraps the content.
        dialogRoot.setLayoutParams(new FrameLayout.LayoutParams((int) (DeviceUtil.getScreenWidth() * widthPercent), LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        // These dismiss-only handlers stay in place until setCancelButton or setConfirmButton
        // replaces them.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if (animationStyle != 0 && dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.windowAnimations = animationStyle;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public AlertDialogBuilder setTitle(final String title) {
        // A blank title changes nothing here; debug builds only show a toast, and show() later
        // supplies the default title.
        if (StringUtils.isBlank(title)) {
            if (LogUtils.isDebug()) {
                ToastUtils.showToastText("title本来就是空的，不用设为空了~");
            }
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        // Null or empty text leaves the message view as it was.
        if (message != null && message.length() > 0) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialogBuilder setCustomView(View view) {
        if (view != null) {
            // Views are appended, so repeated calls stack them. The title view is hidden, but
            // show() still sets its text.
            customLayout.addView(view);
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    public AlertDialogBuilder setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public AlertDialogBuilder setConfirmButton(CharSequence text, @Nullable final View.OnClickListener listener) {

        // Empty text falls back to "确定". The new listener replaces this builder's onClick, runs
        // the caller's listener first and then always dismisses.
        confirmButton.setText(StringUtils.isEmpty(text) ? "确定" : text);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }

                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setCancelButton(CharSequence text, @Nullable final View.OnClickListener listener) {

        // Same pattern as setConfirmButton, with "取消" as the fallback text.
        cancelButton.setText(StringUtils.isEmpty(text) ? "取消" : text);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }

                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder show() {
        // only a title was set: show it as the message under the default title
        if (!StringUtils.isEmpty(titleView.getText()) && StringUtils.isEmpty(messageView.getText())) {
            // For example, the title "Saved" with no message becomes the message "Saved" under the
            // title "提示".
            messageView.setText(titleView.getText());
            titleView.setText("提示");
            messageView.setVisibility(View.VISIBLE);
        }
        // This also covers a title hidden by setCustomView: the text is set, but the view stays
        // gone.
        if (StringUtils.isEmpty(titleView.getText())) {
            titleView.setText("提示");
        }

        // Any exception from dialog.show() is caught and dropped, so the builder is returned
        // either way.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.tv_define:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

}
