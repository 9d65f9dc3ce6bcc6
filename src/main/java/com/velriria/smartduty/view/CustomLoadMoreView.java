package com.velriria.smartduty.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.velriria.smartduty.R;

/**
 * List footer of BaseListFragment: loading text, tap-to-retry after a failure, "no more" at the
 * end.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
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
