/*
 * Binds the status bar background view and the swipe refresh layout from the fragment's root into
 * its fields; unbind clears both so no views outlive the fragment.
 */
package com.velriria.smartduty.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class CorporateServicesFragment$$ViewBinder<T extends com.velriria.smartduty.fragment.CorporateServicesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_bg, "field 'view_status_bar_bg'");
    target.view_status_bar_bg = (View) view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refresh_layout'");
    // castView checks that the found view is a SwipeRefreshLayout and stops the bind with the
    // quoted field description if it is not.
    target.refresh_layout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refresh_layout'");
  }

  @Override
  public void unbind(T target) {
    target.view_status_bar_bg = null;
    target.refresh_layout = null;
  }
}
