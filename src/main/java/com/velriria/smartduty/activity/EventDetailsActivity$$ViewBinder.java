/*
 * Binds EventDetailsActivity's ll_qr_code field to the R.id.ll_qr_code view through
 * findRequiredView, which throws when the view is missing. Unbind clears the field again.
 */
package com.velriria.smartduty.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class EventDetailsActivity$$ViewBinder<T extends EventDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.ll_qr_code, "field 'll_qr_code'");
    target.ll_qr_code = (ViewGroup) finder.castView(view, R.id.ll_qr_code, "field 'll_qr_code'");
  }

  @Override public void unbind(T target) {
    target.ll_qr_code = null;
  }
}
