/*
 * Shows a page-loaded list of the user's reported orders, filtered by a type passed in through
 * getInstance. init reads the type from the arguments, and getServerData prefixes it with "0" and
 * sends it to SmartDutyApi.getMyOrders; the reply goes to the base list through onDataResponse or
 * loadError. convertItem and getOrdersStr turn each order's type and status into row text, and
 * onItemClick routes type "01" orders to an evaluation or a details screen. A posted BlockFlag
 * event reloads the list.
 */
package com.velriria.smartduty.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.BlockFlag;
import com.velriria.smartduty.activity.OrderDetailsActivity;
import com.velriria.smartduty.activity.WorkOrderEvaluateActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.OrderList;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ItemLayout(R.layout.adapter_mine_report)
public class MyReportListFragment extends BaseListFragment<OrderList.WorkOrderDetail> {

    /**
     * Bundle key shared by getInstance and init for the list type.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private int listType = TYPE_SENDED;//类型:1已报事项目;2待评价，3完成报事
    public static final int TYPE_SENDED = 1;
    public static final int TYPE_TO_COMMENT = 2;
    public static final int TYPE_DONE = 3;


    /**
     * The type goes into the arguments bundle rather than a field, so it survives the fragment
     * being recreated.
     */
    public static MyReportListFragment getInstance(int type) {
        MyReportListFragment fragment = new MyReportListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void init() {
        super.init();
        // Missing arguments or a missing key both fall back to TYPE_SENDED.
        listType = getArguments() != null ? getArguments().getInt(EXTRA_TYPE, TYPE_SENDED) : TYPE_SENDED;
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull OrderList.WorkOrderDetail workOrderDetail) {
        // Orders with a blank type are ignored on click; only type "01" opens a screen, and every
        // other type does nothing.
        if (StringUtils.isBlank(workOrderDetail.type)) {
            return;
        }
        if (workOrderDetail.type.equals("01")) {
            // Status "08", "09" or "10" sends the whole order to WorkOrderEvaluateActivity; any
            // other or blank status opens OrderDetailsActivity with only the order id.
            if (!StringUtils.isBlank(workOrderDetail.status) && (workOrderDetail.status.equals("08") || workOrderDetail.status.equals("09") || workOrderDetail.status.equals("10"))) {
                Intent intent = new Intent(getActivity(), WorkOrderEvaluateActivity.class);
                intent.putExtra("MineOrders", workOrderDetail);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("workorderId", workOrderDetail.getId());
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    protected void getServerData(int pageNo) {
        // The type code is built by prefixing "0", so TYPE_TO_COMMENT (2) is sent as "02"; pageNo
        // and pageSize drive paging.
        SmartDutyApi.getMyOrders(MyReportListFragment.this, "0" + listType, pageNo, pageSize, new JsonCallback<OrderList>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }

            @Override
            public void onResponse(OrderList response, int id) throws Exception {
                // A missing outer result passes null to onDataResponse instead of throwing.
                onDataResponse(response.getResult() == null ? null : response.getResult().getResult());
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, OrderList.WorkOrderDetail data) {
        if (StringUtils.isBlank(data.type)) {
            return;
        }
        // Type "01" rows show the service name and content; "02" and every other type show a fixed
        // title and a message built from the status by getOrdersStr.
        switch (data.type) {
            case "01":
                helper.setText(R.id.mine_orders_title, data.serviceName)
                        .setText(R.id.mine_orders_context, data.content)
                        .setText(R.id.mine_orders_time, data.dateTime);
                break;
            case "02":
                helper.setText(R.id.mine_orders_title, "小贷")
                        .setText(R.id.mine_orders_context, getOrdersStr(data.type, data.status))
                        .setText(R.id.mine_orders_time, data.dateTime);
                break;
            default:
                helper.setText(R.id.mine_orders_title, "房屋托管")
                        .setText(R.id.mine_orders_context, getOrdersStr(data.type, data.status))
                        .setText(R.id.mine_orders_time, data.dateTime);
                break;
        }
    }

    /*
       00 预约（申请）已删除
       01 :预约（报障）申请提交成功
       02:业务办理完成
    * 03:业务已处理完毕（评价结束）
     */
    public String getOrdersStr(String type, String status) {
        // Starts empty, so a blank status or one outside "00" to "03" yields an empty message.
        String str = "";
        if (StringUtils.isBlank(status)) {
            return str;
        }
        switch (status) {
            case "00":
                // Within each status, type "02" gets wording that matches its row title, and any
                // other type gets the wording of the default row title.
                if (type.equals("02")) {
                    str = "请耐心等待，该申请已删除";
                } else {
                    str = "请耐心等待，该提交已删除";
                }
                break;
            case "01":
                if (type.equals("02")) {
                    str = "您的小贷申请已成功提交，相关业务人员正在处理中";
                } else {
                    str = "您的房屋托管已成功提交，相关业务人员正在处理中";
                }
                break;
            case "02":
                if (type.equals("02")) {
                    str = "恭喜您。你的小贷业务已经处理完成。";
                } else {
                    str = "恭喜您。你的房屋托管业务已经处理完成。";
                }

                break;
            case "03":
                if (type.equals("02")) {
                    str = "小贷业务已经处理完成,感谢你的使用";
                } else {
                    str = "房屋托管业务已经处理完成,感谢你的使用";
                }
                break;
        }
        return str;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkOrderEvaluateEvent(BlockFlag flag) {
        // Shows the refresh spinner before onRefresh so the reload is visible; the event's
        // contents are not read.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

}
