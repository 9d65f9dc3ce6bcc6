/*
 * Lists the companies linked to the user, with a title-bar add icon that opens the project list.
 * getServerData ignores the page index, and the page size is Integer.MAX_VALUE, so one getMyHouse
 * response fills the list through onDataResponse or ends in loadError. Status "01" marks a company
 * under review: its row shows the status label, hides the arrow and only toasts when tapped. Other
 * rows open staff search. After the first resume, each return to the screen shows the spinner and
 * reloads, unless a request is still in flight.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.SearchOfficeStaffActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.model.CompanyItem;
import com.velriria.smartduty.model.NoticeListResponse;

import okhttp3.Call;

/**
 * 我的公司列表
 */
@ItemLayout(R.layout.adapter_mine_company)
public class MyCompanyListFragment extends BaseListFragment<CompanyItem> {

    /**
     * Set at the start of getServerData and cleared in onAfter; onResume reads it so a refresh is
     * not stacked on a running request.
     */
    private boolean isRequesting = false;

    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, MyCompanyListFragment.class, null);
        }
    }

    /**
     * Variant that starts the host with a request code, so the caller can receive a result back.
     */
    public static void startAct(@NonNull Context context, int requestCode) {
        if (context != null) {
            OneFragmentActivity.startMe(context, MyCompanyListFragment.class, null, requestCode);
        }
    }

    @Override
    protected void init() {
        super.init();
        // This fragment is the right-icon listener, so a tap on the add icon arrives in onClick
        // with the id iv_title_right.
        titleView.setTitle("我的公司").setRightImage(R.mipmap.add_company_image).setRightClickListener(this);

    }

    @Override
    protected int setPageSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onClick(View v) {
        // The base list handles its own clicks first. Here only the title-bar right icon is
        // handled, opening the project list with both flags false.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_right:
                ProjectListFragment.startAct(getActivity(), false, false);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View v, @NonNull CompanyItem item) {
        // A blank status, or any status other than "01", opens staff search with the house name as
        // title, the house code and the item itself. Status "01" only shows a toast. The blank
        // check runs first so equals is never called on a missing status.
        if (StringUtils.isBlank(item.status) || !item.getStatus().equals("01")) {
            //不在审核中，则弹出搜索界面
            Intent intent = new Intent(getActivity(), SearchOfficeStaffActivity.class);
            intent.putExtra("title", item.getHouseName());
            intent.putExtra("houseCode", item.getHouseCode());
            intent.putExtra("mineCompanyModel", item);
            startActivity(intent);
        } else {
            ToastUtils.showToastText("公司还在审核中,请耐心等待...");
        }
    }


    @Override
    protected void getServerData(final int pageIndex) {
        isRequesting = true;
        SmartDutyApi.getMyHouse(this, new JsonCallback<NoticeListResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }

            @Override
            public void onResponse(NoticeListResponse response, int id) throws Exception {
                onDataResponse(response.getResult());
            }

            @Override
            public void onAfter(int id) {
                isRequesting = false;
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder holder, CompanyItem item) {
        holder.setText(R.id.tv_project_name, item.projectName);
        holder.setText(R.id.tv_company_name, item.houseName);
        boolean isReviewing = false;
        // One flag drives three settings. Under review: the label is visible, the arrow is
        // INVISIBLE but keeps its space, and the right margin is 0. Any other status: the label is
        // hidden, the arrow is shown and the margin is 20 dp. For example, status "02" gives a
        // hidden label, a visible arrow and a 20 dp margin.
        if (!StringUtils.isBlank(item.status) && item.status.equals("01")) {//01 审核中
            isReviewing = true;
        }
        holder.setVisible(R.id.mine_company_status, isReviewing);
        holder.getView(R.id.iv_arrow_right).setVisibility(isReviewing ? View.INVISIBLE : View.VISIBLE);
        View typeView = holder.getView(R.id.mine_company_status);
        // The cast requires the label's parent in the item layout to be a RelativeLayout,
        // otherwise ClassCastException is thrown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeView
                .getLayoutParams();
        params.rightMargin = !isReviewing ? DensityUtils.dp2px(20) : 0;
        typeView.setLayoutParams(params);
    }


    /**
     * Lets onResume skip its reload the first time and refresh on every later resume.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else if (rootView != null && !isRequesting) {
            // The spinner is turned on before onRefresh so the reload is visible to the user.
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }
}
