/*
 * ScrollView with the same guarded touch handling: only events with action index 0 reach the
 * parent class, exceptions thrown there are swallowed, and scroll changes go to one optional
 * listener.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class YdjyScrollView extends ScrollView {

    public YdjyScrollView(Context context) {
        super(context);
    }

    public YdjyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YdjyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays true for skipped secondary-pointer actions and for events whose handling threw, so
        // both count as consumed.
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
        // The listener gets only vertical offsets, and only after ScrollView has handled the
        // change.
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
