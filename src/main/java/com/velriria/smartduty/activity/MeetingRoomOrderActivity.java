/*
 * Shows one meeting room's details and lets the user book a time span on a chosen day. initView
 * reads the room, the space types and the bookable dates from the intent and wires the time
 * slider. initData fills the texts, banner, facilities and date strip, then calls requestDetail,
 * whose response replaces the room and builds the slider marks in initRangSeekBar. Slider moves go
 * through updateTimeTextData, which keeps leftTime, rightTime and meetingTimeHour;
 * TheNextSteponClick checks those and the theme, then sends the booking with selectedDate.
 */
package com.velriria.smartduty.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.adapter.BoardroomCategoryAdapter;
import com.velriria.smartduty.adapter.TextLabelAdapter;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.fragment.MeetingRoomOrderSuccessFragment;
import com.velriria.smartduty.model.Banner2;
import com.velriria.smartduty.model.BookingDetailResponse;
import com.velriria.smartduty.model.CategoryItem;
import com.velriria.smartduty.model.MeetingRoom;
import com.velriria.smartduty.model.MeetingRoomDataResponse;
import com.velriria.smartduty.model.PageItem;
import com.velriria.smartduty.view.CommunityGridView;
import com.velriria.smartduty.view.RangeSeekbar;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会议室订单详情页
 */
@ContentLayout(R.layout.activity_boardroom_details)
public class MeetingRoomOrderActivity extends BaseActivity {

    private TextView boardroom_details_name;
    private TextView boardroom_details_people_number;
    private TextView boardroom_details_type;
    private TextView boardroom_details_address;
    private EditText boardroom_details_theme;
    private TextView boardroom_details_date;
    private TextView boardroom_details_time;
    private RangeSeekbar rangeSeekbar;
    private RecyclerView rcv_date;//会议日期列表
    private CommunityGridView boardroom_details_gv;
    /**
     * Assigned by the generated ViewBinder, which is why it is not private; the other views are
     * looked up by hand in initView.
     */
    @Bind(R.id.banner)
    Banner bannerView;
    private List<Banner2> bannerImageList = new ArrayList<>();
    private List<CategoryItem> dateList = new ArrayList<>();
    private BoardroomCategoryAdapter dateAdapter;
    private MeetingRoom meetingRoom;
    private List<PageItem> spaces;
    /**
     * Dates as yyyy-MM-dd strings, one per entry of the date strip; initData reads entry 0, so the
     * list must not be empty.
     */
    private List<String> times;
    private String selectedDate; //当前选中的日期
    /**
     * Booking length in hours, set by updateTimeTextData; it stays 0 until a span is reported,
     * which blocks TheNextSteponClick.
     */
    float meetingTimeHour; //会议时长（小时）

    /**
     * Defaults until the slider reports a span; these become the time parts of the booking start
     * and end.
     */
    private String leftTime = "8:00";
    private String rightTime = "18:00";

    @Override
    public void initView() {
        titleView.setTitle("会议室详情");

        // All three extras are read without null checks, and initData dereferences meetingRoom,
        // spaces and times.
        meetingRoom = ((MeetingRoom) getIntent().getSerializableExtra("reservationModels"));
        spaces = (List<PageItem>) getIntent().getSerializableExtra("spaces");
        times = (List<String>) getIntent().getSerializableExtra("times");
        rcv_date = (RecyclerView) findViewById(R.id.rcv_left);
        boardroom_details_gv = ((CommunityGridView) findViewById(R.id.boardroom_details_gv));
        boardroom_details_name = (TextView) findViewById(R.id.boardroom_details_name);
        boardroom_details_people_number = (TextView) findViewById(R.id.boardroom_details_people_number);
        boardroom_details_type = (TextView) findViewById(R.id.boardroom_details_type);
        boardroom_details_address = (TextView) findViewById(R.id.boardroom_details_address);
        boardroom_details_theme = (EditText) findViewById(R.id.boardroom_details_theme);
        boardroom_details_date = (TextView) findViewById(R.id.boardroom_details_date);
        boardroom_details_time = (TextView) findViewById(R.id.boardroom_details_time);
        rangeSeekbar = ((RangeSeekbar) findViewById(R.id.seekbar));
        // Every slider change updates the shown span, the stored times and the duration.
        rangeSeekbar.setCallback(new RangeSeekbar.SeekbarCallback() {
            @Override
            public void onCallback(String startTime, String endTime) {
                updateTimeTextData(startTime, endTime);
            }
        });
    }

