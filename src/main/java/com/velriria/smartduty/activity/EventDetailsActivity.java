/*
 * Shows one event registration passed as the "eventRegistrationModel" extra: cover image, title,
 * address, start time, a coloured status badge, an optional ticket QR code and, while cancelling
 * is still allowed, a cancel control. initView reads the model, closing the screen with a toast
 * when it is missing. initData then fills the views from it. The cancel control opens a
 * confirmation dialog, and its confirm button runs requestCancelEnroll.
 */
package com.velriria.smartduty.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.ActivityToggle;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.model.EventRegistrationModel;
import com.velriria.smartduty.model.StatusResponse;
import com.velriria.smartduty.routing.QrCodeUtil;

import org.greenrobot.eventbus.EventBus;

@ContentLayout(R.layout.activity_event_details)
public class EventDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView event_details_header_image;
    private TextView event_details_title;
    private TextView event_details_address;
    private TextView event_details_time;
    private ButtonBgUi event_details_status;
    private TextView event_cancel;
    private EventRegistrationModel model;
    private ImageView zxing_image;
    private LinearLayout event_layout;
    /**
     * Assigned by EventDetailsActivity$$ViewBinder rather than by findViewById. It must therefore
     * keep package access.
     */
    @Bind(R.id.ll_qr_code)
    ViewGroup ll_qr_code;

    @Override
    public void initView() {
        titleView.setTitle("活动详情")
                .setDividerVisible(false);

        model = (EventRegistrationModel) getIntent().getSerializableExtra("eventRegistrationModel");

        if (model == null) {
            ToastUtils.showToastText("活动详情数据为空");
            finish();
            return;
        }

        zxing_image = (ImageView) findViewById(R.id.zxing_image);

        event_details_header_image = (ImageView) findViewById(R.id.event_details_header_image);
        event_details_title = (TextView) findViewById(R.id.event_details_title);
        event_details_address = (TextView) findViewById(R.id.event_details_address);
        event_details_time = (TextView) findViewById(R.id.event_details_time);
        event_details_status = (ButtonBgUi) findViewById(R.id.event_details_status);
        event_layout = (LinearLayout) findViewById(R.id.event_layout);
        event_cancel = (TextView) findViewById(R.id.event_cancel);
        event_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Glide.with(this).load(model.getImgUrl()).placeholder(R.drawable.default_image).into(event_details_header_image);
        //活动图片大小
        ViewUtils.setSize(event_details_header_image, null, DeviceUtil.getScreenWidth() * 2 / 5);

        event_details_title.setText(model.getTitle());
        event_details_address.setText(model.getAddr());

        if (!StringUtils.isBlank(model.getBeginDate())) {
            // beginDate holds epoch milliseconds as text. A blank value leaves the time view
            // unset.
            event_details_time.setText(TimeUtils.formatTime(Long.parseLong(model.getBeginDate()), TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM));
        }
        event_details_title.setText(model.getTitle());

        boolean isShow = false;
        // "01" shows "待使用" and "02" shows "已使用". Any other status falls through to "已过期". The
        // cancel layout can appear only in the "01" branch.
        if (model.getStatus().equals("01")) {
            event_details_status.setText("待使用");
            event_details_status.setTextColor(Color.parseColor("#6BAAFF"));
            event_details_status.strokeColor = Color.parseColor("#6BAAFF");
            event_details_status.updateBackground();
            if (!StringUtils.isBlank(model.getBeginDate())) {   //距开始时间是否超过一天
                // Cancelling is offered only while the current time is more than one day before
                // the start. For example, an event starting in 30 hours shows the layout and one
                // starting in 20 hours hides it. A blank beginDate keeps it hidden.
                isShow = System.currentTimeMillis() < (Long.parseLong(model.getBeginDate()) - TimeUtils.DurationUnit.DAY.getTime()) ? true : false;
            }
            event_layout.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
        } else if (model.getStatus().equals("02")) {
            event_details_status.setText("已使用");
            event_details_status.setTextColor(Color.parseColor("#A38CFF"));
            event_details_status.strokeColor = Color.parseColor("#A38CFF");
            event_details_status.updateBackground();
            event_layout.setVisibility(View.GONE);
        } else {
            event_details_status.setText("已过期");
            event_details_status.setTextColor(Color.parseColor("#666666"));
            event_details_status.strokeColor = Color.parseColor("#666666");
            event_details_status.updateBackground();
            event_layout.setVisibility(View.GONE);
        }

        // A needTicket of 0 hides the QR container. Any other value encodes a ticket URL built
        // from the configured base URL and the enrollId into the image.
        if(model.needTicket==0){
            ll_qr_code.setVisibility(View.GONE);
        }else{
            Bitmap qr_code = QrCodeUtil.createQrCode(AppConfig.baseUrl + "sdhome/activity/ticketUrl.do?shareType=horoy_share&enrollId=" + model.getEnrollId(), 400);
            zxing_image.setImageBitmap(qr_code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_cancel:
                new AlertDialogBuilder(this)
                        .setMessage("确定取消报名吗？")
                        .setCancelButton("我再想想", null)
                        .setConfirmButton("取消报名",new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                requestCancelEnroll();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }

    }

    private void requestCancelEnroll() {
        loadDialog.show();
        // Sends the activity id with false as the enroll flag. The loading dialog shown just
        // before is closed in onAfter.
        SmartDutyApi.enrollActivity(this, false, model.getActivityId(), new BaseCallback<StatusResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull StatusResponse response) {
                // The cancel counts as successful only when result is present and its status is
                // "0". Otherwise the user sees "操作失败" and the screen stays open.
                if (response.result == null || StringUtils.isBlank(response.result.status) || !response.result.status.equals("0")) {
                    ToastUtils.showToastText("操作失败");
                    return;
                }

                finish();
                // Posts the activity id with false so that other screens can update their
                // enrollment state.
                EventBus.getDefault().post(new ActivityToggle(model.getActivityId(), false));
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }
}
