/*
 * A small status popup showing an image and a title. It closes on a tap inside or outside, or on
 * its own three seconds after showTimed. The constructor binds the two annotated fields through
 * ButterKnife, and showTimed writes to them.
 */
package com.velriria.smartduty.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.BaseDialog;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.smartduty.R;

@ContentLayout(R.layout.dialog_status)
public class StatusDialog extends BaseDialog {

    @Bind(R.id.iv_image)
    ImageView iv_image;

    @Bind(R.id.tv_title)
    TextView tv_title;

    public StatusDialog(@NonNull Context context) {
        super(context);

        // Fills iv_image and tv_title through StatusDialog$$ViewBinder; both stay null until this
        // runs.
        ButterKnife.bind(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    public void showTimed(String title, @DrawableRes int imgResId) {
        tv_title.setText(title);
        iv_image.setImageDrawable(ResourceUtils.getDrawable(imgResId));

        // The dismiss is posted on the image view 3000 ms ahead. Calling showTimed again before
        // then queues another dismiss, and the earlier one still fires.
        iv_image.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusDialog.this.dismiss();
            }
        }, 3000);

        super.show();
    }
}
