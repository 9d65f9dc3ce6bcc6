package com.velriria.smartduty.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.velriria.smartduty.R;

/**
 * List footer of the circle topic list: a spinner while loading, tap-to-retry after a failure,
 * nothing at the end.
 */
public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
