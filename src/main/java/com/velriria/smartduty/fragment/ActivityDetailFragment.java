/*
 * Shows one activity's details from an ActivityInfo passed in the fragment arguments, loads its
 * web page, and lets the user enroll or toggle a favorite. startAct packs the model into a Bundle,
 * and onActivityCreated reads it back, fills the views through updateView and configures the title
 * bar. An enroll click passes a login check before reaching requestEnroll, while the title's right
 * text saves the favorite. Both requests show loadDialog until onAfter runs and broadcast their
 * outcome on EventBus. The model is shared mutable state: requestEnroll increments its enrollCount
 * and redraws through updateView.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TextSpanUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.event.ActivityCheck;
import com.velriria.smartduty.event.ActivityToggle;
import com.velriria.smartduty.model.ActivityInfo;
import com.velriria.smartduty.model.StatusResponse;
import com.velriria.smartduty.view.BaseWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 活动详情
 */
@ContentLayout(R.layout.fragment_featured_event_detail)
public class ActivityDetailFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle key shared by startAct and onActivityCreated for the serialized model.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";

    //region element
    @Bind(R.id.iv_main)
    ImageView iv_main;
    @Bind(R.id.tv_activity_title)
    TextView tv_activity_title;
    @Bind(R.id.tv_summary)
    TextView tv_summary;
    @Bind(R.id.tv_addr)
    TextView tv_addr;
    @Bind(R.id.tv_date)
    TextView tv_date;
    @Bind(R.id.tv_join_count)
    TextView tv_join_count;
    @Bind(R.id.btn_enroll)
    ButtonBgUi btn_enroll;
    @Bind(R.id.webView)
    BaseWebView webView;
    //endregion

    //region field
    ActivityInfo model;
    //endregion

    public static void startAct(@NonNull Activity act, @NonNull ActivityInfo model) {
        // The NonNull hints are not enforced, so null inputs are checked here and the call does
        // nothing.
        if (act == null || model == null) return;
        Bundle data = new Bundle();
        // putSerializable needs ActivityInfo to be Serializable; onActivityCreated reads it back
        // under the same key.
        data.putSerializable(EXTRA_DATA, model);
        OneFragmentActivity.startMe(act, ActivityDetailFragment.class, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Precondition: the fragment must be opened with arguments holding the model under
        // EXTRA_DATA, because every following step reads model fields.
        this.model = getArguments() == null ? null : (ActivityInfo) getArguments().getSerializable(EXTRA_DATA);
        updateView();
        // The page is chosen by the model's activityId, appended as a query parameter to the
        // configured base URL.
        webView.loadUrl(AppConfig.baseUrl + "sdhome/activity/activityDetail.do?shareType=horoy_share&id=" + model.activityId);

        // The right text starts as the cancel-favorite label only when a user is logged in and
        // their userId equals favoriteUserId converted to a string; otherwise it is the favorite
        // label. The fragment handles the click, and onClick expects it under the tv_title_right
        // id.
        titleView.setTitle(model.title).showRightIcon(false)
                .setRightText(LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getUserInfo().userId.equals(model.favoriteUserId+"") ? "取消收藏" : "收藏")
                .setRightClickListener(this);
    }

    @Override
    @OnClick({R.id.btn_enroll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enroll:
                // The callback receives whether authentication succeeded, and enrollment is
                // requested only when it is true.
                LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                    @Override
                    public void onCallback(boolean login) {
                        if(login) {
                            requestEnroll();
                        }
                    }
                });
                break;
            case R.id.tv_title_right:
                loadDialog.show();

                // The same request serves both adding and removing a favorite; the desc text in
                // the response tells which one happened.
                SmartDutyApi.saveActivityFavorite(this, this.model.activityId, new BaseCallback<BaseResponse>() {

                    @Override
                    public void onBusinessSuccess(@NonNull BaseResponse response) {
                        if(!StringUtils.isBlank(response.desc)) {
                            ToastUtils.showToastText(response.desc);

                            // Only the exact favorite-success text switches the label to cancel;
                            // any other non-blank text restores the plain favorite label.
                            if(response.desc.equals("收藏成功")) {
                                titleView.setRightText("取消收藏");
                            } else {
                                titleView.setRightText("收藏");
                            }
                        } else {
                            ToastUtils.showToastText("操作成功");
                        }

                        // Listeners receive true only for the favorite-success text; a blank or
                        // any other desc is broadcast as false.
                        EventBus.getDefault().post(new ActivityCheck(model.activityId, "收藏成功".equals(response.desc)));
                    }

                    @Override
                    public void onAfter(int id) {
                        // Pairs with the loadDialog.show() made before the request.
                        loadDialog.dismiss();
                    }
                });
                break;
        }
    }

    private void requestEnroll() {
        // A limit of 0 means unlimited, so only a positive limit can block. For example, a limit
        // of 20 with 20 enrolled shows the full toast without contacting the server.
        if(model.upperLimitCount > 0 && model.enrollCount >= model.upperLimitCount) {
            ToastUtils.showToastText("报名人数已满");
            return;
        }

        loadDialog.show();
        SmartDutyApi.enrollActivity(this, true, model.activityId, new BaseCallback<StatusResponse>(){

            @Override
            public void onBusinessSuccess(@NonNull StatusResponse body) {
                // Success requires a non-null result whose status is exactly "1"; anything else,
                // including a missing result, is treated as failure.
                if (body.result != null && !StringUtils.isBlank(body.result.status) && body.result.status.equals("1")) {
                    ToastUtils.showToastText("报名成功");

                    // The view is updated first, so the enrolled state below is not replaced by
                    // the full-quota label when this enrolment took the last place.
                    model.enrollCount++;
                    updateView();

                    btn_enroll.setText("已报名");
                    btn_enroll.defaultColor = ResourceUtils.getColor(R.color.text_gray);
                    btn_enroll.updateBackground();
                    btn_enroll.setClickable(false);

                    // Tells other screens, keyed by activityId, that this activity is now
                    // enrolled.
                    EventBus.getDefault().post(new ActivityToggle(model.activityId, true));
                } else {
                    ToastUtils.showToastText("报名失败");
                }
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    private void updateView() {
        ImageLoader.loadImage(this, model.imgUrl, iv_main);
        // Height is two fifths of the screen width in integer math, so a 1080 px wide screen gives
        // 432 px; null leaves the width as it is.
        ViewUtils.setSize(iv_main, null, DeviceUtil.getScreenWidth() * 2 / 5);
        tv_activity_title.setText(model.title);

        tv_summary.setText(model.summary);
        // A blank summary hides the view entirely instead of leaving an empty gap.
        tv_summary.setVisibility(StringUtils.isBlank(model.summary)? View.GONE : View.VISIBLE);

        tv_addr.setText(model.addr);
        // A formatting failure leaves tv_date with its previous text and does not stop the rest of
        // the update.
        try {
            tv_date.setText(TimeUtils.formatTime(model.beginDate, TimeUtils.DateFormatPattern.MM_DD_HH_MM2) + " - " +
                    TimeUtils.formatTime(model.endDate, TimeUtils.DateFormatPattern.MM_DD_HH_MM2));
        } catch (Exception ignored) {
        }

        // Example: upperLimitCount 30 and enrollCount 12 give "限30人参与/12人报名", and only the "12人报名"
        // suffix is colored by the highlight.
        String header = (model.upperLimitCount == 0? "不限人数" : ("限" + model.upperLimitCount + "人参与")) + "/" + model.enrollCount + "人报名";
        String hightLight = model.enrollCount + "人报名";
        tv_join_count.setText(TextSpanUtils.formatAndHighlight(header, hightLight, R.color.bottom_font_color_true));

        // Three conditions disable the button: a positive limit that has been reached, the current
        // time being past endDate (compared as epoch milliseconds), or a status ending in 06. The
        // label below checks ended first, then expired, then full, so when several conditions hold
        // the ended label wins.
        if ((model.upperLimitCount > 0 && model.enrollCount >= model.upperLimitCount) || //总人数限制，报名人数已达总人数
                System.currentTimeMillis() > model.endDate ||     //活动已过期
                 (!StringUtils.isBlank(model.status) && model.status.endsWith("06")) //活动已结束
                ) {
            btn_enroll.setEnabled(false);
            btn_enroll.defaultColor = ResourceUtils.getColor(R.color.gray_typeface_color);
            btn_enroll.updateBackground();

            if (!StringUtils.isBlank(model.status) && model.status.endsWith("06")) {
                btn_enroll.setText("已结束");
            } else if (System.currentTimeMillis() > model.endDate) {
                btn_enroll.setText("已过期");
            } else {
                btn_enroll.setText("人数已满");
            }
        } else if (!StringUtils.isBlank(LoginManager.getInstance().getUserId()) &&
                !StringUtils.isBlank(model.enrollUserId) &&
                LoginManager.getInstance().getUserId().equals(model.enrollUserId) ) {
            // Reached only while enrollment is still open, when the logged-in user id is non-blank
            // and equals a non-blank enrollUserId.
            btn_enroll.setText("已报名");
            btn_enroll.setEnabled(false);
            btn_enroll.defaultColor = ResourceUtils.getColor(R.color.gray_typeface_color);
            btn_enroll.updateBackground();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the web view when the fragment's view goes away; the null check skips the call
        // when the field is not set.
        if(webView != null) {
            webView.release();
        }
    }
}
