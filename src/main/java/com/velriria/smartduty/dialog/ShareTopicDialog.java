/*
 * Shows a dialog previewing shared content, with an image, the content text and a source line, and
 * lets the user cancel or send. The constructor fills the views. onClick closes the dialog on
 * either button and, for send, then notifies OnSendListener.
 */
package com.velriria.smartduty.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.BaseDialog;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.RoundImageView;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.R;

@ContentLayout(R.layout.dialog_share_topic)
public class ShareTopicDialog extends BaseDialog implements View.OnClickListener{

    @Bind(R.id.iv_circle)
    RoundImageView iv_circle;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_from)
    TextView tv_from;
    @Bind(R.id.btn_cancel)
    ButtonBgUi btn_cancel;
    @Bind(R.id.btn_send)
    ButtonBgUi btn_send;

    private OnSendListener sendListener;

    /**
     * context is cast to Activity to load the image, so a non-Activity context throws
     * ClassCastException.
     */
    public ShareTopicDialog(@NonNull Context context, String headUrl, String content, String name, OnSendListener listener) {
        super(context);
        this.sendListener = listener;
        tv_title.setText(content);
        // A fixed prefix is joined with name, or with a fixed fallback string when
        // StringUtils.isBlank(name) is true.
        tv_from.setText("\u6765\u81ea" + (StringUtils.isBlank(name) ? "\u667a\u9053" : name));
        ImageLoader.loadImage((Activity)context, headUrl, iv_circle);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_send})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                dismiss();
                break;
            }
            case R.id.btn_send: {
                // The dialog closes before the callback. A null listener makes send behave as a
                // plain close.
                dismiss();
                if (this.sendListener != null) {
                    this.sendListener.onSendClick();
                }
                break;
            }
        }
    }

    public interface OnSendListener {
        void onSendClick();
    }
}
