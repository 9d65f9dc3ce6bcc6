/*
 * Lists the visitor passes for the currently selected project, with a footer button for inviting a
 * new visitor. init sets the title and inflates the footer. getServerData first resolves the
 * selected project through ProjectManager and only then requests a page of visitors, and
 * convertItem fills each row and picks its background from the status. Tapping a row opens its QR
 * code screen, and a posted CollectFlag with enabled set reloads the list.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.CollectFlag;
import com.velriria.smartduty.activity.GenerateQRcodeActivity;
import com.velriria.smartduty.activity.InviteVisitorsActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.RoomResponse;
import com.velriria.smartduty.model.VisitorItem;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ItemLayout(R.layout.my_visitor_adapter)
public class MyVisitorListFragment extends BaseListFragment<VisitorItem> {

    /**
     * Opens this fragment inside OneFragmentActivity with no arguments; it does nothing for a null
     * activity.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, MyVisitorListFragment.class, null);
        }
    }


    @Override
    protected void init() {
        super.init();

        titleView.setTitleText("访客通行");

        // Passing true attaches the footer layout to rl_footer, which is why btn_book can then be
        // found under rl_footer.
        LayoutInflater.from(getActivity()).inflate(R.layout.footer_visitor_list, rl_footer, true);
        rl_footer.setVisibility(View.VISIBLE);
        rl_footer.findViewById(R.id.btn_book).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class handling runs first, so its own clicks still work alongside btn_book.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_book:
                Intent intent = new Intent(getActivity(), InviteVisitorsActivity.class);
                // Passes the selected project to the invite screen as the homeProject extra.
                intent.putExtra("homeProject", ProjectManager.getInstance().getSelectedProject());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull VisitorItem data) {
        Intent intent = new Intent(getActivity(), GenerateQRcodeActivity.class);
        // The whole visitor item goes to GenerateQRcodeActivity as the visitor extra.
        intent.putExtra("visitor", data);
        startActivity(intent);
    }


    @Override
    protected void getServerData(final int pageNo) {
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo info) {
                // With no selected project the visitor request is skipped; a toast is shown and
                // loadError reports the failure to the list.
                if (info != null) {
                    SmartDutyApi.getVisitors(MyVisitorListFragment.this, info.projectCode, pageNo, pageSize,
                            new JsonCallback<RoomResponse>() {
                                @Override
                                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                                    loadError();
                                }

                                @Override
                                public void onResponse(RoomResponse response, int id) throws Exception {
                                    // A null result field hands null to onDataResponse.
                                    onDataResponse(response.result == null ? null : response.result.results);
                                }
                            });
                } else {
                    ToastUtils.showToastText("获取项目失败");
                    loadError();
                }
            }
        });
    }


    @Override
    protected void convertItem(BaseViewHolder helper, VisitorItem data) {
        helper.setText(R.id.visitor_mobile, data.mobile)
                .setText(R.id.visitor_name, data.visitorName)
                .setText(R.id.visitor_address, data.unitName)
                .setText(R.id.visitor_time, data.endEffectDate);

        View container = helper.getView(R.id.ll_container);
        // The default background, kept for a blank or "01" status.
        int id = R.mipmap.reservation_success_bg;

        // blank or "01": reserved, "03": expired, anything else: used
        if (!StringUtils.isBlank(data.status)) {
            if (data.status.equals("03")) {
                id = R.mipmap.expired_bg;
            } else if (!data.status.equals("01")) {
                id = R.mipmap.used_bg;
            }
        }

        // Set on every bind, so a reused row never keeps another visitor's background.
        container.setBackgroundResource(id);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitorInviteEvent(CollectFlag flag) {
        // Events with enabled false are ignored.
        if (flag.getEnabled()) {
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

}
