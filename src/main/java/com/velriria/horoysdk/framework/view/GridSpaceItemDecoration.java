/*
 * Adds spacing to the left and top of every item, and to the right only for items in the third
 * column of a three-column grid, so the outer right edge matches the gaps between items.
 */
package com.velriria.horoysdk.framework.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            // The column count of 3 is fixed here. Example: layout position 5 gives 5 % 3 == 2, so
            // it gets right spacing; position 4 does not.
            if (parent.getChildLayoutPosition(view) % 3 == 2) {
                outRect.right = spacing;
            }
        }
    }
