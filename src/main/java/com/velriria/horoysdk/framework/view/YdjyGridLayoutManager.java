/*
 * Grid layout manager whose vertical scrolling can be switched off through a constructor flag, and
 * which never runs predictive item animations.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class YdjyGridLayoutManager extends GridLayoutManager {

    boolean scrollEnabled=true;

    public YdjyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public YdjyGridLayoutManager(Context context, int spanCount,boolean scrollEnabled) {
        super(context, spanCount);
        this.scrollEnabled=scrollEnabled;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * Returns the flag as set; horizontal scrolling is left to GridLayoutManager.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }

}
