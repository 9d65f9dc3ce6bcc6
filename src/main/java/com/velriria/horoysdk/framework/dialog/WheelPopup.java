/*
 * Bottom-anchored popup holding one wheel picker over a list, closed by Done or Cancel. Subclasses
 * implement getItemString to render each element, and the inner adapter reads the list by index.
 * Done reports the wheel's current index to OnOkClickListener before dismissing. show places the
 * popup at the bottom of the activity window and dims the window, and the dismiss listener
 * installed there removes the dim.
 */
package com.velriria.horoysdk.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.framework.view.wheelview.adapter.AbstractTextWheelAdapter;
import com.velriria.horoysdk.framework.view.wheelview.views.WheelView;
import com.velriria.horoysdk.util.ViewUtils;

import java.util.List;

/**
 * wheel dialog
 */

public abstract class WheelPopup<T> extends PopupWindow {

    private Activity activity;

    public WheelView wheel_view;
    TextView btn_done;
    TextView btn_cancel;
    List<T> dataList;

    /**
     * dataList is stored by reference, so the adapter sees later changes to the same list;
     * listener may be null.
     */
    public WheelPopup(Activity activity, List<T> dataList, int default_position, final OnOkClickListener listener) {
        super(activity);
        this.activity = activity;
        this.dataList = dataList;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_simple_wheel, null);
        btn_done = (TextView) rootView.findViewById(R.id.btn_done);
        btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        wheel_view = (WheelView) rootView.findViewById(R.id.wheel_view);
        setContentView(rootView);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, Done behaves exactly like Cancel.
                if (listener != null) {
                    listener.onOkClick(wheel_view.getCurrentItem());
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WheelAdapter wheelStringAdapter = new WheelAdapter(activity);
        wheel_view.setViewAdapter(wheelStringAdapter);
        wheel_view.setCurrentItem(default_position);

        // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the soft keyboard appear alongside the popup
        // and resize the content around it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置外部可点击
        this.setOutsideTouchable(true);
        //设置pop窗体属性
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup, not the activity, receives key events such as Back.
        setFocusable(true);
        //设置窗体背景颜色
        setBackgroundDrawable(new ColorDrawable(0x4C000000));
        //设置窗体进出动画
        setAnimationStyle(R.style.AnimBottom);

    }

    public WheelPopup show() {
        try {
            // Anchored on the decor view with BOTTOM gravity and zero offsets. Any exception here
            // is swallowed, and the popup is still returned.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setBackgroundDark(true);
            // Set on each show, replacing any OnDismissListener a caller set earlier.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundDark(false);
                }
            });
        } catch (Exception e) {
        }
        return this;
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from dismissing are swallowed, so the Done and Cancel handlers do not
            // throw from here.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setBackgroundDark(boolean dark) {
        // Dims the activity window behind the popup when dark is true and restores it when false,
        // through ViewUtils.
        ViewUtils.setWindowDim(activity, dark);
    }


    private class WheelAdapter extends AbstractTextWheelAdapter {

        protected WheelAdapter(Context context) {
            super(context, R.layout.item_wheel_view, R.id.text, 0);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Each row's text comes from the subclass's getItemString for the element at that
            // index.
            return getItemString(dataList.get(index));
        }

        @Override
        public int getItemsCount() {
            return dataList.size();
        }
    }

    /**
     * get item show string
     */
    public abstract String getItemString(@NonNull T item);

    public interface OnOkClickListener {
        void onOkClick(int select_position);
    }
}
