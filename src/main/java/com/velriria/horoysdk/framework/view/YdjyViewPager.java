/*
 * ViewPager whose paging can be switched off with setScrollable. Touches are also ignored while
 * the view is disabled, or while it has no child views at item 0.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YdjyViewPager extends ViewPager {

    private boolean scrollable = true;

    public YdjyViewPager(Context context) {
        super(context);
    }

    public YdjyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean flag) {
        this.scrollable = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) return false;
        if (!this.isEnabled()) return false;
        // With no child views at item 0 there is nothing to page, so the touch is refused.
        if (getCurrentItem() == 0 && getChildCount() == 0) return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) return false;
        if (!this.isEnabled()) {
            // ViewPager still sees the event, which keeps its gesture state current, but the event
            // is never intercepted.
            super.onInterceptTouchEvent(ev);
            return false;
        }
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            super.onInterceptTouchEvent(ev);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
