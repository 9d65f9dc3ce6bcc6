package com.velriria.smartduty.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * BaseWebView that takes part in nested scrolling (e.g. in a CoordinatorLayout): a drag first
 * scrolls the nested parent (collapsing header), and a downward drag at the top of the page
 * hands the rest back to it.
 */
public class NestedScrollWebView extends BaseWebView {

    /**
     * Created on first touch: the super constructors run before field initialisers.
     */
    private NestedScrollingChildHelper nestedHelper;
    private final int[] consumed = new int[2];
    private float lastY;

    public NestedScrollWebView(Context context) {
        super(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (nestedHelper == null) {
            nestedHelper = new NestedScrollingChildHelper(this);
            nestedHelper.setNestedScrollingEnabled(true);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                nestedHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates do not change when the parent moves this view.
                int dy = Math.round(lastY - ev.getRawY());
                lastY -= dy;
                if (nestedHelper.dispatchNestedPreScroll(0, dy, consumed, null)) {
                    // The part taken by the parent must not also scroll the page.
                    ev.offsetLocation(0, consumed[1]);
                    dy -= consumed[1];
                }
                boolean pageAtTop = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
                if (dy < 0 && pageAtTop) {
                    nestedHelper.dispatchNestedScroll(0, 0, 0, dy, null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                nestedHelper.stopNestedScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
