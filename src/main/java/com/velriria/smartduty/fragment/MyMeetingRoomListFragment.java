/*
 * Shows meeting room bookings as a paged list, filtered by a type passed in through the fragment
 * arguments. getInstance stores the type and init reads it back. getServerData first resolves the
 * selected project, then requests bookings for that project's code with a status filter derived
 * from the type, and hands the result to the base list. Each row takes its status text and colour
 * from the booking's status code, and only rows with status "01" show a cancel button. A confirmed
 * cancel posts an ItemRef on EventBus on success, and onMeetingRoomCancelEvent answers it by
 * refreshing.
 */
package com.velriria.smartduty.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.event.ItemRef;
import com.velriria.smartduty.model.BookingListResponse;
import com.velriria.smartduty.model.ProjectInfo;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的会议室预订列表
 */
@ItemLayout(R.layout.item_my_meeting_room)
public class MyMeetingRoomListFragment extends BaseListFragment<BookingListResponse.BookingInfo> {
    /**
     * Key under which getInstance stores the list type in the arguments bundle and init reads it
     * back.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * List types: TYPE_ALL requests every booking, while TYPE_UNSTART and TYPE_END become the
     * status filters "01" and "03" in getServerData.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_UNSTART = 2;
    public static final int TYPE_END = 3;

    /**
     * Stays TYPE_ALL until init reads the arguments; any value other than TYPE_ALL or TYPE_UNSTART
     * falls through to the "03" filter.
     */
    int type = TYPE_ALL;

    /**
     * The type has to be passed through this factory, because init reads it only from the
     * arguments bundle.
     */
    public static MyMeetingRoomListFragment getInstance(int type) {
        MyMeetingRoomListFragment fragment = new MyMeetingRoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        // Missing arguments and a missing key both fall back to TYPE_ALL; the list's own title bar
        // is hidden.
        type = getArguments() != null ? getArguments().getInt(EXTRA_TYPE, TYPE_ALL) : TYPE_ALL;
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void getServerData(final int pageNo) {
        // The booking request needs the project code, so it waits for the selected project; a null
        // project ends this load as an error without calling the server.
        ProjectManager.getInstance().callSelectedProject(new ProjectManager.SelectedProjectCallback(this) {
            @Override
            public void onCallback(@Nullable ProjectInfo projectInfo) {
                if (projectInfo == null) {
                    loadError();
                } else {
                    // TYPE_ALL sends an empty filter, TYPE_UNSTART sends "01" and anything else
                    // sends "03", the same codes getStatusStr shows as 待开始 and 已结束.
                    String type_str = type == TYPE_ALL ? "" : (type == TYPE_UNSTART ? "01" : "03");

                    SmartDutyApi.getMeetingBooks(MyMeetingRoomListFragment.this, pageNo, pageSize, projectInfo.projectCode, type_str, new JsonCallback<BookingListResponse>() {
                        @Override
                        public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                            loadError();
                        }

                        @Override
                        public void onResponse(BookingListResponse response, int id) throws Exception {
                            onDataResponse(response.result);
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull BookingListResponse.BookingInfo model) {
        // Opens the detail screen for the booking's id.
        MeetingRoomOrderDetailFragment.startAct(getActivity(), model.id);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final BookingListResponse.BookingInfo model) {
        switch (view.getId()) {
            // The cancel button is registered as a child click in convertItem; the request starts
            // only from the dialog's confirm button, and the other button closes the dialog with
            // no action.
            case R.id.btn_cancel:
                //取消
                new AlertDialogBuilder(getActivity())
                        .setTitle("取消会议室预定？")
                        .setCancelButton("不了", null)
                        .setConfirmButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reqeustCancel(model);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BookingListResponse.BookingInfo model) {
        helper.setText(R.id.tv_name, model.name);
        helper.setText(R.id.tv_status, getStatusStr(model.status));
        helper.setTextColor(R.id.tv_status, getStattsTextColor(model.status));
        helper.addOnClickListener(R.id.btn_cancel);
        // setGone with true shows the view, so the tips text and cancel button are visible only
        // for status "01" and hidden for a blank or any other status.
        if (!StringUtils.isBlank(model.status) && model.status.equals("01")) {
            //仅显示01
            helper.setGone(R.id.tv_tips, true);
            helper.setGone(R.id.btn_cancel, true);
        } else {
            helper.setGone(R.id.tv_tips, false);
            helper.setGone(R.id.btn_cancel, false);
        }
        helper.setText(R.id.tv_meeting_subject, model.subject);

        long startTime = TimeUtils.parseTime(model.beginDate, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS);
        long endTime = TimeUtils.parseTime(model.endDate, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS);
        // Hours are the span divided by the HOUR duration unit as a float: one and a half units
        // gives "1.5", and exactly two gives "2.0", which the ".0" removal turns into "2".
        String hour = "" + ((float) (endTime - startTime) / TimeUtils.DurationUnit.HOUR.getTime());
        if (hour.endsWith(".0")) {
            hour = hour.replace(".0", "");
        }
        // Start shows date and minutes, end shows only hour and minute, followed by the hour count
        // in brackets.
        helper.setText(R.id.tv_meeting_time, TimeUtils.formatTime(startTime, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM) + "-" + TimeUtils.formatTime(endTime, TimeUtils.DateFormatPattern.HH_MM) + " (" + hour + "小时)");
    }

    /**
     * A blank or unknown code gives an empty string; each code from "00" to "04" maps to its
     * label.
     */
    private String getStatusStr(String status) {
        String text = "";
        if (StringUtils.isBlank(status)) {
            text = "";
        } else {
            switch (status) {
                case "00":
                    text = "已删除";
                    break;
                case "01":
                    text = "待开始";
                    break;
                case "02":
                    text = "进行中";
                    break;
                case "03":
                    text = "已结束";
                    break;
                case "04":
                    text = "已取消";
                    break;
            }
        }

        return text;
    }

    /**
     * "01" is red and "02" is blue; blank, "03" and every other code are gray.
     */
    private int getStattsTextColor(String status) {
        int color;
        if (StringUtils.isBlank(status)) {
            color = ResourceUtils.getColor(R.color.text_gray);
        } else {
            switch (status) {
                case "01":
                    color = ResourceUtils.getColor(R.color.text_red);
                    break;
                case "02":
                    color = ResourceUtils.getColor(R.color.text_blue);
                    break;
                case "03":
                    color = ResourceUtils.getColor(R.color.text_gray);
                    break;
                default:
                    color = ResourceUtils.getColor(R.color.text_gray);
                    break;
            }
        }
        return color;
    }

    /**
     * Any ItemRef, whatever its id, shows the refresh spinner and reloads the list through
     * onRefresh.
     */
    @Subscribe
    public void onMeetingRoomCancelEvent(ItemRef ref) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    /**
     * The loading dialog stays up until onAfter dismisses it. A success shows a toast and posts
     * ItemRef with the booking id; the row is not changed locally, and the list updates through
     * the refresh in onMeetingRoomCancelEvent.
     */
    private void reqeustCancel(@NonNull final BookingListResponse.BookingInfo model) {
        loadDialog.show();
        SmartDutyApi.cancelMeetingBook(this, model.id, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse baseResponse) {
                ToastUtils.showToastText("操作成功");
                EventBus.getDefault().post(new ItemRef(model.id));
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }
}
