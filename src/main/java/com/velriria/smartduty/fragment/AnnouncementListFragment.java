/*
 * Shows a paged list of announcements for the currently selected project. Each row opens a web
 * page in BaseWebFragment. getServerData first resolves the project through ProjectManager and
 * then requests that page from SmartDutyApi. If there is no project, the user sees a toast and the
 * load fails. convertItem binds the title, the plain-text body and the publish date cut down to
 * the day.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.model.Announcement;
import com.velriria.smartduty.model.AnnouncementListResponse;
import com.velriria.smartduty.model.ProjectInfo;

import okhttp3.Call;

/**
 * 公告列表
 */
@ItemLayout(R.layout.adapter_announcement_center)
public class AnnouncementListFragment extends BaseListFragment<Announcement> {


    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, AnnouncementListFragment.class, null);
        }
    }

    @Override
    protected void init() {
        super.init();

        titleView.setTitleText("公告列表");

        recyclerView.addItemDecoration(new DividerDecoration(1, 0, 0, R.color.divider));
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Announcement item) {

        // The detail URL is AppConfig.baseUrl with annoUrl appended directly and no separator
        // added, so annoUrl has to fit onto the base exactly as it is.
        BaseWebFragment.startAct(getActivity(), AppConfig.baseUrl + item.annoUrl, "公告详情");
    }

    @Override
    protected void getServerData(final int pageNo) {
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo project) {
                // The project code goes to the API together with the page number. If the project
                // is null, the request is skipped and the else branch runs instead.
                if (project != null)
                    SmartDutyApi.getAnnouncements(AnnouncementListFragment.this, project.projectCode, pageNo, new JsonCallback<AnnouncementListResponse>() {

                        @Override
                        public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                            loadError();
                        }

                        @Override
                        public void onResponse(AnnouncementListResponse response, int id) throws Exception {
                            // The response wraps the list in a result object. A missing wrapper
                            // becomes a null list for onDataResponse and is never dereferenced.
                            onDataResponse(response.getResult() == null ? null : response.getResult().getResults());
                        }
                    });
                else {
                    ToastUtils.showToastText("获取项目失败");
                    loadError();
                }
            }
        });


    }


    @Override
    protected void convertItem(BaseViewHolder helper, Announcement item) {
        // publishDate arrives as a full date-time string and is parsed with that pattern before
        // being reformatted to the day only. A blank value shows empty text and is never parsed.
        helper.setText(R.id.announcement_center_title, item.title)
                .setText(R.id.announcement_center_des, item.textContentNoHtml)
                .setText(R.id.announcement_center_time, StringUtils.isBlank(item.publishDate) ? "" : TimeUtils.formatTime(TimeUtils.parseTime(item.publishDate, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS), TimeUtils.DateFormatPattern.YYYY_MM_DD));
    }
}
