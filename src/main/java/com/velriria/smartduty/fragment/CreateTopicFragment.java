/*
 * Lets the user write a post, optionally with photos, and publish it either as a plain post or
 * into one circle. startAct packs the circle and type into arguments and opens the fragment in a
 * host activity, and onActivityCreated reads them back and hides the circle rows for plain posts.
 * Tapping the title's right action validates the input, uploads any picked photos first, then
 * calls postTopic with the comma-joined image URLs. While a request runs, the loading dialog is
 * shown and the right action is disabled; both are restored on upload failure or once the post
 * request completes.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.PublishRequest;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.api.UploadCallback;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.CommunityItem;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.view.PickMultiPhotoView;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布帖子
 */
@ContentLayout(R.layout.fragment_create_topic)
public class CreateTopicFragment extends BaseFragment implements View.OnClickListener {

    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * 发布说说
     */
    public static final int TYPE_SAYSAY = 1;
    /**
     * 发布圈子帖子
     */
    public static final int TYPE_CIRCLE = 2;

    /**
     * Refuses a circle post that has no circle data by showing a toast instead of opening the
     * screen; a plain post may pass null data.
     */
    public static void startAct(@NonNull Activity activity, @Nullable CommunityItem.Circle data, int type) {

        if (activity != null) {
            if (type == TYPE_CIRCLE && data == null) {
                ToastUtils.showToastText("没有传入圈子信息");
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_DATA, data);
                // The int is stored boxed as a Serializable, and getInt in onActivityCreated still
                // reads it back as an int.
                bundle.putSerializable(EXTRA_TYPE, type);
                OneFragmentActivity.startMe(activity, CreateTopicFragment.class, bundle);
            }
        }
    }

    @Bind(R.id.tv_circle_name)
    TextView tv_circle_name;
    @Bind(R.id.divider_circle_top)
    View divider_circle_top;
    @Bind(R.id.tv_publish_circle)
    TextView tv_publish_circle;
    @Bind(R.id.divider_circle_bottom)
    View divider_circle_bottom;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.pick_photo_view)
    PickMultiPhotoView pick_photo_view;

    private CommunityItem.Circle circle;
    private int publishType = TYPE_SAYSAY;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleView.setTitle("发布帖子").setRightText("发布").setRightClickListener(this);

        // Falls back to a plain post when there are no arguments or no type entry.
        publishType = getArguments() != null ? getArguments().getInt(EXTRA_TYPE, TYPE_SAYSAY) : TYPE_SAYSAY;
        if (publishType == TYPE_CIRCLE) {
            // A circle post with no circle in the arguments keeps the circle name row visible but
            // leaves its text unset.
            circle = getArguments() == null ? null : (CommunityItem.Circle) getArguments().getSerializable(EXTRA_DATA);
            if (circle != null) {
                tv_circle_name.setText(circle.circleName);
            }
        } else {
            // Plain posts hide the circle name, its label and both dividers around them.
            tv_circle_name.setVisibility(View.GONE);
            divider_circle_top.setVisibility(View.GONE);
            divider_circle_bottom.setVisibility(View.GONE);
            tv_publish_circle.setVisibility(View.GONE);
        }
    }

    @OnClick({})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_title_right:
                // Blocks publishing only when the text is blank and there is no photo to upload,
                // so photos alone are enough for a post.
                if (StringUtils.isBlank(et_content.getText().toString()) && !pick_photo_view.hasUploadablePhoto()) {
                    ToastUtils.showToastText("请填写帖子内容");
                } else {
                    // The post is filed under the currently selected project, so nothing is sent
                    // when none is selected.
                    final ProjectInfo projectModel = ProjectManager.getInstance().getSelectedProject();
                    if (projectModel == null) {
                        ToastUtils.showToastText("获取项目信息失败");
                    } else {
                        loadDialog.show();
                        // Disabling the right action stops a second tap from sending a duplicate
                        // post while this one is in flight.
                        titleView.tvRight.setClickable(false);
                        if (pick_photo_view.hasUploadablePhoto()) {
                            pick_photo_view.uploadPhotos(new UploadCallback() {
                                @Override
                                public void onUploadSuccess(@NonNull List<String> imgUrls) {

                                    // Blank URLs are dropped and the rest are joined with commas.
                                    // For example, ["a", " ", "b"] builds "a,b,", and the trailing
                                    // comma is then cut to give "a,b". The post is sent only when
                                    // that string is not blank.
                                    StringBuilder sbImgUrls = new StringBuilder();
                                    for (String s : imgUrls) {
                                        if (!StringUtils.isBlank(s)) {
                                            sbImgUrls.append(s + ",");
                                        }
                                    }

                                    if (!StringUtils.isBlank(sbImgUrls.toString())) {
                                        String strImgUrls = sbImgUrls.substring(0, sbImgUrls.length() - 1);
                                        postTopic(projectModel, strImgUrls);
                                    }
                                }

                                @Override
                                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                                    super.onError(call, e, id);
                                    ToastUtils.showToastText("图片上传失败");
                                    // Restores the dialog and the right action so the user can try
                                    // again.
                                    loadDialog.dismiss();
                                    titleView.tvRight.setClickable(true);
                                }
                            });
                        } else {
                            postTopic(projectModel, null);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the post under the project's code and name; strImgUrls is null when there are no
     * photos.
     */
    private void postTopic(@NonNull ProjectInfo projectModel, String strImgUrls) {

        String content = et_content.getText().toString();
        // Blank text is sent as an empty string, so an image-only post carries no whitespace.
        String sendContent = StringUtils.isBlank(content) ? "" : content;

        // A circle id of 0 is sent when there is no circle, which is the case for every plain
        // post.
        SmartDutyApi.addTopic(this, projectModel.getProjectCode(), projectModel.getName(),
                publishType, sendContent, strImgUrls,
                circle == null ? 0 : circle.circleId,
                new BaseCallback<BaseResponse>() {

                    @Override
                    public void onBusinessSuccess(@NonNull BaseResponse response) {
                        ToastUtils.showToastText("发布成功");
                        // Other screens learn of the new post through the default event bus,
                        // carrying the same type and circle id that were sent.
                        EventBus.getDefault().post(new PublishRequest(publishType, circle == null ? 0 : circle.circleId));
                        getActivity().finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        loadDialog.dismiss();
                        titleView.tvRight.setClickable(true);
                    }
                });
    }
}
