/*
 * Builds and shows a modal alert from the dialog_alert layout. The constructor inflates the views,
 * sizes the card to a share of the screen width and wires both buttons to close the dialog.
 * setMessage and setConfirmButton fill in the text and the confirm action, and show() supplies
 * default title text before displaying. The views are public fields, so callers can restyle them
 * between construction and show().
 */
package com.velriria.horoysdk.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.StringUtils;

/**
 * 普通提示框
 */
public class AlertDialogBuilder implements View.OnClickListener {
    //定义文字颜色
    public static int textColor = Color.parseColor("#333333");

    private Context context;
    // 对话框
    public Dialog dialog;
    // 对话框背景
    public ViewGroup dialogRoot;
    public LinearLayout buttonLayout, customLayout;
    public TextView titleView, contentView, cancelButton, confirmButton;

    /**
     * 提示框
     *
     * @param context       上下文
     * @param widthPercent  宽度（相对屏幕宽度）比
     * @param animStyleResId 动画资源Id
     */
    public AlertDialogBuilder(Context context, float widthPercent, @AnimRes int animStyleResId) {
        this.context = context;
        // 获取提示框视图
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        // 初始化界面控件
        dialogRoot = view.findViewById(R.id.rl_dialog_prompt);
        buttonLayout = view.findViewById(R.id.ll_btn);
        customLayout = view.findViewById(R.id.ll_costom);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelButton = view.findViewById(R.id.tv_cancel);
        confirmButton = view.findViewById(R.id.tv_define);
        confirmButton.setTextColor(textColor);
        // Lets contentView scroll its text when the message is taller than the view.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        // 初始化提示框
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the view is attached, the root is resized to widthPercent of the screen width with
        // wrap-content height; with the default 0.84 on a 1080-pixel screen that is (int)(1080 *
        // 0.84) = 907 pixels.
        dialog.setContentView(view);
        // 调整dialog背景大小
        dialogRoot.setLayoutParams(new FrameLayout.LayoutParams((int) (DeviceUtil.getScreenWidth() * widthPercent),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touches outside the card do not close the dialog; the buttons do.
        dialog.setCanceledOnTouchOutside(false);
        // 初始化按钮回调
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        //设置进入动画
        if (animStyleResId != 0) {
            // Only a non-zero animation id replaces the window's windowAnimations; 0 keeps
            // whatever the AlertDialogStyle theme gives.
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.windowAnimations = animStyleResId;
            dialog.getWindow().setAttributes(wl);
        }
    }

    public AlertDialogBuilder(Context context) {
        // Defaults to 84% of the screen width with no custom window animation.
        this(context, 0.84f, 0);
    }

    // ----------------------------------------------------- 初始化对话框信息

    /**
     * 设置消息
     */
    public AlertDialogBuilder setMessage(CharSequence content) {
        // Null or empty content leaves contentView's text and visibility as the layout set them.
        if (content != null && content.length() > 0) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置确认按钮
     *
     * @param title     为空时默认显示确定
     * @param listener  点击事件
     */
    public AlertDialogBuilder setConfirmButton(CharSequence title, @Nullable final View.OnClickListener listener) {
        // Replaces the constructor's listener on this button: the caller's listener, if any, runs
        // first and the dialog is dismissed afterwards.
        confirmButton.setText(StringUtils.isEmpty(title) ? "确定" : title);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder show() {
        // 如果只设置了title，设置title为内容，title为默认
        if (!StringUtils.isEmpty(titleView.getText()) && StringUtils.isEmpty(contentView.getText())) {
            contentView.setText(titleView.getText());
            titleView.setText("提示");
            contentView.setVisibility(View.VISIBLE);
        }
        // 标题默认
        if (StringUtils.isEmpty(titleView.getText())) {
            // The checks run in this order so that a title moved into the content in the first
            // block is replaced by the default title.
            titleView.setText("提示");
        }
        // Exceptions from dialog.show() are caught and dropped, and the builder is returned either
        // way.
        try {
            dialog.show();
        } catch (Exception e) {

        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids close the dialog, and only while it is showing.
        if (v.getId() == R.id.tv_cancel || v.getId() == R.id.tv_define) {
            // 点击取消和确定按钮时候，需要关闭
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
