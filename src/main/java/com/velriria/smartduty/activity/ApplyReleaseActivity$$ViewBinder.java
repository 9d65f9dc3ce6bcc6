/*
 * ButterKnife binder for ApplyReleaseActivity. bind looks up the required photo picker view and
 * stores it in the target's field. It also routes clicks on ll_time to target.onClick through a
 * debouncing listener. unbind clears only the field, leaving the click listener on the view.
 */
package com.velriria.smartduty.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

public class ApplyReleaseActivity$$ViewBinder<T extends ApplyReleaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pick_photo_view, "field 'pick_photo_view'");
    target.pick_photo_view = finder.castView(view, R.id.pick_photo_view, "field 'pick_photo_view'");
    view = finder.findRequiredView(source, R.id.ll_time, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.pick_photo_view = null;
  }
}
