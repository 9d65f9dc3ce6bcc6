/*
 * Shows the logged-in user's phone, sex, nickname and avatar, and lets the user change the last
 * three. initView fetches the profile into model. Each edit writes its new value into model first,
 * then sends it through setModifyData. On a success code, initModifyResult copies that field from
 * model into the LoginManager user, posts a ShareFlag event and redraws. Nickname edits go through
 * ChangeUsernameActivity with request code 98. Avatar edits upload one picked photo, then send the
 * address the server returns.
 */
package com.velriria.smartduty.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.WheelPopup;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.KeyboardUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.ErrorHandler;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.event.ShareFlag;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.model.AnnouncementDetailResponse;
import com.velriria.smartduty.model.SexOption;
import com.velriria.smartduty.model.UploadResponse;
import com.velriria.smartduty.model.UserInfo;
import com.velriria.smartduty.routing.PhotoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@ContentLayout(R.layout.activity_personal_information)
public class PersonalInformationActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView personal_phone;
    /**
     * Holds the latest profile response and stays null until getUserInfo succeeds; while it is
     * null, click handling and result syncing do nothing. Edits change its result in place before
     * the server answers.
     */
    private AnnouncementDetailResponse model;
    private TextView personal_sex;
    private TextView personal_name;
    private ImageView personal_hander_image;

    /**
     * Order matters: index 0 is 男 and index 1 is 女, and the sex wheel's starting index relies on
     * this.
     */
    private ArrayList<SexOption> sexList = new ArrayList<>();

    @Override
    public void initView() {
        titleView.setTitleText("个人信息");
        personal_phone = (TextView) findViewById(R.id.personal_phone);
        personal_sex = (TextView) findViewById(R.id.personal_sex);
        personal_name = (TextView) findViewById(R.id.personal_name);
        personal_hander_image = (ImageView) findViewById(R.id.personal_hander_image);

        personal_sex.setOnClickListener(this);
        personal_name.setOnClickListener(this);
        personal_hander_image.setOnClickListener(this);

        getPersonalInformationData();
    }

    @Override
    public void initData() {
        // These names must match the 男 comparisons in setModifyData and onClick, which map 男 to m
        // and anything else to f.
        sexList.add(new SexOption(0, "男"));
        sexList.add(new SexOption(1, "女"));
    }

    /**
     * 个人信息
     */
    public void getPersonalInformationData() {
        SmartDutyApi.getUserInfo(this, new BaseCallback<AnnouncementDetailResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull AnnouncementDetailResponse response) {
                // A business success with a null result counts as an error, so model stays null
                // and the screen stays unfilled.
                if (response.getResult() == null) {
                    ToastUtils.showToast(R.string.request_data_error);
                } else {
                    model = response;
                    setData();
                }
            }
        });
    }

    /**
     * 修改性别、昵称或头像
     */
    public void setModifyData(final String type, String value) {
        // When offline, no request is sent, so initModifyResult is never reached for this edit.
        if (!KeyboardUtils.isNetworkAvailable()) {
            ToastUtils.showToastText("网络连接不可用，请稍后再试！");
        } else {
            // One callback serves all three request types; type is captured so the result handler
            // knows which field to sync.
            BaseCallback callback = new BaseCallback<BaseResponse>() {
                @Override
                public void onBusinessSuccess(@NonNull BaseResponse response) {
                    initModifyResult(type, response);
                }
            };
            // Type codes are 01 for sex, 02 for nickname and 03 for avatar address; any other code
            // sends nothing.
            switch (type) {
                case "01":// 性别：m 男  f 女
                    // Example: value 男 is sent as m, and any other string, 女 included, is sent as
                    // f; only the sex argument is filled.
                    SmartDutyApi.updateUserInfo(this, value.equals("男") ? "m" : "f", null, null, callback);
                    break;
                case "02":
                    SmartDutyApi.updateUserInfo(this, null, value, null, callback);
                    break;
                case "03":
                    // Here value is the address returned by uploadFile in onClick, not a local
                    // file path.
                    SmartDutyApi.uploadHeadImage(this, value, callback);
                    break;
            }
        }
    }


    /**
     * 处理修改结果，成功时同步本地用户信息
     */
    public void initModifyResult(String type, BaseResponse response) {
        // The dialog is dismissed before the guards so an early return cannot leave the progress
        // dialog on screen.
        loadDialog.dismiss();
        // Without a profile or a logged-in user there is no local user to update, so the response
        // is ignored, error codes included.
        if (model == null || !LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        // 10000 is the success code. Each branch copies the already edited field from model, not
        // from the response, into the cached user.
        if (response.getCode() == 10000) {
            ToastUtils.showToastText("修改成功!");
            switch (type) {
                case "01":
                    userInfo.setSex(model.getResult().getSex());
                    break;
                case "02":
                    userInfo.setNickName(model.getResult().getNickName());
                    break;
                case "03":
                    userInfo.setHeadImgUrl(model.getResult().getHeadImgUrl());
                    break;
            }
            // The cached user is saved through LoginManager first; then ShareFlag(true) is posted
            // on the default EventBus so subscribers elsewhere can refresh.
            LoginManager.getInstance().onUserUpdate(userInfo);
            EventBus.getDefault().post(new ShareFlag(true));
            setData();
        } else {
            // Non-success codes go to ErrorHandler with the response's code and desc fields.
            ErrorHandler.handleError(response.code, response.desc);
        }
    }

    /**
     * Reads model's result without a null check; getPersonalInformationData only stores responses
     * that have a result.
     */
    public void setData() {
        if (model != null) {
            personal_phone.setText(model.getResult().getMobile());
            // Sex mapping: empty or null shows 未知, m shows 男, and anything else shows 女, so both f
            // and x display 女.
            personal_sex.setText(TextUtils.isEmpty(model.getResult().getSex()) ? "未知" : (model.getResult().getSex()
                    .equals("m") ? "男" : "女"));
            personal_name.setText(model.getResult().getNickName());
            ImageLoader.loadImage(this, model.getResult().getHeadImgUrl(), personal_hander_image);
        }
    }

    /**
     * The annotation lists the rows bound by the ViewBinder, and the personal_* views reach this
     * method through listeners set in initView. A row and its label therefore share one case.
     */
    @OnClick({R.id.layout_nick, R.id.layout_sex, R.id.layout_avatar})
    @Override
    public void onClick(View v) {
        // Ignored until a profile has loaded, because every branch reads or edits model's result.
        if (model == null || model.getResult() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_avatar:
                //更换头像
                PhotoRequest.MultiPhotoListener multiPhotoListener = new PhotoRequest.MultiPhotoListener() {
                    @Override
                    public void onPhotoBack(@NonNull Uri[] uris, @NonNull File[] files) {
                        // Only the first returned file is uploaded.
                        if (files.length > 0) {
                            // The dialog stays up through both the upload and the profile update;
                            // initModifyResult or a failure branch below closes it.
                            loadDialog.show();
                            SmartDutyApi.uploadFile(PersonalInformationActivity.this, new BaseCallback<UploadResponse>() {
                                @Override
                                public void onBusinessSuccess(@NonNull UploadResponse response) {
                                    if (response.result != null) {
                                        // 只取第一个返回的地址
                                        Iterator<String> iterator = response.result.values().iterator();
                                        // An empty map or a blank first address falls through to
                                        // the failure toast below.
                                        if (iterator.hasNext()) {
                                            String value = iterator.next();
                                            if (!StringUtils.isBlank(value)) {
                                                // model is updated before the update request so that
                                                // initModifyResult can copy the new address into the
                                                // cached user.
                                                model.getResult().setHeadImgUrl(value);
                                                setModifyData("03", value);
                                                // The return skips the dismiss below, because the
                                                // dialog is closed later in initModifyResult.
                                                return;
                                            }
                                        }
                                    }
                                    ToastUtils.showToastText("图片上传失败");
                                    loadDialog.dismiss();
                                }

                                @Override
                                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                                    // super runs BaseCallback's own error handling, and the toast
                                    // and dismiss are added after it.
                                    super.onError(call, e, id);
                                    ToastUtils.showToastText("图片上传失败");
                                    loadDialog.dismiss();
                                }
                            }, files[0]);
                        }
                    }
                };
                requestMultiPhoto(1, multiPhotoListener.requestUri());
                break;

            // Tapping the avatar image itself opens a large-image viewer on a one-item list at
            // index 0, rather than changing the avatar.
            case R.id.personal_hander_image:
                ArrayList<String> list = new ArrayList<>();
                list.add(model.getResult().getHeadImgUrl());
                LookBigImageMaxActivity.startMe(this, list, 0);
                break;


            case R.id.layout_nick:
            case R.id.personal_name:
                //修改昵称
                Intent intent = new Intent(this, ChangeUsernameActivity.class);
                intent.putExtra("nikeName", model.getResult().getNickName());
                // 98 identifies this request in onActivityResult, and the extra key nikeName is
                // used in both directions.
                startActivityForResult(intent, 98);
                break;


            // The wheel starts at index 0 when the shown text is 男 and at 1 otherwise, so a 未知
            // label opens on 女.
            case R.id.layout_sex:
            case R.id.personal_sex:
                //修改性别
                new WheelPopup<SexOption>(this, sexList, !"男".equals(personal_sex.getText().toString()) ? 1 : 0,
                        new WheelPopup.OnOkClickListener() {
                            @Override
                            public void onOkClick(int position) {
                                // The chosen name becomes m or f in model before sending;
                                // setModifyData repeats the same 男 test on the name.
                                model.getResult().setSex(sexList.get(position).getName().equals("男") ? "m" : "f");
                                setModifyData("01", sexList.get(position).getName());
                            }
                        }) {
                    @Override
                    public String getItemString(@NonNull SexOption item) {
                        return item.getName();
                    }

                }.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled edits return a different result code and change nothing.
        if (resultCode == RESULT_OK) {
            // The model check ignores a nickname that comes back before the profile has loaded.
            if (requestCode == 98 && model != null) {
                //昵称
                String nameValue = data.getStringExtra("nikeName");
                // The label is updated at once, and model also gets the name so that
                // initModifyResult can sync the cached user on success.
                personal_name.setText(nameValue);
                model.getResult().setNickName(nameValue);
                setModifyData("02", nameValue);
            }
        }
    }
}
