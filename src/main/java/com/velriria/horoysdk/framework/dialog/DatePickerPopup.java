/*
 * Bottom popup with year, month, day, hour and minute wheels for picking a day between the dates
 * of minMillis and maxMillis, plus an hour and minute. The year wheel is fixed at construction;
 * the month and day wheels get new adapters when the year or month wheel stops, so their ranges
 * are clipped in the boundary year and month. Each wheel holds an offset from its adapter's first
 * value, and onClick turns those offsets back into a date using minDate, then passes epoch
 * milliseconds to the listener. show() dims the activity window and the dismiss listener removes
 * the dim.
 */
package com.velriria.horoysdk.framework.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.framework.view.wheelview.adapter.NumericWheelAdapter;
import com.velriria.horoysdk.framework.view.wheelview.views.WheelChangeListener;
import com.velriria.horoysdk.framework.view.wheelview.views.WheelView;
import com.velriria.horoysdk.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器
 */
public class DatePickerPopup extends PopupWindow implements View.OnClickListener {

    /**
     * @param activity      不能为空
     * @param mode          0：年月日时分；1：年月日；2：年月日时；3：调整字号；4：不显示年
     * @param minMillis     可选日期最小时间（通过选取年、月、日来确定）
     * @param maxMillis     可选日期最大时间（通过选取年、月、日来确定）
     * @param selectMillis  选中的日期（只有当选中的日期在可选范围内才能被选中）
     * @param pickListener  日期选择回调
     */
    public DatePickerPopup(Activity activity, int mode, long minMillis, long maxMillis, long selectMillis, OnDatePickListener pickListener) {
        super(activity);
        this.activity = activity;
        this.pickListener = pickListener;

        // Date.getYear() counts years since 1900 and getMonth() is 0-based; all wheel arithmetic
        // uses these raw values, and +1900 or +1 appears only when adapters are built.
        minDate = new Date(minMillis);
        maxDate = new Date(maxMillis);

        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pick_date, null);
        yearWheel = (WheelView) contentView.findViewById(R.id.wheel_view_year);
        monthWheel = (WheelView) contentView.findViewById(R.id.wheel_view_month);
        dayWheel = (WheelView) contentView.findViewById(R.id.wheel_view_day);
        hourWheel = (WheelView) contentView.findViewById(R.id.wheel_view_hour);
        minuteWheel = (WheelView) contentView.findViewById(R.id.wheel_view_min);
        btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        // Both buttons are routed to onClick, which tells them apart by id.
        ViewUtils.setClickListeners(this, btn_ok, btn_cancel);

        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);

        // Only year, month and day changes rebuild dependent adapters; the hour and minute ranges
        // never change.
        yearWheel.addChangeListener(wheelListener);
        monthWheel.addChangeListener(wheelListener);
        dayWheel.addChangeListener(wheelListener);

        // With minDate in 2020 and maxDate in 2025 the items are 2020 to 2025, so item index
        // equals year minus minDate's year.
        NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(activity, minDate.getYear() + 1900, maxDate.getYear() + 1900);
        yearWheelAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearWheelAdapter);

        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(activity, 0, 23);
        hourWheelAdapter.setLabel("时");
        hourWheel.setViewAdapter(hourWheelAdapter);

        NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(activity, 0, 59);
        minuteWheelAdapter.setLabel("分");
        minuteWheel.setViewAdapter(minuteWheelAdapter);

        // A selectMillis outside the inclusive range takes the else branch, which starts at the
        // earliest allowed day and does not set the hour and minute wheels.
        if (selectMillis >= minMillis && selectMillis <= maxMillis) {
            Date selectDate = new Date(selectMillis);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectMillis);

            monthWheel.setViewAdapter(createMonthAdapter(selectDate.getYear()));
            dayWheel.setViewAdapter(createDayAdapter(selectDate.getYear(), selectDate.getMonth()));

            yearWheel.setCurrentItem(selectDate.getYear() - minDate.getYear());
            // The month list starts at minDate's month only in minDate's year, so the offset
            // subtracts it there; with minDate in March and a May selection of that year the index
            // is 4 - 2 = 2, the item "05".
            monthWheel.setCurrentItem(selectDate.getMonth() - (minDate.getYear() == selectDate.getYear() ? minDate.getMonth() : 0));
            // Likewise the day list starts at minDate's day only in minDate's month; with minDate
            // on 15 March and a selection on 20 March the index is 20 - 15 = 5.
            dayWheel.setCurrentItem(selectDate.getDate() - (minDate.getYear() == selectDate.getYear() && minDate.getMonth() == selectDate.getMonth() ? minDate.getDate() : 1));

            // The hour and minute adapters start at 0, so each value is also its item index.
            hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
            minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        } else {
            monthWheel.setViewAdapter(createMonthAdapter(minDate.getYear()));
            dayWheel.setViewAdapter(createDayAdapter(minDate.getYear(), minDate.getMonth()));

            yearWheel.setCurrentItem(0);
            monthWheel.setCurrentItem(0);
            dayWheel.setCurrentItem(0);
        }

        // Hidden wheels are reset to item 0, so the confirmed time uses 0 for the hour or minute
        // they would have supplied.
        switch (mode) {
            case 1: // 年月日
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                hourWheel.setCurrentItem(0);
                minuteWheel.setCurrentItem(0);
                break;
            case 2: // 年月日时
                minuteWheel.setVisibility(View.GONE);
                minuteWheel.setCurrentItem(0);
                break;
            case 3: // 调整字号
                // Only changes the text size fields; all five wheels stay visible.
                yearWheel.selectedTextSize = 18;
                yearWheel.textSize = 16;
                monthWheel.selectedTextSize = 18;
                monthWheel.textSize = 16;
                dayWheel.selectedTextSize = 18;
                dayWheel.textSize = 16;
                hourWheel.selectedTextSize = 18;
                hourWheel.textSize = 16;
                minuteWheel.selectedTextSize = 18;
                minuteWheel.textSize = 16;
                break;
            case 4: // 不显示年
                // Falls through to the default break; the year wheel is only hidden, so its
                // current item still sets the year in onClick.
                yearWheel.setVisibility(View.GONE);
            default: // 年月日时分
                break;
        }

        setContentView(contentView);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With a background drawable set, the focusable popup closes on outside touches; the
        // 0x4C000000 background is a translucent black.
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x4C000000));
        setAnimationStyle(R.style.AnimBottom);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_ok) {
            if (pickListener != null) {
                // Reverses the constructor's mapping; with minDate 15 March 2023 (year 123, month
                // 2) and items 0, 1, 3, the year is 123, the month 2 + 1 = 3 (April) and, as that
                // is not minDate's month, the day is 1 + 3 = 4, giving 4 April 2023.
                int year = minDate.getYear() + yearWheel.getCurrentItem();
                int month = (year == minDate.getYear() ? minDate.getMonth() : 0) + monthWheel.getCurrentItem();
                int date = (year == minDate.getYear() && month == minDate.getMonth() ? minDate.getDate() : 1) + dayWheel.getCurrentItem();

                // Starts from the first of the picked month at 00:00:00.000, so setting the day
                // never overflows from today's date and no milliseconds are carried over.
                Date d = new Date(year, month, 1);
                d.setYear(year);
                d.setMonth(month);
                d.setDate(date);
                d.setHours(hourWheel.getCurrentItem());
                d.setMinutes(minuteWheel.getCurrentItem());
                d.setSeconds(0);
                // Passes the epoch milliseconds of the chosen fields read in the default time
                // zone, with seconds zero.
                pickListener.onDatePick(d.getTime());
            }
            // Closes after OK whether or not a listener is set.
            dismiss();
        }
    }

    public void show() {
        try {
            // If showAtLocation throws, the dim and the dismiss listener are skipped and the
            // exception is dropped.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            ViewUtils.setWindowDim(activity, true);
            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    ViewUtils.setWindowDim(activity, false);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * 此方法创建默认可滚动月份
     */
    private NumericWheelAdapter createMonthAdapter(int year) {
        // Months run 1 to 12, clipped to minDate's month in minDate's year and to maxDate's month
        // in maxDate's year; minDate in March and maxDate in June of one year give "03" to "06".
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity,
                year == minDate.getYear() ? minDate.getMonth() + 1 : 1,
                year == maxDate.getYear() ? maxDate.getMonth() + 1 : 12,
                "%02d");
        numericWheelAdapter.setLabel("月");
        return numericWheelAdapter;
    }

    /**
     * 此方法创建默认可滚动天
     */
    private NumericWheelAdapter createDayAdapter(int year, int month) {
        // Days run from 1 to the month's length, clipped to minDate's day in its month and to
        // maxDate's day in its month; the raw year and month are shifted to a calendar year and a
        // 1-based month for getDaysInMonth.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity,
                year == minDate.getYear() && month == minDate.getMonth() ? minDate.getDate() : 1,
                year == maxDate.getYear() && month == maxDate.getMonth() ? maxDate.getDate() : getDaysInMonth(year + 1900, month + 1), "%02d");
        numericWheelAdapter.setLabel("日");
        return numericWheelAdapter;
    }

    /**
     * Calculates the amount of days belonging to that month
     *
     * @param year  公历年份
     * @param month 月份：1-12
     * @return 该月天数
     */
    private int getDaysInMonth(int year, int month) {
        // Gregorian leap rule: 2024 and 2000 give February 29 days, while 1900 gives 28; values
        // outside 1 to 12 fall to the default 30.
        int daysInMonth;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
                daysInMonth = isLeapYear ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
            default:
                daysInMonth = 30;
                break;
        }
        return daysInMonth;
    }

    /**
     * As a field initializer this runs after super(activity) and before the constructor body, so
     * the listener exists when the wheels register it.
     */
    WheelChangeListener wheelListener = new WheelChangeListener() {
        @Override
        public void onChangeStarted(WheelView wheel) {
        }

        @Override
        public void onChangeFinished(WheelView wheel) {
            // The year is taken from the year wheel for every event, since month and day ranges
            // depend on it.
            int year = minDate.getYear() + yearWheel.getCurrentItem();
            if (wheel.getId() == R.id.wheel_view_year) {
                // A new year rebuilds the month list and the day list for its first shown month
                // and resets both wheels to item 0, so an old offset is not read against a
                // different range.
                monthWheel.setViewAdapter(createMonthAdapter(year));

                int month = year == minDate.getYear() ? minDate.getMonth() : 0;
                dayWheel.setViewAdapter(createDayAdapter(year, month));

                dayWheel.setCurrentItem(0);
                monthWheel.setCurrentItem(0);
            } else if (wheel.getId() == R.id.wheel_view_month) {
                // Rebuilds the day list for the newly chosen month and resets the day wheel to its
                // first allowed day.
                int month = (year == minDate.getYear() ? minDate.getMonth() : 0) + monthWheel.getCurrentItem();
                dayWheel.setViewAdapter(createDayAdapter(year, month));
                dayWheel.setCurrentItem(0);
            } else if (wheel.getId() == R.id.wheel_view_day) {

            }
        }
    };

    OnDatePickListener pickListener;
    Activity activity;
    Date minDate, maxDate;
    View contentView;
    WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    TextView btn_ok, btn_cancel;

    /**
     * Receives the epoch milliseconds of the picked date and time.
     */
    public interface OnDatePickListener {
        void onDatePick(long value);
    }
}
