/*
 * NestedScrollView that guards its touch handling and reports vertical scroll positions to one
 * optional listener. Touch events reach the parent class only when their action index is 0, and
 * any Exception thrown there is swallowed.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YdjyNestedScrollView extends NestedScrollView {

    public YdjyNestedScrollView(Context context) {
        super(context);
    }

    public YdjyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YdjyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts true, so events for a secondary pointer and events whose handling threw are both
        // reported as consumed.
        boolean handled = true;
        try {
            if (ev.getActionIndex() > 0) return handled;
            handled = super.onTouchEvent(ev);
            return handled;
        } catch (Exception e) {
            return handled;
        }
    }

    protected OnScrollChangedListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new and old vertical offsets are passed on; horizontal offsets are dropped.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollChangedListener {

        void onScrollChanged(int t, int oldt);
    }
}
