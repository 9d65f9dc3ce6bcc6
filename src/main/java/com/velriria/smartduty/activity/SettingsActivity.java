/*
 * Settings page with three actions: an update check, editing the server address saved under
 * SPKEY_CUSTOM_IP, and logout after a confirmation dialog. The address row shows the saved value,
 * or AppConfig.baseUrl when none is saved. A new value is only written to preferences, so the
 * running app keeps its current host until restart.
 */
package com.velriria.smartduty.activity;

import android.view.View;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.SpUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.UpdateManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.dialog.CustomIpDialog;

/**
 * 设置：检查更新、服务器地址、退出登录
 */
@ContentLayout(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView settings_server_url;

    @Override
    public void initView() {
        titleView.setTitle("设置");
        settings_server_url = (TextView) findViewById(R.id.settings_server_url);
        String customIp = SpUtils.getString("SPKEY_CUSTOM_IP", "");
        // A blank or whitespace-only saved value counts as unset, so the default base URL is shown
        // instead.
        settings_server_url.setText(StringUtils.isBlank(customIp) ? AppConfig.baseUrl : customIp);
        findViewById(R.id.settings_update).setOnClickListener(this);
        findViewById(R.id.settings_server).setOnClickListener(this);
        // AppConfig 只在 useCustomHost 时读取 SPKEY_CUSTOM_IP
        findViewById(R.id.settings_server).setVisibility(AppConfig.useCustomHost ? View.VISIBLE : View.GONE);
        findViewById(R.id.settings_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_update:
                UpdateManager.getInstance().checkUpdate(true);
                break;
            // The dialog is prefilled with the address currently shown and offers
            // AppConfig.serverUrls as presets.
            case R.id.settings_server:
                // 保存到 SPKEY_CUSTOM_IP，AppConfig 启动时读取
                new CustomIpDialog(this).setupAndShow("服务器地址", "http://host:port/app/",
                        settings_server_url.getText().toString(), AppConfig.serverUrls, new CustomIpDialog.OnIpConfirmListener() {
                            @Override
                            public void onOkClick(String customIp) {
                                // Trimmed both for storage and for display, so the two hold the
                                // same text. The value is not checked here, so whatever the dialog
                                // accepts is kept.
                                SpUtils.putString("SPKEY_CUSTOM_IP", customIp.trim());
                                settings_server_url.setText(customIp.trim());
                                ToastUtils.showToastText("重启应用后生效");
                            }
                        });
                break;
            case R.id.settings_logout:
                new AlertDialogBuilder(this)
                        .setMessage("确定退出登录吗？")
                        .setCancelButton("取消", null)
                        .setConfirmButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Order: the login state is reset through LoginManager first, then
                                // ActivityStack restarts at the login page.
                                LoginManager.getInstance().logout();
                                ActivityStack.getInstance().restartToLogin();
                            }
                        })
                        .show();
                break;
        }
    }
}
