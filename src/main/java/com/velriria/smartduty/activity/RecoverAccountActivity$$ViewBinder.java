/*
 * Attaches a debouncing click listener to the back button that forwards to the activity's onClick;
 * findRequiredView fails if the id is missing. unbind has nothing to clear because bind stores no
 * fields.
 */
package com.velriria.smartduty.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

public class RecoverAccountActivity$$ViewBinder<T extends RecoverAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
