/*
 * Binds the views of the shared list layout into a BaseListFragment's fields and clears them
 * again. bind looks up each id in the given source, fails if a view is missing, and casts it to
 * the field's type. unbind nulls the same nine fields so the fragment stops holding on to the view
 * tree. Every view bound here must exist in the layout the fragment inflates, or binding fails.
 */
package com.velriria.smartduty.base;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

/**
 * Generic over the fragment type, so every subclass of BaseListFragment uses this one binder. The
 * fields are protected, which lets this class in the same package assign them directly.
 */
public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.appBarLayout = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'"), R.id.app_bar_layout, "field 'appBarLayout'");
        target.coordinatorLayout = (CoordinatorLayout) finder.castView((View) finder.findRequiredView(source, R.id.coordinator_layout, "field 'coordinatorLayout'"), R.id.coordinator_layout, "field 'coordinatorLayout'");
        target.rl_header = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_header, "field 'rl_header'"), R.id.rl_header, "field 'rl_header'");
        target.rl_header_scroll = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_header_scroll, "field 'rl_header_scroll'"), R.id.rl_header_scroll, "field 'rl_header_scroll'");
        target.rl_footer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_footer, "field 'rl_footer'"), R.id.rl_footer, "field 'rl_footer'");
        target.rl_left = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_left, "field 'rl_left'"), R.id.rl_left, "field 'rl_left'");
        target.swipeRefresh = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'"), R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rcv_base_list_fragment, "field 'recyclerView'"), R.id.rcv_base_list_fragment, "field 'recyclerView'");
        // The divider is stored as a plain View, so unlike the typed fields above it needs no
        // cast.
        target.divider_recycleview_top = (View) finder.findRequiredView(source, R.id.divider_recycleview_top, "field 'divider_recycleview_top'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind assigned. A field added to bind must also be nulled here.
        target.appBarLayout = null;
        target.coordinatorLayout = null;
        target.rl_header = null;
        target.rl_header_scroll = null;
        target.rl_footer = null;
        target.rl_left = null;
        target.swipeRefresh = null;
        target.recyclerView = null;
        target.divider_recycleview_top = null;
    }
}
