/*
 * Binds the status-bar spacer view of a MineFragment from its source view through the ButterKnife
 * Finder, and clears that reference again on unbind.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_bg, "field 'view_status_bar_bg'");
    target.view_status_bar_bg = view;
  }

  @Override
  public void unbind(T target) {
    target.view_status_bar_bg = null;
  }
}
