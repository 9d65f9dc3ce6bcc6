package com.velriria.smartduty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its items and does not scroll, for use inside a ScrollView.
 */
public class SelfAdaptionListView extends ListView {

    public SelfAdaptionListView(Context context) {
        super(context);
    }

    public SelfAdaptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
