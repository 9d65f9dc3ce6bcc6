/*
 * Lists pushed notices page by page and opens the target each one points to. Tapping a row reports
 * the message to the server and marks it read locally, so the row redraws greyed out at once. It
 * then calls jump, which switches on the item's cmd to open a meeting booking, a work order, the
 * company list, an announcement page or a scheme route.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.view.DividerDecoration;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.OrderDetailsActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.model.MessageData;
import com.velriria.smartduty.model.TopicDetailResponse;
import com.velriria.smartduty.routing.SchemeRouter;

import okhttp3.Call;

/**
 * 功能：消息列表(推送消息)
 */
@ItemLayout(R.layout.item_message_center)
public class MessageListFragment extends BaseListFragment<MessageData.MessageItem> {

    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, MessageListFragment.class, null);
        }
    }

    @Override
    protected void init() {
        super.init();
        titleView.setTitle("消息");
        // Adds a divider of 1 between rows, drawn in the divider color.
        recyclerView.addItemDecoration(new DividerDecoration(
                1, 0, 0, R.color.divider));
    }

    @Override
    protected void getServerData(int page) {
        SmartDutyApi.getNoticeMessages(this, page, pageSize, new JsonCallback<TopicDetailResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }

            @Override
            public void onResponse(TopicDetailResponse response, int id) throws Exception {
                // When the response has no result, null is passed on, and the base list decides
                // how to show that.
                onDataResponse(response.getResult() == null ? null : response.getResult().list);
            }
        });
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull MessageData.MessageItem item) {
        // The update is sent with no callback, so its outcome is not checked. The local isRead
        // flag and the redrawn row change whether or not the server call succeeds.
        SmartDutyApi.updateMessage(this, item.id, item.cmd, null);
        item.isRead = 1;
        // The row's position is found with data.indexOf.
        this.adapter.notifyItemChangedSafe(data.indexOf(item));
        jump(item);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, MessageData.MessageItem item) {
        helper.setText(R.id.message_center_centext, item.getContent());
        helper.setText(R.id.message_center_title, StringUtils.isBlank(item.getCmdName()) ? "推送消息" : item.getCmdName());
        helper.setText(R.id.message_center_time, TimeUtils.formatTime(item.createDate, TimeUtils.DateFormatPattern.MM_DD));

        // An isRead of 0 draws the row in black with the red dot shown. Any other value draws it
        // in grey and hides the dot with INVISIBLE.
        if (item.getIsRead() == 0) {
            helper.setTextColor(R.id.message_center_centext, ResourceUtils.getColor(R.color.black))
                    .setTextColor(R.id.message_center_title, ResourceUtils.getColor(R.color.black))
                    .setTextColor(R.id.message_center_time, ResourceUtils.getColor(R.color.black));
            helper.setGone(R.id.message_center_red_dot, true);
        } else {
            helper.setTextColor(R.id.message_center_centext, ResourceUtils.getColor(R.color.gray_typeface_color))
                    .setTextColor(R.id.message_center_title, ResourceUtils.getColor(R.color.gray_typeface_color))
                    .setTextColor(R.id.message_center_time, ResourceUtils.getColor(R.color.gray_typeface_color));
            helper.getView(R.id.message_center_red_dot).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the screen for the item's cmd value. A null item, a null cmd or an unlisted cmd opens
     * nothing.
     */
    public void jump(@NonNull MessageData.MessageItem item) {
        if (item != null && item.getCmd() != null) {
            switch (item.getCmd()) {
                case "meetingbook":
                    MeetingRoomOrderDetailFragment.startAct(getActivity(), item.getCmdIdentifer());
                    break;
                case "workOrder":
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    // The identifier is turned into a string before it goes into the workorderId
                    // extra.
                    intent.putExtra("workorderId", item.getCmdIdentifer() + "");
                    startActivity(intent);
                    break;
                case "reviewHouse":
                    MyCompanyListFragment.startAct(getActivity());
                    break;
                case "announcement":
                    // The announcement page address is AppConfig.baseUrl plus a fixed path, with
                    // the item's identifier appended as annoId.
                    BaseWebFragment.startAct(getActivity(), AppConfig.baseUrl + "sdhome/anno/annoInfo.do?shareType=horoy_share&annoId="
                            + item.getCmdIdentifer(), "公告详情");
                    break;
                case "func":
                    // For func messages, the item's url is handed to SchemeRouter instead of the
                    // identifier.
                    new SchemeRouter().handleScheme(getActivity(), item.url);
                    break;
            }
        }
    }
}