    @Override
    public void initData() {
        boardroom_details_name.setText(meetingRoom.getName());
        boardroom_details_address.setText(meetingRoom.getName());

        // The first entry of times is the default day, shown here and kept as selectedDate.
        String date = TimeUtils.formatTime(TimeUtils.parseTime(times.get(0), TimeUtils.DateFormatPattern.YYYY_MM_DD),
                TimeUtils.DateFormatPattern.CN_MM_DD);
        boardroom_details_date.setText(date);
        selectedDate = times.get(0);
        //可容纳人数、面积
        boardroom_details_people_number.setText("可容纳"
                + meetingRoom.getGalleryful()   //可容纳人数
                + "人 （" + meetingRoom.getArea() + "㎡）");//面积
        //按类型编码匹配空间名称
        for (int i = 0; i < spaces.size(); i++) {
            // If several configs share the code, the last match wins; with no match, the type text
            // is left unchanged.
            if (spaces.get(i).getConfigCode().equals(meetingRoom.getType())) {
                boardroom_details_type.setText(spaces.get(i).getConfigName());
            }
        }

        if (!StringUtils.isBlank(meetingRoom.getImgs())) {
            // Comma-separated image list, one Banner2 per entry; the banner is only started when
            // the list is non-blank.
            List<String> strings = Arrays.asList(meetingRoom.getImgs().split(","));
            for (int i = 0; i < strings.size(); i++) {
                Banner2 banner = new Banner2();
                banner.setImgs(strings.get(i));
                bannerImageList.add(banner);
            }
            setBannerData();
        }
        if (!StringUtils.isBlank(meetingRoom.getFacilitys())) {
            // Facilities are separated by '|', which is escaped because split takes a regex.
            boardroom_details_gv.setAdapter(new TextLabelAdapter(MeetingRoomOrderActivity.this,
                    Arrays.asList(meetingRoom.getFacilitys().split("\\|"))));
        }

        //设置日期列表adapter
        rcv_date.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        for (int i = 0; i < times.size(); i++) {
            CategoryItem dateItem = new CategoryItem();
            // The first entry is labelled 今天, the others show the raw date string; group ids
            // follow the list position.
            dateItem.setTitle(i == 0 ? "今天" : times.get(i));
            dateItem.setGroupId(i);
            dateList.add(dateItem);
        }
        dateAdapter = new BoardroomCategoryAdapter(this, rcv_date, dateList);
        // The first date is selected before the adapter is attached, matching the selectedDate set
        // above.
        dateAdapter.select(0);
        rcv_date.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new BoardroomCategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // selectedDate keeps the full yyyy-MM-dd form for the booking, while the detail
                // request gets month and day only.
                selectedDate = times.get(position);
                String date = TimeUtils.formatTime(TimeUtils.parseTime(times.get(position), TimeUtils.DateFormatPattern.YYYY_MM_DD),
                        TimeUtils.DateFormatPattern.CN_MM_DD);
                boardroom_details_date.setText(date);

                requestDetail(TimeUtils.formatTime(TimeUtils.parseTime(selectedDate, TimeUtils.DateFormatPattern.YYYY_MM_DD),
                        TimeUtils.DateFormatPattern.MM_DD));
            }
        });
        // The first load sends no date; later loads from the date strip pass a month-day string.
        requestDetail(null);
    }

    /**
     * Does nothing without a room. On success it replaces meetingRoom with the first room
     * returned, so the booking uses the server's id and open times.
     */
    private void requestDetail(String date) {
        if (meetingRoom != null) {
            // The dialog is dismissed in onAfter.
            loadDialog.show();
            SmartDutyApi.getMeetingReserveTimes(null, meetingRoom.getId() + "", meetingRoom.getProjectCode(), date, new BaseCallback<MeetingRoomDataResponse>() {
                @Override
                public void onAfter(int id) {
                    loadDialog.dismiss();
                }

                @Override
                public void onBusinessSuccess(@NonNull MeetingRoomDataResponse response) {
                    if (response.result != null
                            && response.result.meetingRoomInfo != null
                            && response.result.meetingRoomInfo.size() > 0) {
                        meetingRoom = response.result.meetingRoomInfo.get(0);//获取到会议室信息
                        // Unavailable spans are copied onto the new room object because
                        // initRangSeekBar reads them from meetingRoom.
                        meetingRoom.unavailableData = response.result.unavailableData;//获取到会议室不可预约时间
                        initRangSeekBar();
                    } else {
                        ToastUtils.showToastText("返回数据错误 411301");
                    }
                }
            });
        }
    }

    //设置banner 相册
    public void setBannerData() {
        bannerView.setBannerStyle(1);
        bannerView.setBannerAnimation(Transformer.Default);
        bannerView.setImages(bannerImageList);
        // The images come from bannerImageList, which initData fills before calling this; the
        // loader casts each item back to Banner2 to get its URL.
        bannerView.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageLoader.loadImage(MeetingRoomOrderActivity.this, ((Banner2) path).getImgs(), imageView);
            }
        });
        // 5000 ms between automatic page turns.
        bannerView.setDelayTime(5000);
        bannerView.setIndicatorGravity(6);
        bannerView.start();
    }

    public void TheNextSteponClick(View view) {
        // Both checks run before any request: a theme is required, and the span must be longer
        // than zero hours.
        if (TextUtils.isEmpty(boardroom_details_theme.getText().toString())) {
            ToastUtils.showToastText("请输入会议主题");
            return;
        }
        if (meetingTimeHour <= 0) {
            ToastUtils.showToastText("会议时长需要大于0小时");
            return;
        }
        loadDialog.show();
        // Start and end are selectedDate, two spaces, then the stored time with ":00" seconds
        // appended, so a 09:00 to 10:30 span sends selectedDate plus "  09:00:00" and selectedDate
        // plus "  10:30:00".
        SmartDutyApi.saveMeetingBook(null, meetingRoom.getId() + "", meetingRoom.getName(),
                selectedDate + "  " + leftTime + ":00", selectedDate + "  " + rightTime + ":00",
                boardroom_details_theme.getText().toString(), ProjectManager.getInstance().getSelectedProjectCode(),
                new BaseCallback<BookingDetailResponse>() {
                    @Override
                    public void onAfter(int id) {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onBusinessSuccess(@NonNull BookingDetailResponse response) {
                        // On success the success screen opens with the new booking id and this
                        // screen closes; a null result only shows an error toast.
                        if (response.getResult() != null) {
                            MeetingRoomOrderSuccessFragment.startAct(MeetingRoomOrderActivity.this, response.getResult().id);
                            finish();
                        } else {
                            ToastUtils.showToast(R.string.request_data_error);
                        }
                    }
                });
    }

    /**
     * Builds half-hour slider marks from the room's open times and maps booked spans onto mark
     * indexes.
     */
    private void initRangSeekBar() {
        String time = meetingRoom.getOpenTimes();//会议室开放时间
        // Half an hour in the same units as HOUR.getTime(); it is the step between marks.
        long timeDivide = (long) (TimeUtils.DurationUnit.HOUR.getTime() * 0.5f);

        List<String> timeList = new ArrayList<>();
        // At least ten characters are needed, since the open time and close time are each five
        // characters in HH:mm form.
        if (StringUtils.isBlank(time) || time.length() < 10) {
            ToastUtils.showToastText("会议室开放时间数据错误");
            return;
        }
        //获取可约开始时间
        String openTime = time.substring(0, 5);
        // The open time is the first five characters, and the close time the last five once
        // semicolons are removed; for example 08:00-12:00;13:00-18:00; gives 08:00 and 18:00, so
        // only the outer bounds count.
        timeList.add(openTime);

        //去掉分号
        time = time.replaceAll(";", "");
        //获取可约结束时间
        String closeTime = time.substring(time.length() - 5, time.length());

        //开始时间转换long
        long startTime = TimeUtils.parseTime(openTime, TimeUtils.DateFormatPattern.HH_MM);
        //结束时间转换long
        long endTime = TimeUtils.parseTime(closeTime, TimeUtils.DateFormatPattern.HH_MM);

        // Marks then run in half-hour steps up to and including the close time, so 08:00 to 18:00
        // gives 21 marks: 08:00, 08:30 and so on up to 18:00.
        startTime = startTime + timeDivide;//开始时间 为 可约开始时间 加半小时
        while (startTime <= endTime) {//开始时间小于等于结束时间
            String strTime = TimeUtils.formatTime(startTime, TimeUtils.DateFormatPattern.HH_MM);
            //解决跨天时间00:00
            if (strTime.equals("00:00")) {
                // A step that formats as 00:00 is shown as 24:00, so a midnight mark reads as the
                // end of the day.
                strTime = "24:00";
            }
            //时间集合中加进去这些值
            timeList.add(strTime);
            startTime = startTime + timeDivide;
        }

        //RangeSeekbar 设置属性
        rangeSeekbar.setDegreeDrawSpace(4);
        // With fewer than two marks the slider is left unset. Otherwise the whole range is
        // selected and the text starts from the first two marks, for example 08:00-08:30, which is
        // half an hour.
        if (timeList.size() >= 2) {
            rangeSeekbar.setMarkTextArray(timeList.toArray(new String[timeList.size()]));
            rangeSeekbar.setSelectStart(0.00f);
            rangeSeekbar.setSelectEnd(1.00f);
            updateTimeTextData(timeList.get(0), timeList.get(1));
            if (meetingRoom.unavailableData != null && meetingRoom.unavailableData.size() > 0) {
                //开始时间
                long sTime = TimeUtils.parseTime(openTime, TimeUtils.DateFormatPattern.HH_MM);
                List<RangeSeekbar.TimeRange> list = new ArrayList<>();
                for (String unavailable : meetingRoom.unavailableData) {
                    String[] split = unavailable.split("-");
                    // Each entry is split on '-' into start and end; an end of 00:00 becomes
                    // 24:00, as with the marks.
                    if (split[1].equals("00:00")) {
                        split[1] = "24:00";
                    }
                    // Converted to mark indexes by subtracting the open time and dividing by half
                    // an hour, so with an open time of 08:00, 09:00-10:30 becomes 2 to 5; a time
                    // off the half-hour grid is truncated, so 09:15 gives 2.
                    list.add(new RangeSeekbar.TimeRange((TimeUtils.parseTime(split[0], TimeUtils.DateFormatPattern.HH_MM) - sTime) / timeDivide, (TimeUtils.parseTime(split[1], TimeUtils.DateFormatPattern.HH_MM) - sTime) / timeDivide));                }

                rangeSeekbar.setUnavailableTimes(list);
            }

        }
    }

    /**
     * 更新RangeSeekbar时间数据（包括计算出预约时长）
     *
     * @param leftTime  开始时间
     * @param rightTime 结束时间
     */
    private void updateTimeTextData(@NonNull String leftTime, @NonNull String rightTime) {
        // Blank input leaves the previous span and duration untouched.
        if (StringUtils.isBlank(leftTime)
                || StringUtils.isBlank(rightTime)) {
            return;
        }
        //差时  结束时间-开始时间 （差时）换算成 小时
        meetingTimeHour = (float) (TimeUtils.parseTime(rightTime, TimeUtils.DateFormatPattern.HH_MM) - TimeUtils.parseTime(leftTime, TimeUtils.DateFormatPattern.HH_MM)) / TimeUtils.DurationUnit.HOUR.getTime();
        boardroom_details_time.setText(leftTime + "-" + rightTime + "（共" + meetingTimeHour + "个小时）");

        //记录会议开始结束时间
        this.leftTime = leftTime;
        this.rightTime = rightTime;
    }
}
