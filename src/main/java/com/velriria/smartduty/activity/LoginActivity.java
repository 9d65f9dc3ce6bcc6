/*
 * Login screen for phone number plus SMS code. An existing session skips straight to MainActivity;
 * otherwise the send button requests a code and then counts down 60 seconds through handler-posted
 * ticks, and the login button validates both fields, calls the login API behind a loading dialog,
 * stores the session, opens MainActivity and, for unverified users, the project list, then
 * finishes.
 */
package com.velriria.smartduty.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.fragment.ProjectListFragment;
import com.velriria.smartduty.model.AuthResponse;
import com.velriria.smartduty.model.VerificationCodeResponse;

/**
 * 登录（手机号 + 短信验证码），已登录时直接进入首页
 */
@ContentLayout(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText login_mobile;
    private EditText login_code;
    private TextView login_send_code;
    private int countDown = 0;// 重发倒计时（秒）

    @Override
    public void initView() {
        // restartToLogin 传 isToLogin=true，此时不自动进入首页
        if (!getIntent().getBooleanExtra("isToLogin", false) && LoginManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            // finish removes the login screen, so back from MainActivity does not return to it;
            // return skips binding views that will not be used.
            finish();
            return;
        }
        login_mobile = (EditText) findViewById(R.id.login_mobile);
        login_code = (EditText) findViewById(R.id.login_code);
        login_send_code = (TextView) findViewById(R.id.login_send_code);
        login_send_code.setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_recover_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = login_mobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_send_code:
                // Taps during the countdown are ignored, so a code cannot be requested again until
                // it reaches 0.
                if (countDown > 0) return;
                if (!StringUtils.isPhoneNumber(mobile)) {
                    ToastUtils.showToastText("请输入正确的手机号码");
                    return;
                }
                SmartDutyApi.sendSms(this, 1, mobile, new BaseCallback<VerificationCodeResponse>() {
                    @Override
                    public void onBusinessSuccess(@NonNull VerificationCodeResponse response) {
                        ToastUtils.showToastText("发送验证码成功!");
                        // The countdown starts only on a successful send, so a failed request can
                        // be retried at once.
                        countDown = 60;
                        tick();
                    }
                });
                break;
            case R.id.login_button:
                String code = login_code.getText().toString().trim();
                // The phone number is checked before the code, so with both wrong only the phone
                // message shows.
                if (!StringUtils.isPhoneNumber(mobile)) {
                    ToastUtils.showToastText("请输入正确的手机号码");
                } else if (StringUtils.isBlank(code)) {
                    ToastUtils.showToastText("验证码不能为空");
                } else {
                    login(mobile, code);
                }
                break;
            case R.id.login_recover_account:
                startActivity(new Intent(this, RecoverAccountActivity.class));
                break;
        }
    }

    private void login(String mobile, String code) {
        loadDialog.show();
        SmartDutyApi.login(this, mobile, code, new BaseCallback<AuthResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull AuthResponse response) {
                // With no result the user stays on this screen and can try again.
                if (response.getResult() == null) {
                    ToastUtils.showToast(R.string.request_data_error);
                    return;
                }
                // The session is stored before MainActivity is started.
                LoginManager.getInstance().onLoginSuccess(response.getResult());
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // 未认证：登录后进入身份认证（可跳过）
                if (response.getIsAuth() != null && response.getIsAuth() == 0) {
                    // Called after MainActivity is started; a null isAuth skips it, like any value
                    // other than 0.
                    ProjectListFragment.startAct(LoginActivity.this, true, true);
                }
                finish();
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    private void tick() {
        // Trace from 60: each tick shows the value, decrements and reposts after 1s, so the label
        // reads 60s down to 1s and then resets; countDown is already 0 during the last second, so
        // resending is allowed then.
        if (countDown <= 0) {
            login_send_code.setText("获取验证码");
            return;
        }
        login_send_code.setText(countDown + "s");
        countDown--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
