/*
 * Edits a nickname. The field is prefilled from the "nikeName" extra. The title bar's save action
 * checks that the trimmed text is non-empty and at most 12 characters, then returns it under the
 * same "nikeName" key with RESULT_OK and closes.
 */
package com.velriria.smartduty.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.view.ComonClearEditText;

/**
 * 更改昵称
 */
@ContentLayout(R.layout.activity_change_username)
public class ChangeUsernameActivity extends BaseActivity implements View.OnClickListener {


    private ComonClearEditText change_username_et;
    private String nikeName;

    @Override
    public void initView() {
        titleView.setTitle("昵称").setRightText("保存").setRightTextColor(ResourceUtils.getColor(R.color.white)).setRightClickListener(this);
        change_username_et = (ComonClearEditText) findViewById(R.id.change_username_et);
    }

    @Override
    public void initData() {
        nikeName = getIntent().getStringExtra("nikeName");
        change_username_et.setText(nikeName);
    }

    @Override
    public void onClick(View v) {
        String name=change_username_et.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtils.showToastText("昵称不能为空!");
        }else if (name.length() > 12){
            ToastUtils.showToastText("昵称不能超过12位!");
        } else {
            Intent intent = new Intent();
            // The untrimmed text is put in the result, so spaces around an accepted name reach the
            // caller.
            intent.putExtra("nikeName", change_username_et.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }
}
