/*
 * Linear layout manager that catches any Exception thrown while laying out children and hands it
 * to LogUtils instead of letting it leave the layout pass.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velriria.horoysdk.util.LogUtils;

public class YdjyLinearLayoutManager extends LinearLayoutManager {

    public YdjyLinearLayoutManager(Context context) {
        super(context);
    }

    public YdjyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public YdjyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // After a caught exception, the pass returns normally, with the children as the parent
        // class left them.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
}
