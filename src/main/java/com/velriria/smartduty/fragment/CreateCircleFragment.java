/*
 * Creates a circle for the selected project from a name, a picture, a remark and a public/private
 * switch. Publishing checks the form, uploads the picked picture, then sends the create request
 * with the returned image URL. The load dialog stays up across both requests and closes on an
 * upload failure or when the create request finishes. On success an event is posted and the
 * activity closes.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.event.Placeholder;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.UploadResponse;
import com.velriria.smartduty.routing.PhotoRequest;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.Iterator;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@ContentLayout(R.layout.fragment_create_circle)
public class CreateCircleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Opens this fragment alone in a OneFragmentActivity with no arguments; a null activity is
     * ignored.
     */
    public static void startAct(@NonNull Activity act) {
        if (act != null) {
            OneFragmentActivity.startMe(act, CreateCircleFragment.class, null);
        }
    }

    @Bind(R.id.et_circle_name)
    EditText et_circle_name;
    @Bind(R.id.iv_image)
    ImageView iv_image;
    @Bind(R.id.et_remark)
    EditText et_remark;
    @Bind(R.id.tbtn_is_private)
    ToggleButton tbtn_is_private;
    @Bind(R.id.tv_is_private)
    TextView tv_is_private;
    @Bind(R.id.layout_toggle)
    View layout_toggle;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title's right text acts as the publish button and reaches onClick through the
        // tv_title_right case.
        titleView.setTitle("创建圈子").setRightText("发布").setOnRightClickListener(this);
        tbtn_is_private.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The label reads 公开 when the switch is on and 私密 when it is off; publishing reads
                // this label, not the switch, to set isPublish.
                tv_is_private.setText(on ? "公开" : "私密");
            }
        });
    }

    @OnClick({R.id.iv_image, R.id.layout_toggle})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                final String name = et_circle_name.getText().toString();
                final String remark = et_remark.getText().toString();

                if (StringUtils.isBlank(name)) {
                    ToastUtils.showToastText("请输入圈子名称");
                    return;
                }

                // Set only after a photo is picked, so publishing needs one.
                if (uploadImageFile == null) {
                    ToastUtils.showToastText("请添加圈子图片");
                    return;
                }

                final ProjectInfo project = ProjectManager.getInstance().getSelectedProject();
                if (project == null) {
                    ToastUtils.showToastText("获取项目信息失败");
                    return;
                }

                final boolean isPublish = tv_is_private.getText().toString().equals("公开");

                loadDialog.show();
                // 上传图片
                SmartDutyApi.uploadFile(this, new BaseCallback<UploadResponse>() {
                    @Override
                    public void onBusinessSuccess(@NonNull UploadResponse response) {
                        // The first value of the result map is used as the image URL; a null map,
                        // an empty map or a blank value counts as a failed upload.
                        if (response.result != null) {
                            Iterator<String> iterator = response.result.values().iterator();
                            if (iterator.hasNext()) {
                                String imageUrl = iterator.next();
                                if (!StringUtils.isBlank(imageUrl)) {
                                    requestCreateCircle(name, remark, imageUrl, project, isPublish);
                                    return;
                                }
                            }
                        }
                        ToastUtils.showToastText("图片上传失败");
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        super.onError(call, e, id);
                        ToastUtils.showToastText("图片上传失败");
                        loadDialog.dismiss();
                    }
                }, uploadImageFile);
                break;
            case R.id.iv_image:
                // Requests a single photo. The first file is previewed and kept for upload, and an
                // empty result keeps the previous choice.
                requestMultiPhoto(1, new PhotoRequest.MultiPhotoListener() {
                    @Override
                    public void onPhotoBack(@NonNull Uri[] uris, @NonNull File[] files) {
                        if (files.length > 0) {
                            ImageLoader.loadFile(files[0], iv_image);
                            uploadImageFile = files[0];
                        }
                    }
                }.requestUri());
                break;
            case R.id.layout_toggle:
                tbtn_is_private.toggle();
                break;
        }
    }

    private File uploadImageFile;

    /**
     * Sends the circle with the project's code and name. On success it confirms, posts a
     * Placeholder event and finishes the activity; onAfter closes the dialog opened before the
     * upload.
     */
    private void requestCreateCircle(String name, String remark, String image, ProjectInfo project, boolean isPublish) {
        SmartDutyApi.createCircle(this, project.getProjectCode(), project.getName(),
                name, image, remark, isPublish, new BaseCallback<BaseResponse>() {

                    @Override
                    public void onBusinessSuccess(@NonNull BaseResponse response) {
                        ToastUtils.showToastText("圈子创建成功");
                        EventBus.getDefault().post(new Placeholder());
                        getActivity().finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        loadDialog.dismiss();
                    }
                });
    }
}
