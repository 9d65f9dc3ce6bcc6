/*
 * Form for verifying a user as a member of a settled company within the project passed in the
 * "Authentication" extra. The user enters a name, picks a company through CompanyListFragment
 * (result code 98), picks a position from a two-item wheel and attaches one badge photo.
 * Submitting checks each field in turn, shows the loading dialog, uploads the photo, and then
 * sends identify with the returned URL. On success it asks ActivityStack to finish activities for
 * ProjectListFragment and closes this screen.
 */
package com.velriria.smartduty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.WheelPopup;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.adapter.ImageGridAdapter;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.api.UploadCallback;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.fragment.CompanyListFragment;
import com.velriria.smartduty.fragment.ProjectListFragment;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.model.AuthenticationInfo;
import com.velriria.smartduty.model.CompanyListResponse;
import com.velriria.smartduty.model.IdentifyResult;
import com.velriria.smartduty.routing.PhotoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 企业身份认证
 */
@ContentLayout(R.layout.activity_authentication_company)
public class AuthenticationCompanyActivity extends BaseActivity implements View.OnClickListener {
    private GridView company_gv;
    private TextView company_name, company_company, company_position;
    private EditText company_personal_name;
    private ArrayList<String> images = new ArrayList<>();
    private ImageGridAdapter adapter;
    /**
     * Must be present in the intent: initData reads its name, and the company picker and submit
     * both use it.
     */
    private AuthenticationInfo authentication;
    /**
     * Set only in onActivityResult; getAuthenticationHouseData reads its number and name.
     */
    private CompanyListResponse.Company company;

    @Override
    public void initView() {
        titleView.setTitle("身份认证");
        // Passed to CompanyListFragment and sent back on submit with its project code and name.
        authentication = (AuthenticationInfo) getIntent().getSerializableExtra("Authentication");
        company_name = (TextView) findViewById(R.id.company_name);
        company_personal_name = (EditText) findViewById(R.id.company_personal_name);
        company_company = (TextView) findViewById(R.id.company_company);
        company_position = (TextView) findViewById(R.id.company_position);
        company_gv = (GridView) findViewById(R.id.company_gv);
        findViewById(R.id.company_submit).setOnClickListener(this);
        company_company.setOnClickListener(this);
        // These two text views use the plain listener, while the rl_* rows are wired through
        // @OnClick in the generated binder; both paths end in the same onClick.
        company_position.setOnClickListener(this);

        company_personal_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the hint's space in the layout, so the row does not shift as
                // typing starts.
                if (StringUtils.isBlank(s.toString())) {
                    tv_name_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_name_hint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        company_name.setText(authentication.getName());
        // If nobody is logged in, the name field starts empty.
        final String name = LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUserInfo().userName : "";
        company_personal_name.setText(StringUtils.isBlank(name) ? "" : name);
        adapter = new ImageGridAdapter(this, images);
        company_gv.setAdapter(adapter);
        company_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a cell at or past images.size() opens the picker, so tapping an existing
                // image does nothing. Once the maximum is reached only the toast shows.
                if (position + 1 > images.size()) {
                    if (images.size() >= adapter.getMaxImages()) {
                        ToastUtils.showToastText("最多只能选择1张图片");
                    } else {
                        // Asks for one photo and keeps only files[0], so each tap adds at most one
                        // path.
                        requestMultiPhoto(1, new PhotoRequest.MultiPhotoListener() {
                            @Override
                            public void onPhotoBack(@NonNull Uri[] uris, @NonNull File[] files) {
                                if (files.length > 0) {
                                    images.add(files[0].getAbsolutePath());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }.requestUri());
                    }
                }
            }
        });
    }

    @Bind(R.id.tv_name_hint)
    TextView tv_name_hint;

    @OnClick({R.id.rl_name, R.id.rl_position, R.id.rl_company})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_name:
                KeyboardUtils2.showKeyboard(this, company_personal_name);
                break;
            case R.id.company_company:
            case R.id.rl_company:
                CompanyListFragment.startAct(this, authentication, 98);
                break;
            case R.id.company_position:
            case R.id.rl_position:
                final List<String> list = new ArrayList<>();
                list.add("员工");
                list.add("企业联系人");

                String selectedText= company_position.getText().toString();

                // The wheel opens on the current choice: the text is only ever set from this list,
                // so "企业联系人" gives index 1 and blank text gives 0.
                WheelPopup popup = new WheelPopup<String>(this,
                        list, StringUtils.isBlank(selectedText) ? 0: list.indexOf(selectedText),
                        new WheelPopup.OnOkClickListener() {
                    @Override
                    public void onOkClick(int position) {
                        company_position.setText(list.get(position));
                    }
                }) {
                    @Override
                    public String getItemString(@NonNull String item) {
                        return item;
                    }
                };
                popup.show();
                break;
            case R.id.company_submit:
                // The name is checked after trimming, so " A " trims to one character and is
                // rejected. Only the first failing check shows a toast.
                if (TextUtils.isEmpty(company_personal_name.getText().toString()) || company_personal_name.getText().toString().trim().length() < 2) {
                    ToastUtils.showToastText("请输入正确姓名");
                } else if (TextUtils.isEmpty(company_company.getText().toString())) {
                    ToastUtils.showToastText("请选择公司");
                } else if (TextUtils.isEmpty(company_position.getText().toString())) {
                    ToastUtils.showToastText("请选择职位");
                } else if (images.size() < 1) {
                    ToastUtils.showToastText("请上传工牌");
                } else {
                    submitCompany();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 98 matches the request code passed to CompanyListFragment.startAct; the chosen Company
        // arrives under "EXTRA_DATA".
        if (resultCode == Activity.RESULT_OK && requestCode == 98) {
            company = (CompanyListResponse.Company) data.getSerializableExtra("EXTRA_DATA");
            company_company.setText(company.getName());
        }
    }

    public void submitCompany() {
        // The dialog is dismissed either on upload error or in onAfter of the identify call.
        loadDialog.show();
        SmartDutyApi.uploadFile(this, new UploadCallback() {
            @Override
            public void onUploadSuccess(@NonNull List<String> infos) {
                // Only one file is uploaded, so the first URL is the badge image.
                getAuthenticationHouseData(infos.get(0));
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                super.onError(call, e, id);
                loadDialog.dismiss();
            }
        }, new File(images.get(0)));
    }

    /**
     * 提交数据
     */
    public void getAuthenticationHouseData(String url) {
        // The position is sent as a code: "员工" maps to "04" and anything else, which here can only
        // be "企业联系人", maps to "05". The mobile number is empty when nobody is logged in.
        SmartDutyApi.identify(AuthenticationCompanyActivity.this, LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUserInfo().mobile : "",
                company_personal_name.getText().toString(), company.getSettledCompanyNo(), company.getName(), url,
                authentication.getProjectCode(), authentication.getName(), company_position.getText().toString().trim().equals("员工") ? "04" : "05", new BaseCallback<IdentifyResult>() {
                    @Override
                    public void onBusinessSuccess(@NonNull IdentifyResult data) {
                        ToastUtils.showToastText(data.getResult());
                        ActivityStack.getInstance().finishFragmentActivities(ProjectListFragment.class);
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        loadDialog.dismiss();
                    }
                });
    }

}
