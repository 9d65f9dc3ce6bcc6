/*
 * PopupWindow that sizes itself to wrap its content each time a content view is set, logs
 * exceptions from the four-argument showAsDropDown and drops exceptions from dismiss.
 */
package com.velriria.horoysdk.framework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velriria.horoysdk.util.LogUtils;

/**
 * 安全的Popup，窗口异常不会引起崩溃
 */
public class SafePopupWindow extends PopupWindow {
    public SafePopupWindow(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // These sizes are applied on every setContentView, so any width or height set earlier is
        // overwritten; set custom sizes after the content view.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        try {
            super.showAsDropDown(anchor, xOff, yOff, gravity);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
