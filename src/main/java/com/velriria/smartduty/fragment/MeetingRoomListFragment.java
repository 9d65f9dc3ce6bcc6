/*
 * Shows a paged list of meeting rooms with three dropdown filters in a header: room type, time
 * slot and head count. getServerData loads the time slots and room types once, until each fetch
 * succeeds, and requests the current page of rooms on every call. The room request sends whichever
 * filter indices the user has picked. Picking a dropdown entry stores its index, shows a refresh
 * and calls onRefresh, so the next request carries the new filter. The loaded option lists are
 * also used to label each row's type and are passed to the order screen when a room is tapped.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.MeetingRoomOrderActivity;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.dialog.SelectItemPopWindow;
import com.velriria.smartduty.model.MeetingRoom;
import com.velriria.smartduty.model.MeetingRoomListResponse;
import com.velriria.smartduty.model.MeetingTimeList;
import com.velriria.smartduty.model.PageItem;
import com.velriria.smartduty.model.PageItemListResponse;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：会议室预定
 */

@ItemLayout(R.layout.item_boardroom)
public class MeetingRoomListFragment extends BaseListFragment<MeetingRoom> {

    /**
     * A null activity opens nothing; otherwise this fragment is hosted in OneFragmentActivity with
     * no arguments.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, MeetingRoomListFragment.class, null);
        }
    }

    /**
     * These are assigned in init from the header layout. A box's checked state means its dropdown
     * is open, and onClick opens a dropdown only while its box is unchecked.
     */
    private CheckBox btn_type;
    private CheckBox btn_time;
    private CheckBox btn_people_num;
    private ViewGroup fl_type;
    private ViewGroup fl_time;
    private ViewGroup fl_people_num;

    /**
     * Filled by getServerData from the server and empty until that fetch succeeds. While it is
     * empty, the type filter does not open.
     */
    private List<PageItem> roomTypeList = new ArrayList<>();
    /**
     * Holds the time slot strings from getMeetingTimes. It stays empty until that fetch succeeds,
     * and while it is empty fl_time ignores clicks. Its entries go to getMeetingRooms unchanged as
     * the time filter.
     */
    private List<String> timeList = new ArrayList<>();

    /**
     * These two arrays run in parallel: the same index gives the label shown and the range sent as
     * "min,max". For example, index 2 shows "21人-40人" and sends "21,40", and index 0 sends "", the
     * same as having no filter.
     */
    private String[] peopleNumberStr =
            new String[]{"不限", "10人-20人", "21人-40人", "41人-60人", "61-80人", "100人以上"};
    private String[] peopleNumber = new String[]{"", "10,20", "21,40", "41,60", "61,80", "100,300"};

    /**
     * -1 means nothing is picked yet, and getServerData then sends "" for that filter. Otherwise
     * each index points into its own list: peopleNumber here, then timeList and roomTypeList for
     * the two below.
     */
    private int peopleNumIndex = -1;

    private int timeIndex = -1;

    private int typeIndex = -1;

