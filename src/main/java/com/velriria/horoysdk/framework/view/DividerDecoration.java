/*
 * Draws a solid horizontal line under RecyclerView items. getItemOffsets reserves dividerHeight
 * pixels below every item, and onDraw paints a rectangle into that gap. The line spans the
 * parent's width minus its own padding and the extra left and right insets. The no-argument
 * constructor gives a 1-pixel line in R.color.diviver with no insets.
 */
package com.velriria.horoysdk.framework.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.util.ResourceUtils;

/**
 * RecyclerView item divider
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private int dividerHeight;
    private int paddingLeft;
    private int paddingRight;

    public DividerDecoration() {
        dividerPaint = new Paint();
        dividerPaint.setColor(ResourceUtils.getColor(R.color.diviver));
        dividerHeight = 1;
    }

    /**
     * Height and insets are raw pixel values, used directly as offsets and coordinates.
     */
    public DividerDecoration(int height, int paddingLeft, int paddingRight, @ColorRes int color) {
        dividerHeight = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        dividerPaint = new Paint();
        dividerPaint.setColor(ResourceUtils.getColor(color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved under every item, including the last one, which gets no line drawn.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        // The loop runs over the attached children and stops before the last of them; with zero or
        // one child it draws nothing.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            // The line starts at the child's layout bottom, so it sits exactly in the reserved
            // gap.
            int top = view.getBottom();
            int bottom = view.getBottom() + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
