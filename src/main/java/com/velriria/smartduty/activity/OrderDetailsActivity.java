/*
 * Shows one work order's details: a header with type, content, report time and images above a list
 * of trace entries. initView adds the header, finds its views and starts the request with the
 * workorderId extra, and initData attaches TraceAdapter over detailsModels. The response appends
 * to that shared list, refreshes the adapter and fills the header through setData.
 */
package com.velriria.smartduty.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.adapter.OrderImageAdapter;
import com.velriria.smartduty.adapter.TraceAdapter;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.model.OrderDetailItem;
import com.velriria.smartduty.model.OrderDetailsResponse;
import com.velriria.smartduty.view.CommunityGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 随手工单详情
 */
@ContentLayout(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity {

    private TextView orders_service_type;//小类名称
    private TextView orders_service_name;//内容
    private TextView orders_service_time;//时间
    /**
     * Null until the request succeeds; setData returns early while it is null.
     */
    private OrderDetailsResponse.OrderInfo orderInfo;//工单详情返回数据

    private CommunityGridView orders_details_gv;
    private List<OrderDetailItem> detailsModels = new ArrayList<>();
    private TraceAdapter orderDetailsAdapter;
    private ListView listviewb;

    @Override
    public void initView() {
        titleView.setTitle("详情");
        listviewb = ((ListView) findViewById(R.id.listviewb));

        // The header is added before any adapter is set, which ListView required on older Android
        // versions; its views are then found through the list.
        listviewb.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header_work_order_detail, null));
        orders_details_gv = (CommunityGridView) listviewb.findViewById(R.id.orders_details_gv);
        orders_service_name = (TextView) listviewb.findViewById(R.id.orders_service_name);
        orders_service_time = (TextView) listviewb.findViewById(R.id.orders_service_time);
        orders_service_type = (TextView) listviewb.findViewById(R.id.orders_service_type);
        // The callback calls orderDetailsAdapter, which is created only in initData, so the
        // response must arrive after initData has run.
        getSmallDetailsData(getIntent().getStringExtra("workorderId"));
    }

    @Override
    public void initData() {
        orderDetailsAdapter = new TraceAdapter(OrderDetailsActivity.this, detailsModels);
        listviewb.setAdapter(orderDetailsAdapter);
    }

    public void getSmallDetailsData(String workOrderId) {
        SmartDutyApi.getWorkOrderDetail(this, workOrderId, new BaseCallback<OrderDetailsResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull OrderDetailsResponse response) {
                orderInfo = response.getResult();
                if (response.getResult() != null
                        && response.getResult().getList() != null) {
                    // Entries are appended rather than replaced, and the adapter holds this same
                    // list, so notifyDataSetChanged shows the new entries.
                    detailsModels.addAll(response.getResult().getList());
                }
                orderDetailsAdapter.notifyDataSetChanged();
                setData();
            }
        });
    }

    public void setData() {
        if (orderInfo == null) {
            return;
        }
        orders_service_type.setText(orderInfo.getServiceName());
        orders_service_name.setText(orderInfo.getContent());
        if(!StringUtils.isBlank(orderInfo.getReportDate())){
            // reportDate is a numeric timestamp string; parseLong fails on anything non-numeric,
            // and a blank value leaves the time text empty.
            orders_service_time.setText(TimeUtils.formatTime(Long.parseLong(orderInfo.getReportDate()), TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS));
        }
        //gradview 设置
        if (!TextUtils.isEmpty(orderInfo.getImgUrl())) {
            // Image URLs are comma-separated; with none, the grid gets no adapter.
            List<String> strings = Arrays.asList(orderInfo.getImgUrl().split(","));
            orders_details_gv.setAdapter(new OrderImageAdapter(this, strings));
        }
    }

}
