/*
 * Shows a centered, cancellable dialog with a title, a bitmap image and a close button. The
 * constructor binds the views and sets the window behaviour. showQrCode then fills the title and
 * image, wires the close button and shows the dialog.
 */
package com.velriria.smartduty.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.BaseDialog;
import com.velriria.smartduty.R;

/**
 * 二维码对话框
 */
@ContentLayout(R.layout.dialog_qr_code)
public class QrCodeDialog extends BaseDialog {

    @Bind(R.id.btn_close) ImageView btn_close;
    @Bind(R.id.iv_qr_code) ImageView iv_qr_code;
    @Bind(R.id.tv_title) TextView tv_title;

    public QrCodeDialog(@NonNull Context context) {
        super(context);
        // ButterKnife.bind searches the dialog's views, so the layout must already be in place
        // when super(context) returns. Otherwise the required lookups throw.
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if(getWindow() != null)
            getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    //<editor-fold desc="Public API">

    /**
     * 显示二维码
     *
     * @param title 标题
     * @param bitmap 二维码
     */
    public void showQrCode(String title, Bitmap bitmap) {
        tv_title.setText(title);
        iv_qr_code.setImageBitmap(bitmap);
        // The close listener is reattached on each showQrCode call and replaces the previous one.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.show();
    }
    //</editor-fold>
}
