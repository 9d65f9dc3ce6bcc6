/*
 * Shows a paged list of activities for the currently selected project, in one of two modes chosen
 * by the isCollection argument. Each page request first resolves the selected project through
 * ProjectManager and then asks SmartDutyApi for that page, using the page size, project code, user
 * id and mode flag, and hands the result to onDataResponse or loadError. convertItem binds each
 * row, and a row tap opens the detail screen. Two EventBus handlers keep the list current:
 * ActivityCheck reloads the whole list, and ActivityToggle changes one cached item in place.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.event.ActivityCheck;
import com.velriria.smartduty.event.ActivityToggle;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.ActivityInfo;
import com.velriria.smartduty.model.ActivityListResponse;
import com.velriria.smartduty.model.ProjectInfo;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 活动列表
 */
@ItemLayout(R.layout.item_activity_list)
public class ActivityListFragment extends BaseListFragment<ActivityInfo> {

    private static final String EXTRA_IS_COLLECT = "EXTRA_IS_COLLECT";

    public static void startAct(@NonNull Activity activity, boolean isCollect) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_IS_COLLECT, isCollect);
            OneFragmentActivity.startMe(activity, ActivityListFragment.class, bundle);
        }
    }


    @Override
    protected void init() {
        super.init();

        // With no arguments, or no stored flag, the fragment falls back to collection mode.
        // startAct always stores the flag, so that fallback covers only other ways of creating the
        // fragment.
        isCollection = getArguments() == null || getArguments().getBoolean(EXTRA_IS_COLLECT, true);

        // The title bar is hidden in collection mode and shown in the full list mode.
        titleView.setTitleText("精选活动")
                .setVisibility(isCollection ? View.GONE : View.VISIBLE);
    }

    /**
     * The mode flag is sent with every list request. init replaces this default with the value
     * from the arguments.
     */
    boolean isCollection = true;


    @Override
    protected void getServerData(final int pageNo) {
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo project) {
                // With no selected project, no request is sent and the page is marked as failed.
                if (project == null) {
                    loadError();
                } else {
                    SmartDutyApi.getActivityList(ActivityListFragment.this, pageNo, pageSize, project.projectCode, LoginManager.getInstance().getUserId(), isCollection, new JsonCallback<ActivityListResponse>() {
                        @Override
                        public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                            loadError();
                        }

                        @Override
                        public void onResponse(ActivityListResponse response, int id) throws Exception {
                            // The result list goes to onDataResponse unchanged, so a null result
                            // reaches the base class as null.
                            onDataResponse(response.getResult());
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull ActivityInfo item) {
        ActivityDetailFragment.startAct(getActivity(), item);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ActivityInfo item) {
        ImageLoader.loadImage(this, item.imgUrl, (ImageView) helper.getView(R.id.iv_image), R.drawable.default_image);
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_addr, "地点：" + item.addr)
                .setText(R.id.tv_type, item.categoryCode);

        helper.getView(R.id.tv_type).setVisibility(StringUtils.isBlank(item.categoryCode) ? View.INVISIBLE : View.VISIBLE);

        // Both ends are reduced to day strings before they are compared. Two times on the same day
        // show one date plus the weekday name, while different days show a "begin-end" range in
        // month.day form.
        if (TimeUtils.formatTime(item.beginDate, TimeUtils.DateFormatPattern.YYYY_MM_DD)
                .equals(TimeUtils.formatTime(item.endDate, TimeUtils.DateFormatPattern.YYYY_MM_DD))) {
            helper.setText(R.id.tv_date, "时间：" + TimeUtils.formatTime(item.beginDate, TimeUtils.DateFormatPattern.MMpDD) + " " + TimeUtils.getWeekdayName(item.beginDate));
        } else {
            helper.setText(R.id.tv_date, "时间：" + TimeUtils.formatTime(item.beginDate, TimeUtils.DateFormatPattern.MMpDD)
                    + "-" + TimeUtils.formatTime(item.endDate, TimeUtils.DateFormatPattern.MMpDD));
        }

        // Appending "" makes the count a String, so setText shows it as text instead of reading
        // the int as a string resource id.
        helper.setText(R.id.tv_enroll_count, item.enrollCount + "")
                .setText(R.id.tv_see_count, item.readCount);
        // Only the last row hides its bottom divider. With 10 items, position 9 gets INVISIBLE and
        // positions 0 to 8 stay VISIBLE.
        helper.getView(R.id.divider_bottom).setVisibility(helper.getLayoutPosition() == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }


    @Subscribe
    public void onActivityCollectEvent(ActivityCheck event) {
        // The refresh spinner is turned on first so the user sees that the reload started by
        // onRefresh is running.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Subscribe
    public void onActivityEnrollEvent(ActivityToggle event) {
        // The loop stops at the first item with a matching activityId. It sets enrollUserId to the
        // current user when enrolled and to an empty string otherwise. No adapter notification is
        // sent here.
        if (data != null) {
            for (ActivityInfo info : data) {
                if (info.activityId.equals(event.activityId)) {
                    info.enrollUserId =event.enrolled?LoginManager.getInstance().getUserId():"";
                    return;
                }
            }
        }
    }


}
