/*
 * Abstract bottom popup around a ThreeWheelView for three-level linked choices. The subclass turns
 * the caller's data into a nested map, first-level item to second-level item to list of
 * third-level items, in getMapFromT, which the constructor calls once to fill the wheels.
 * Confirming hands the whole wheel view to OnOkClickListener, which reads the chosen items itself,
 * and then the popup closes. show() dims the activity window until dismissal.
 */
package com.velriria.horoysdk.framework.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.framework.view.wheelview.views.ThreeWheelView;
import com.velriria.horoysdk.util.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * 选择三级联动弹框
 */
public abstract class ThreeWheelPopup<T> extends PopupWindow {


    private Activity activity;
    // 头部的确认、取消按钮
    TextView btn_done, btn_cancel;
    // 三轮子视图
    public ThreeWheelView threeWheelView;

    public ThreeWheelPopup(Activity activity, final OnOkClickListener listener, int wheels, T data) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_three_wheel, null);
        btn_done = (TextView) view.findViewById(R.id.btn_done);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        threeWheelView = view.findViewById(R.id.three_wheel_view);
        // The listener runs before dismiss, so the wheel view still holds the selection when it is
        // read; with no listener the button only closes.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(threeWheelView);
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
        // getMapFromT runs inside this superclass constructor, before the subclass's own fields
        // are initialized, so an implementation should rely only on its data argument.
        threeWheelView.setData(wheels, getMapFromT(data));

        setContentView(view);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x4C000000));
        setAnimationStyle(R.style.AnimBottom);
    }

    public ThreeWheelPopup show() {
        try {
            // If showAtLocation throws, the dim and the dismiss listener are skipped and this is
            // still returned.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setBackgroundDark(true);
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
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public interface OnOkClickListener {
        void onOkClick(ThreeWheelView threeWheelView);
    }

    public void setBackgroundDark(boolean isDark) {
        ViewUtils.setWindowDim(activity, isDark);
    }

    /**
     * Receives the data passed to the constructor, which may be null.
     */
    public abstract Map<ThreeWheelView.WheelItem, Map<ThreeWheelView.WheelItem, List<ThreeWheelView.WheelItem>>> getMapFromT(@Nullable T data);
}
