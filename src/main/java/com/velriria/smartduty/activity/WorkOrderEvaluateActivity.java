/*
 * Lets the user rate and review a work order. The order arrives in the Intent under "MineOrders",
 * and its service name, content and time are shown. A star bar and a text box collect the score
 * and comment. The text watcher enables the submit button only while the box has text, and the
 * click handler still checks for a rating above 0 and non-empty text before submitting. A
 * successful submission posts BlockFlag(true) on the default EventBus and closes the screen.
 */
package com.velriria.smartduty.activity;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.BlockFlag;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.model.OrderList;
import com.velriria.smartduty.view.HoroyRatingBar;

import org.greenrobot.eventbus.EventBus;

@ContentLayout(R.layout.activity_work_order_evaluate)
public class WorkOrderEvaluateActivity extends BaseActivity {
    private TextView work_order_evaluate_type;
    private TextView work_order_evaluate_des;
    private TextView work_order_evaluate_time;
    private EditText work_order_evaluate_content;
    private Button work_order_evaluate_button;
    private HoroyRatingBar rb_normal;

    private OrderList.WorkOrderDetail workOrder;
    /**
     * Latest star rating from the bar; it stays 0 until the user rates, and the click handler
     * rejects 0.
     */
    private float score = 0;


    @Override
    public void initView() {
        titleView.setTitleText("评价");
        work_order_evaluate_type = (TextView) findViewById(R.id.work_order_evaluate_type);
        work_order_evaluate_des = (TextView) findViewById(R.id.work_order_evaluate_des);
        work_order_evaluate_time = (TextView) findViewById(R.id.work_order_evaluate_time);
        work_order_evaluate_content = (EditText) findViewById(R.id.work_order_evaluate_content);
        work_order_evaluate_button = (Button) findViewById(R.id.work_order_evaluate_button);
        rb_normal = (HoroyRatingBar) findViewById(R.id.rb_normal);
        // Starting the bar at zero matches score's initial 0, so an untouched bar cannot be
        // submitted.
        rb_normal.setStar(0);
    }

    @Override
    public void initData() {
        workOrder = (OrderList.WorkOrderDetail) getIntent().getSerializableExtra("MineOrders");
        work_order_evaluate_type.setText(workOrder.getServiceName());
        work_order_evaluate_des.setText(workOrder.getContent());
        work_order_evaluate_time.setText(workOrder.getDateTime());

        rb_normal.setOnRatingChangeListener(new HoroyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                score = ratingCount;
            }
        });
        work_order_evaluate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is checked before the text, so when neither is given only the rating
                // toast appears.
                if (score <= 0) {
                    ToastUtils.showToastText("请先打分！");
                } else if (TextUtils.isEmpty(work_order_evaluate_content.getText().toString())) {
                    ToastUtils.showToastText("请输入您的鞭策");
                } else {
                    // Disabled while the request is out to stop duplicate submissions; onAfter
                    // turns it back on.
                    work_order_evaluate_button.setEnabled(false);
                    getWorkOrderEvaluateData();
                }
            }
        });

        work_order_evaluate_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character enables the button and swaps in the active background; clearing
                // the box disables it and restores the other background.
                if (s.length() > 0) {
                    work_order_evaluate_button.setEnabled(true);
                    work_order_evaluate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_button_background_true));
                } else {
                    work_order_evaluate_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_background));
                    work_order_evaluate_button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void getWorkOrderEvaluateData() {
        loadDialog.show();
        // The float score is rounded and sent as text, so 3.5 stars becomes "4" and 2.4 becomes
        // "2".
        SmartDutyApi.evaluateWorkOrder(WorkOrderEvaluateActivity.this, workOrder.getId(), work_order_evaluate_content.getText().toString(), "" + Math.round(score),
                new BaseCallback<BaseResponse>() {
                    @Override
                    public void onBusinessSuccess(@NonNull BaseResponse modle) {
                        // Posted before finish so subscribers get the event while this screen is
                        // closing.
                        EventBus.getDefault().post(new BlockFlag(true));
                        ToastUtils.showToastText("谢谢您的评价，欢迎你再次使用!");
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        loadDialog.dismiss();
                        work_order_evaluate_button.setEnabled(true);
                    }
                });
    }

}
