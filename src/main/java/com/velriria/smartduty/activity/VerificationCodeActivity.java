/*
 * Confirms a verification code for account recovery. The account details and the expected code
 * arrive in the launching Intent, and a 60-second countdown runs on the time label. When the code
 * view reports complete input, the typed text is compared with the stored code. A match sends
 * findPassword with the account fields and the typed code, then closes the screen on success; a
 * mismatch only shows a toast. When the countdown ends the resend label appears, and tapping it
 * requests a new SMS whose returned code replaces the stored one and restarts the countdown.
 */
package com.velriria.smartduty.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.ErrorHandler;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.model.AccountParameter;
import com.velriria.smartduty.model.VerificationCodeResponse;
import com.velriria.smartduty.view.EditVerifyCodeView;

import okhttp3.Call;

@ContentLayout(R.layout.activity_verification_code)
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditVerifyCodeView verifyCodeView;
    private TextView verification_code_time;
    private TextView code_resend;
    private TextView code_original_phone; //收取验证码的手机号
    /**
     * Seconds left; each countdown tick subtracts one, and it is reset to 60 once it reaches 0.
     */
    private int mSendVerificationCodeTime = 60;//倒计时 次数
    private AccountParameter accountParamter;
    /**
     * Code the typed input must equal; set from the Intent and replaced by each successful resend.
     * If it stays null, equals fails and every completed entry shows the error toast.
     */
    private String verification_code = null;

    @Override
    public void initView() {
        verifyCodeView = (EditVerifyCodeView) findViewById(R.id.verify_code_view);
        verification_code_time = (TextView) findViewById(R.id.verification_code_time);
        code_original_phone = (TextView) findViewById(R.id.code_original_phone);
        code_resend = (TextView) findViewById(R.id.code_resend);
        code_resend.setOnClickListener(this);
        verification_code = getIntent().getStringExtra("VerificationCode");
        accountParamter = (AccountParameter) getIntent().getSerializableExtra("accountParamter");
        // Starts the first countdown as soon as the views exist; the resend label is only shown
        // once it runs out.
        VerificationCodeTime();
    }

    @Override
    public void initData() {
        // Relies on accountParamter having been read from the Intent in initView.
        code_original_phone.setText(accountParamter.getNewMobile());
        verifyCodeView.setInputCompleteListener(new EditVerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                if (verifyCodeView.getEditContent().equals(verification_code)) {
                    postRecoverAccountCode();
                } else {
                    ToastUtils.showToastText("验证码错误");
                }
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    @OnClick(R.id.btn_back)
    @Override
    public void onClick(View view) {
        // btn_back reaches here through the ButterKnife binding, and code_resend through the
        // listener set in initView.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.code_resend:
                // Hiding the label before the request keeps it from being tapped again while the
                // SMS is pending.
                code_resend.setVisibility(View.GONE);
                getVerificationCode();
                break;
            default:
                break;
        }
    }

    public void getVerificationCode() {
        // On success the server's code becomes the one entries are checked against, and a new
        // countdown starts from 60 because the previous countdown reset the counter when it
        // finished.
        SmartDutyApi.sendSms(VerificationCodeActivity.this, 1, accountParamter.getNewMobile(), new BaseCallback<VerificationCodeResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull VerificationCodeResponse response) {
                ToastUtils.showToastText("发送验证码成功!");
                verification_code = response.getResult();
                VerificationCodeTime();
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                super.onError(call, e, id);
                // No new code was sent, so resend is offered again.
                code_resend.setVisibility(View.VISIBLE);
            }
        });
    }

    public void postRecoverAccountCode() {
        SmartDutyApi.findPassword(VerificationCodeActivity.this, accountParamter.getMobile(), accountParamter.getNewMobile(), accountParamter.getIdCardNo(), accountParamter.getUserName(), verifyCodeView.getEditContent(), new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse modle) {
                ToastUtils.showToastText("找回密码成功！");
                finish();
            }
        });
    }


    private void initVerificationCodeResult(VerificationCodeResponse response) {
        // A code of 10000 takes the success path, as in getVerificationCode; any other code goes
        // to ErrorHandler with the response's code and desc.
        if (response.getCode() == 10000) {
            ToastUtils.showToastText("发送验证码成功!");
            verification_code = response.getResult();
            VerificationCodeTime();
        } else {
            ErrorHandler.handleError(response.code, response.desc);
        }
    }

    public void initRecoverAccountResult(BaseResponse response) {
        if (response.getCode() == 10000) {
            ToastUtils.showToastText("找回密码成功！");
            finish();
        } else {
            ErrorHandler.handleError(response.code, response.desc);
        }
    }

    private void VerificationCodeTime() {
        // Runs once per second by re-posting itself. Starting from 60, the label shows 0:59, then
        // 0:09 when the count drops to 9, and 0:00 at 0; the following call sees 0, shows resend
        // and resets the count to 60.
        if (mSendVerificationCodeTime <= 0) {
            code_resend.setVisibility(View.VISIBLE);
            mSendVerificationCodeTime = 60;
        } else {
            verification_code_time.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSendVerificationCodeTime -= 1;

                    if (mSendVerificationCodeTime < 10) {
                        verification_code_time.setText(String.valueOf("0:0" + mSendVerificationCodeTime));
                    } else {
                        verification_code_time.setText(String.valueOf("0:" + mSendVerificationCodeTime));
                    }
                    VerificationCodeTime();
                }
            }, 1000);
        }
    }
}
