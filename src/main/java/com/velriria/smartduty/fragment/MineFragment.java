/*
 * Builds the personal-centre screen. After the activity is created it sizes a status-bar spacer,
 * looks up the avatar, name and unread-badge views, and wires ten menu rows to one click handler.
 * It then fills in the logged-in user's profile and fetches the unread message count. The profile
 * is filled again when a ShareFlag event with its flag enabled arrives on the main thread, and the
 * count is fetched again whenever the fragment resumes with a root view. Clicks are routed by view
 * id, either to activities or to fragments started through their own startAct helpers.
 */
package com.velriria.smartduty.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.CircleImageView;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.ShareFlag;
import com.velriria.smartduty.activity.FeedbackActivity;
import com.velriria.smartduty.activity.MineReportActivity;
import com.velriria.smartduty.activity.PersonalInformationActivity;
import com.velriria.smartduty.activity.SettingsActivity;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.model.UnreadCountResponse;
import com.velriria.smartduty.model.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */

@ContentLayout(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Spacer that gets the status-bar height; the generated ViewBinder assigns it, so it cannot be
     * private.
     */
    @Bind(R.id.view_status_bar_bg)
    View view_status_bar_bg;
    private CircleImageView cropImageView;
    private TextView mine_name;
    private TextView home_message_num;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On KITKAT and later the spacer's height is set to the device status-bar height, with
        // null passed for the width; on older versions the layout's own size is kept.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewUtils.setSize(view_status_bar_bg, null, DeviceUtil.getStatusBarHeight());
        }

        // initView must run first, because initData and the count callback write into the views it
        // looks up and would find null fields otherwise.
        initView();
        initData();
        getMsgNum();
    }

    private void initView() {
        cropImageView = (CircleImageView) rootView.findViewById(R.id.mine_crop_image);
        mine_name = (TextView) rootView.findViewById(R.id.mine_name);
        home_message_num = (TextView) rootView.findViewById(R.id.home_message_num);
        rootView.findViewById(R.id.mine_setting).setOnClickListener(this);
        rootView.findViewById(R.id.mine_company).setOnClickListener(this);
        rootView.findViewById(R.id.mine_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.mine_report).setOnClickListener(this);
        rootView.findViewById(R.id.mine_sign_up).setOnClickListener(this);
        rootView.findViewById(R.id.mine_message_center).setOnClickListener(this);
        rootView.findViewById(R.id.mine_meeting_room).setOnClickListener(this);
        rootView.findViewById(R.id.mine_personal_information).setOnClickListener(this);
        rootView.findViewById(R.id.mine_collection).setOnClickListener(this);
        rootView.findViewById(R.id.mine_release).setOnClickListener(this);
    }

    public void initData() {
        // When no user is logged in nothing is written, so the avatar and name keep what the
        // layout shows. The default head image is passed to the loader along with the user's URL.
        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            ImageLoader.loadImage(this, userInfo.getHeadImgUrl(), cropImageView, R.mipmap.default_head_image);
            mine_name.setText(userInfo.getNickName());
        }
    }

    /**
     * Delivered on the main thread so that initData can touch views; events whose flag is disabled
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdateEvent(ShareFlag flag) {
        if (flag.getEnabled()) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null until the view is created, so this guard keeps the callback from
        // reaching views that were never looked up.
        if (rootView != null) {
            getMsgNum();
        }
    }

    public void getMsgNum() {
        // Asks for the unread count with the type argument "3". A result of 5 shows "5" on a
        // visible badge; null or 0 sets the badge to GONE, so it takes no space.
        SmartDutyApi.countMessages(this, "3", new BaseCallback<UnreadCountResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull UnreadCountResponse unreadCountResponse) {
                if (unreadCountResponse.getResult() != null && unreadCountResponse.getResult() != 0) {
                    home_message_num.setText(unreadCountResponse.getResult() + "");
                    home_message_num.setVisibility(View.VISIBLE);
                } else {
                    home_message_num.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed match no case and do nothing. The report and sign-up rows open the same
        // MineReportActivity and differ only in the isReport extra, true for report and false for
        // sign-up.
        switch (v.getId()) {
            case R.id.mine_personal_information:
                startActivity(new Intent(getContext(), PersonalInformationActivity.class));
                break;
            case R.id.mine_message_center:
                MessageListFragment.startAct(getActivity());
                break;
            case R.id.mine_setting:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.mine_company:
                MyCompanyListFragment.startAct(getActivity());
                break;
            case R.id.mine_release:
                MyPublishIndexFragment.startAct(getActivity());
                break;
            case R.id.mine_report:
                Intent intent = new Intent(getContext(), MineReportActivity.class);
                intent.putExtra("isReport", true);
                startActivity(intent);
                break;
            case R.id.mine_collection:
                MyCollectionIndexFragment.startAct(getActivity());
                break;
            case R.id.mine_sign_up:
                Intent intent2 = new Intent(getContext(), MineReportActivity.class);
                intent2.putExtra("isReport", false);
                startActivity(intent2);
                break;
            case R.id.mine_meeting_room:
                MyMeetingRoomIndexFragment.startAct(getActivity());
                break;
            case R.id.mine_feedback:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;

        }

    }
}
