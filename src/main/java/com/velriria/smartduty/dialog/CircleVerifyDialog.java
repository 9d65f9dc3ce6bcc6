/*
 * Shows a dialog with a round picture and a name at the top and a text field below, asking the
 * user to type a reason. The constructor fills the header. onClick handles the close and OK
 * buttons: OK needs non-blank text, closes the dialog, and then passes the text to
 * OnJoinReasonListener.
 */
package com.velriria.smartduty.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.BaseDialog;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.CircleImageView;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;

@ContentLayout(R.layout.dialog_circle_verify)
public class CircleVerifyDialog extends BaseDialog implements View.OnClickListener{

    @Bind(R.id.iv_circle)
    CircleImageView iv_circle;
    @Bind(R.id.tv_circle_name)
    TextView tv_circle_name;
    @Bind(R.id.et_reason)
    EditText et_reason;
    @Bind(R.id.btn_ok)
    ButtonBgUi btn_ok;

    private OnJoinReasonListener okListener;

    /**
     * context is cast to Activity for image loading, so any other Context makes construction fail
     * with ClassCastException.
     */
    public CircleVerifyDialog(@NonNull Context context, String headUrl, String circleName, OnJoinReasonListener listener) {
        super(context);
        this.okListener = listener;
        // A tap outside does not close the dialog, so only the close and OK buttons end it.
        setCanceledOnTouchOutside(false);
        ImageLoader.loadImage((Activity)context, headUrl, iv_circle);
        tv_circle_name.setText(circleName);
    }

    @OnClick({R.id.btn_close, R.id.btn_ok})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close: {
                dismiss();
                break;
            }
            case R.id.btn_ok: {
                String reason = et_reason.getText().toString();
                // When StringUtils.isBlank reports the text blank, a toast is shown and the dialog
                // stays open. The listener therefore never receives blank text.
                if (StringUtils.isBlank(reason)) {
                    ToastUtils.showToastText("\u8bf7\u8f93\u5165\u52a0\u5165\u5708\u5b50\u7684\u7406\u7531");
                    break;
                }

                // The reason is read before dismissing. With a null listener, OK only closes the
                // dialog.
                dismiss();

                if (this.okListener != null) {
                    this.okListener.onOkClick(reason);
                }
                break;
            }
        }
    }

    /**
     * Receives reason text that has already passed the blank check in onClick.
     */
    public interface OnJoinReasonListener {
        void onOkClick(String reason);
    }
}
