package com.velriria.smartduty.view;

import com.velriria.smartduty.R;

/**
 * List footer of the circle topic list: a spinner while loading, tap-to-retry after a failure,
 * nothing at the end.
 */
public class SimpleLoadMoreView extends CustomLoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more;
    }
}
