/*
 * Collects the user's name, original phone and new phone to recover an account, checks them, and
 * requests an SMS code for the new phone. On success it passes the returned code and the filled
 * AccountParameter to VerificationCodeActivity, then closes.
 */
package com.velriria.smartduty.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.model.AccountParameter;
import com.velriria.smartduty.model.VerificationCodeResponse;

/**
 * 恢复账户
 */
@ContentLayout(R.layout.activity_recover_account)
public class RecoverAccountActivity extends BaseActivity implements View.OnClickListener {
    private EditText account_name;
    private EditText account_id_card;
    private EditText account_original_phone;
    private EditText account_new_phone;

    /**
     * Created once and reused; each passing validation overwrites its fields before the SMS
     * request.
     */
    private AccountParameter accountParamter = new AccountParameter();

    @Override
    public void initView() {
        // 获取验证码
        findViewById(R.id.obtain_verification_code).setOnClickListener(this);
        account_name = (EditText) findViewById(R.id.account_name);
        account_id_card = (EditText) findViewById(R.id.account_id_card);
        account_original_phone = (EditText) findViewById(R.id.account_original_phone);
        account_new_phone = (EditText) findViewById(R.id.account_new_phone);
    }

    /**
     * Nothing to prepare, since all values are read from the form when the code button is tapped.
     */
    @Override
    public void initData() {

    }

    /**
     * Only btn_back is bound by annotation; obtain_verification_code gets this listener in
     * initView.
     */
    @OnClick({R.id.btn_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                //  返回
                finish();
                break;

            // Checks run in order and stop at the first failure, with one toast each: name empty,
            // original phone empty, original phone format, new phone empty, new phone format.
            case R.id.obtain_verification_code:
                // 获取验证码
                if (TextUtils.isEmpty(account_name.getText().toString())) {
                    ToastUtils.showToastText("姓名不能为空");
                } else if (TextUtils.isEmpty(account_original_phone.getText().toString())) {
                    ToastUtils.showToastText("原手机号码不能为空");
                } else if (!StringUtils.isPhoneNumber(account_original_phone.getText().toString())) {
                    ToastUtils.showToastText("请输入正确的原手机号码");
                } else if (TextUtils.isEmpty(account_new_phone.getText().toString())) {
                    ToastUtils.showToastText("新手机手机号码不能为空");
                } else if (!StringUtils.isPhoneNumber(account_new_phone.getText().toString())) {
                    ToastUtils.showToastText("请输入正确的新手机号码");
                } else {
                    // 身份证号置空
                    accountParamter.setIdCardNo("");
                    // 原手机号码
                    accountParamter.setMobile(account_original_phone.getText().toString());
                    // 新手机手机号码
                    accountParamter.setNewMobile(account_new_phone.getText().toString());
                    // 姓名
                    accountParamter.setUserName(account_name.getText().toString());
                    // Reached only when every check passes, so the parameter is complete when the
                    // request is made.
                    getVerificationCode();
                }
                break;
        }
    }

    /**
     * 获取验证码校验
     */
    public void getVerificationCode() {
        // The SMS code is requested for the new phone number taken from the parameter just filled.
        SmartDutyApi.sendSms(this, 1, accountParamter.getNewMobile(), new BaseCallback<VerificationCodeResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull VerificationCodeResponse codeResponse) {
                ToastUtils.showToastText("发送验证码成功!");
                Intent intent = new Intent(RecoverAccountActivity.this, VerificationCodeActivity.class);
                // The server's result travels under the VerificationCode key, together with the
                // account parameters.
                intent.putExtra("VerificationCode", codeResponse.getResult());

                // 修改帐号的实体类
                intent.putExtra("accountParamter", accountParamter);
                startActivity(intent);
                // finish removes the form, so pressing back from the verification screen does not
                // return to it.
                finish();
            }
        });
    }
}
