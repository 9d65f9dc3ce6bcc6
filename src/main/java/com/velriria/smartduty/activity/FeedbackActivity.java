/*
 * Lets the user type a suggestion and submit it with the title bar's right-hand button. onCreate
 * logs a MobclickAgent "suggest" event. initView sets the title, a live character counter and a
 * delayed keyboard popup. onClick sends non-empty text through SmartDutyApi.submitSuggestion,
 * which closes the screen on success.
 */
package com.velriria.smartduty.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.umeng.analytics.MobclickAgent;

@ContentLayout(R.layout.activity_feed_back)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled by FeedbackActivity$$ViewBinder, so it must not be private.
     */
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.tv_text_count)
    TextView tv_text_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "suggest");
    }

    @Override
    public void initView() {
        titleView
            .setTitle("意见建议")
            .setRightText("提交")
            .setRightClickListener(this);

        //监听内容变化
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Displays the current length against 120. For example, 35 characters shows
                // "35/120". This counter does not block longer input.
                tv_text_count.setText(s.length()+"/120");
            }
        });
        // The keyboard is requested 500 ms later, which gives the layout time to attach et_content
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils2.showKeyboard(FeedbackActivity.this, et_content);
            }
        }, 500);
    }

    @Override
    public void initData() {

    }

    //发送反馈信息接口
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Only a zero-length entry is rejected here. Text made of spaces is still
                // submitted.
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    ToastUtils.showToastText("请输入内容");
                } else {
                    postSuggestionsData();
                }
                break;
        }
    }

    public void postSuggestionsData() {
        // The loading dialog is shown before the request and dismissed in onAfter. On success the
        // screen also finishes.
        loadDialog.show();
        SmartDutyApi.submitSuggestion(this, et_content.getText().toString(), new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse response) {
                ToastUtils.showToastText("谢谢您的意见反馈，我们会尽快处理!");
                finish();
            }
            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }
}