    @Override
    protected void init() {
        super.init();
        MobclickAgent.onEvent(getActivity(), "meetingroom_order");
        titleView.setTitle("会议室预定");
        // The header is inflated with no parent, so its XML layout params are not applied. The
        // params are set by hand here so that it fills the width of rl_header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_boardroom_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        btn_type = (CheckBox) view.findViewById(R.id.btn_type);
        btn_time = (CheckBox) view.findViewById(R.id.btn_time);
        btn_people_num = (CheckBox) view.findViewById(R.id.btn_people_num);
        fl_type = (ViewGroup) view.findViewById(R.id.fl_type);
        fl_time = (ViewGroup) view.findViewById(R.id.fl_time);
        fl_people_num = (ViewGroup) view.findViewById(R.id.fl_people_num);

        // Clicks are taken on the frame layouts around the check boxes and handled by this
        // fragment's onClick.
        ViewUtils.setClickListeners(MeetingRoomListFragment.this, fl_people_num, fl_time, fl_type);

        rl_header.addView(view);
        rl_header.setVisibility(View.VISIBLE);
        divider_recycleview_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fl_type:
                // The type dropdown waits for the room types to load, so a click before then does
                // nothing.
                if (roomTypeList == null || roomTypeList.size() == 0) {
                    return;
                }
                if (!btn_type.isChecked()) {
                    btn_type.setChecked(true);
                    // The labels are rebuilt from configName each time the dropdown opens, so they
                    // follow the current contents of roomTypeList.
                    List<String> stringList = new ArrayList<>();
                    for (PageItem item : roomTypeList) {
                        stringList.add(item.configName);
                    }
                    new SelectItemPopWindow(getActivity(), stringList, new OnItemClickListener() {
                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The popup's position is used directly as the index into
                            // roomTypeList. This works because the labels were built in the same
                            // order.
                            typeIndex = position;
                            btn_type.setText(roomTypeList.get(typeIndex).configName);
                            swipeRefresh.setRefreshing(true);
                            onRefresh();
                        }
                    }).withDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // This runs whether the popup closes on a pick or on an outside touch.
                            // Unchecking the box lets the next click open it again.
                            btn_type.setChecked(false);
                            disClickableForaWhile(fl_type);
                        }
                    }).showAsDropDown(rl_header);
                }
                break;
            case R.id.fl_time:
                if (timeList == null || timeList.size() == 0) {
                    return;
                }
                if (!btn_time.isChecked()) {
                    btn_time.setChecked(true);
                    new SelectItemPopWindow(getActivity(), timeList, new OnItemClickListener() {
                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                            timeIndex = position;
                            btn_time.setText(timeList.get(timeIndex));
                            swipeRefresh.setRefreshing(true);
                            onRefresh();
                        }
                    }).withDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            btn_time.setChecked(false);
                            disClickableForaWhile(fl_time);
                        }
                    }).showAsDropDown(rl_header);
                }
                break;
            // The head-count options are the fixed arrays above, so unlike the other two filters
            // nothing has to load first.
            case R.id.fl_people_num:
                if (!btn_people_num.isChecked()) {
                    btn_people_num.setChecked(true);
                    new SelectItemPopWindow(getActivity(), Arrays.asList(peopleNumberStr), new OnItemClickListener() {
                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                            peopleNumIndex = position;
                            btn_people_num.setText(peopleNumberStr[peopleNumIndex]);
                            swipeRefresh.setRefreshing(true);
                            onRefresh();
                        }
                    }).withDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            btn_people_num.setChecked(false);
                            disClickableForaWhile(fl_people_num);
                        }
                    }).showAsDropDown(rl_header);
                }
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull MeetingRoom roomListData) {
        // The room and both option lists go to the order screen. The casts work because both
        // fields are ArrayLists that are only ever cleared and refilled, never replaced.
        Intent intent = new Intent(getActivity(), MeetingRoomOrderActivity.class);
        intent.putExtra("reservationModels", roomListData);
        intent.putExtra("spaces", (Serializable) roomTypeList);
        intent.putExtra("times", (Serializable) timeList);
        startActivity(intent);
    }

    @Override
    protected void getServerData(int page) {
        // The time slot and type lists are fetched only while they are empty, so after a success
        // they are not requested again. A fetch that fails or returns a null result leaves the
        // list empty, and the next load tries again. These fetches run alongside the room request
        // below, with no order between them.
        if (timeList.size() == 0) {
            SmartDutyApi.getMeetingTimes(MeetingRoomListFragment.this, new BaseCallback<MeetingTimeList>() {
                @Override
                public void onBusinessSuccess(@NonNull MeetingTimeList data) {
                    if (data.result != null) {
                        timeList.clear();
                        timeList.addAll(data.result);
                    }
                }
            });
        }

        if (roomTypeList.size() == 0) {
            SmartDutyApi.getSysConfigs(MeetingRoomListFragment.this, new BaseCallback<PageItemListResponse>() {
                @Override
                public void onBusinessSuccess(@NonNull PageItemListResponse data) {
                    if (data.result != null) {
                        roomTypeList.clear();
                        roomTypeList.addAll(data.result);
                        // rooms that arrived first get their type label now
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // This is sent on every call, even before the option lists arrive; the indices are still
        // -1 then, so those filters go as "". For example, with peopleNumIndex 1 and the other two
        // at -1, the request sends "10,20", "", the page, pageSize, the selected project code and
        // "".
        SmartDutyApi.getMeetingRooms(this,
                peopleNumIndex == -1 ? "" : peopleNumber[peopleNumIndex],
                timeIndex == -1 ? "" : timeList.get(timeIndex),
                page,
                pageSize,
                ProjectManager.getInstance().getSelectedProjectCode(),
                typeIndex == -1 ? "" : roomTypeList.get(typeIndex).configCode,
                new JsonCallback<MeetingRoomListResponse>() {
                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        // A failed request goes to the base list's error state, and a response
                        // goes to onDataResponse with its result list.
                        loadError();
                    }

                    @Override
                    public void onResponse(MeetingRoomListResponse response, int id) throws Exception {
                        onDataResponse(response.result);
                    }
                });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, MeetingRoom item) {
        helper.setText(R.id.boardroom_reservation_title, item.getName());
        helper.setText(R.id.boardroom_reservation_context, "可容纳" + item.getGalleryful() + "人");
        // There is no break, so if several types share a code, the last one wins. With no match,
        // the type text is empty.
        helper.setText(R.id.mine_registration_type, "");
        for (int i = 0; i < roomTypeList.size(); i++) {
            if (roomTypeList.get(i).getConfigCode().equals(item.getType())) {
                helper.setText(R.id.mine_registration_type, roomTypeList.get(i).getConfigName());
            }
        }
        // imgs is a comma-separated list of addresses, and only the first one is loaded. split
        // returns at least one element, so get(0) gives the whole string when it has no comma.
        List<String> url = Arrays.asList(item.getImgs().split(",")); //图片地址
        ImageView imageView = helper.getView(R.id.boardroom_reservation_image);
        ImageLoader.loadImage(MeetingRoomListFragment.this, url.get(0), imageView);

        TextView textView1 = helper.getView(R.id.tv_device1);
        TextView textView2 = helper.getView(R.id.tv_device2);
        TextView textView3 = helper.getView(R.id.tv_device3);
        TextView textView4 = helper.getView(R.id.tv_device4);
        TextView[] devicesTV = new TextView[4];
        devicesTV[0] = textView1;
        devicesTV[1] = textView2;
        devicesTV[2] = textView3;
        devicesTV[3] = textView4;
        // split takes a regex, so the pipe is escaped. For example, "a|b" fills the first two
        // slots, and slots 3 and 4 turn INVISIBLE, which keeps their space in the row. Facilities
        // past the fourth are not shown.
        List<String> deviceArray = Arrays.asList(item.getFacilitys().split("\\|"));//设施
        for (int i = 0; i < 4; i++) {
            if (deviceArray.size() > i) {
                devicesTV[i].setText(deviceArray.get(i));
                devicesTV[i].setVisibility(View.VISIBLE);
            } else {
                devicesTV[i].setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * After a popup closes, this blocks clicks on its filter cell for 200 ms, so a tap that lands
     * just as the popup closes does not reopen it at once. handler comes from the base class.
     */
    private void disClickableForaWhile(final View view) {
        if (view != null) {
            view.setClickable(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 200);
        }
    }
}
