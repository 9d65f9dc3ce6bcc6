/*
 * Lets a logged-in user file an incident or repair report for the currently selected project.
 * initView closes the screen if no project or user is available; otherwise it loads the report
 * types and the user's houses and preselects the first house. initData prefills name and phone and
 * keeps a live character counter. Submitting checks the fields, then asks for a report type in a
 * bottom dialog. Choosing one either uploads the photos first and submits with their URLs, or
 * submits at once. typeList, houseList and selectHouse are filled by network callbacks and read
 * later by the click handlers.
 */
package com.velriria.smartduty.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.IosBottomDialog;
import com.velriria.horoysdk.framework.dialog.WheelPopup;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.House;
import com.velriria.smartduty.model.ItemDetail;
import com.velriria.smartduty.model.ItemListResponse2;
import com.velriria.smartduty.model.NoticeDetailListResponse;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.UserInfo;
import com.velriria.smartduty.api.UploadCallback;
import com.velriria.smartduty.view.PickMultiPhotoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@ContentLayout(R.layout.activity_report_repair)
public class ReportRepairActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned by the generated ViewBinder rather than findViewById, so it must stay non-private
     * for the binder to write it.
     */
    @Bind(R.id.pick_photo_view)
    PickMultiPhotoView pick_photo_view;
    private EditText report_repair_et, report_address, report_phone, report_name;
    private TextView et_count;
    /**
     * Captured once in initView; submission later reads homeProject without a null check because
     * the screen closes when either value is missing.
     */
    private ProjectInfo homeProject;
    private UserInfo userInfo;
    /**
     * Starts empty and is appended to by getReportRepairData's callback; alertBottomView refuses
     * to open while it is still empty.
     */
    private List<ItemDetail> typeList = new ArrayList<>();
    /**
     * Defaults to the first house returned by the server, then follows the wheel picker. It stays
     * null if the list never arrives or is empty, and submission then sends an empty house code.
     */
    private House selectHouse;
    private List<House> houseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a "repair" analytics event each time the activity is created.
        MobclickAgent.onEvent(this, "repair");
    }

    @Override
    public void initView() {
        // The right-hand submit text routes its clicks to this activity's onClick, where the
        // tv_title_right case handles submission.
        titleView.setTitleText("报事报修").setRightText("提交").setRightClickListener(this);

        report_repair_et = (EditText) findViewById(R.id.report_repair_et);
        report_address = (EditText) findViewById(R.id.report_address);
        report_phone = (EditText) findViewById(R.id.report_phone);
        report_name = (EditText) findViewById(R.id.report_name);
        et_count = (TextView) findViewById(R.id.et_count);


        homeProject= ProjectManager.getInstance().getSelectedProject();
        // The user is read only when logged in, so a logged-out session takes the "no user data"
        // branch below.
        userInfo= LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUserInfo() : null;
        if (homeProject==null){
            ToastUtils.showToastText("没有获取到项目数据");
            finish();
        }else if (userInfo==null){
            ToastUtils.showToastText("没有获取到用户数据");
            finish();
        }else{
            getReportRepairData();
            // The request is asynchronous, so the address field shows whatever was typed until the
            // response arrives; a null or empty result leaves selectHouse null.
            SmartDutyApi.getHouseListByUser(this, "02", new BaseCallback<NoticeDetailListResponse>() {
                @Override
                public void onBusinessSuccess(@NonNull NoticeDetailListResponse res) {
                    houseList=res.getResult();
                    if (houseList!=null&&houseList.size()>0){
                        selectHouse=houseList.get(0);
                        // The first house's name overwrites the address field, replacing any text
                        // the user typed before the response came back.
                        report_address.setText(selectHouse.getHouseName());
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        report_name.setText(userInfo.getUserName());
        report_phone.setText(userInfo.getMobile());

        report_repair_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length of the content. The toast fires on every change once
                // the length is 120 or more, e.g. at 120 and again at 121.
                et_count.setText("" + s.length());
                if (s.length() >= 120)
                    ToastUtils.showToastText("最多只能输入120个字符!");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    @OnClick({R.id.rl_pick_addr,  R.id.ll_name,  R.id.ll_phone,R.id.ll_addr})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a row focuses its field and opens the keyboard for it.
            case R.id.ll_name:  //姓名
                KeyboardUtils2.showKeyboard(this, report_name);
                break;
            case R.id.ll_addr:  //地址
                KeyboardUtils2.showKeyboard(this, report_address);
                break;
            case R.id.ll_phone:  //手机
                KeyboardUtils2.showKeyboard(this, report_phone);
                break;
            case R.id.rl_pick_addr: //地址选择
                // The picker needs the house list from initView; until it loads, or if it came
                // back empty, only a toast is shown.
                if (houseList==null||houseList.size()==0){
                    ToastUtils.showToastText("没有更多地址可以选择");
                }else{
                    KeyboardUtils2.hideKeyboard(this);
                    // The wheel starts at the index of the current house, or at 0 when none is
                    // chosen yet.
                    new WheelPopup<House>(this,houseList,selectHouse==null?0:houseList.indexOf(selectHouse),new WheelPopup.OnOkClickListener() {
                        @Override
                        public void onOkClick(int position) {
                            // The chosen position indexes the same houseList the wheel was built
                            // from.
                            selectHouse=houseList.get(position);
                            report_address.setText(selectHouse.getHouseName());
                        }
                    }){
                        @Override
                        public String getItemString(@NonNull House object) {
                            return object.getHouseName();
                        }
                    }.show();
                }
                break;
            case R.id.tv_title_right: //提交
                // Checks run in order: name, phone present, phone format, address, then content.
                // The first failure shows its toast and returns, so each tap produces one message.
                if (StringUtils.isBlank(report_name.getText().toString())) {
                    ToastUtils.showToastText("姓名不能为空");
                    return;
                }
                if (StringUtils.isBlank(report_phone.getText().toString())) {
                    ToastUtils.showToastText("手机不能为空");
                    return;
                }
                if (!StringUtils.isPhoneNumber(report_phone.getText().toString())) {
                    ToastUtils.showToastText("手机号码输入错误");
                    return;
                }
                // The address uses isEmpty rather than isBlank, so spaces alone pass here, while
                // the other fields are checked with isBlank.
                if (TextUtils.isEmpty(report_address.getText().toString())) {
                    ToastUtils.showToastText("地址不能为空");
                    return;
                }

                if (StringUtils.isBlank(report_repair_et.getText().toString())) {
                    ToastUtils.showToastText("请输入报事内容");
                    return;
                }

                KeyboardUtils2.hideKeyboard(this);

                // The report type is asked for only after validation passes, and choosing an item
                // in that dialog performs the actual submission.
                alertBottomView();
                break;
        }
    }



    public void alertBottomView() {
        // If the type request hasn't returned yet or yielded nothing, no dialog opens and nothing
        // is submitted.
        if (typeList == null || typeList.size() == 0) {
            Toast.makeText(this, "没有获取到数据", Toast.LENGTH_SHORT).show();
            return;
        }
        IosBottomDialog alertBottom = new IosBottomDialog(this);

        // One listener serves all items; its position matches typeList because the items are added
        // in list order below.
        IosBottomDialog.OnItemClickListener2 listener = new IosBottomDialog.OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                // Photos are uploaded first only when the picker has something uploadable;
                // otherwise the report goes out with a null image list.
                if (pick_photo_view.hasUploadablePhoto()){
                    postImageFile(typeList.get(position));
                }else{
                    submitReportRepairData(typeList.get(position),null);
                }
            }
        };
        for (int i = 0; i < typeList.size(); i++) {
            alertBottom.addItem(typeList.get(i).getName(), IosBottomDialog.ButtonStyle.Blue, listener);
        }
        alertBottom.title("请选择报事类型");
        alertBottom.show();
    }


    private void postImageFile(final ItemDetail model) {
        // This loading dialog is closed either in onError below or by submitReportRepairData's
        // onAfter once the report request ends.
        loadDialog.show();
        pick_photo_view.uploadPhotos(new UploadCallback() {
            @Override
            public void onUploadSuccess(@NonNull List<String> imgUrls) {
                submitReportRepairData(model, (ArrayList) imgUrls);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                // Keeps the base callback's error handling, then tells the user and closes the
                // loading dialog because no submission follows.
                super.onError(call, e, id);
                ToastUtils.showToastText("图片上传失败");
                loadDialog.dismiss();
            }
        });
    }


    public void submitReportRepairData(ItemDetail itemDetail, ArrayList<String> imgUrls) {
        // Sends the project code and name, the house code (empty when none is selected), the
        // content, the image URLs, the type code and name, and the typed address, name and phone.
        SmartDutyApi.submitCommonReport(this, homeProject.getProjectCode(),
                homeProject.name,
                selectHouse==null?"":selectHouse.getHouseCode(),
                report_repair_et.getText().toString(), imgUrls,
                itemDetail.getCode(),
                itemDetail.getName(),
                report_address.getText().toString(),
                report_name.getText().toString(), report_phone.getText().toString(), new BaseCallback<BaseResponse>() {

                    @Override
                    public void onAfter(int id) {
                        // Closes the loading dialog when the request finishes, whether it was
                        // opened on the photo path or not.
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onBusinessSuccess(@NonNull BaseResponse res) {
                        ToastUtils.showToastText("报事成功，正在火速安排人员处理!");
                        // The screen closes only on business success, so on failure the form keeps
                        // its input for another try.
                        finish();
                    }
                });
    }


    public void getReportRepairData() {
        SmartDutyApi.getServices(this, homeProject.getProjectCode(), new BaseCallback<ItemListResponse2>() {
            @Override
            public void onBusinessSuccess(@NonNull ItemListResponse2 res) {
               if (res.getResult()!=null){
                   // Each successful call appends rather than replaces, so the list grows with
                   // every call.
                   typeList.addAll(res.getResult());
               }
            }
        });
    }

}
