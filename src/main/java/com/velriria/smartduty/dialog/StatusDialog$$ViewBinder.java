/*
 * ButterKnife binder for StatusDialog: bind finds iv_image and tv_title in the source and assigns
 * them to the dialog's package-private fields, and unbind clears both again. findRequiredView
 * fails when an id is absent from the layout.
 */
package com.velriria.smartduty.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class StatusDialog$$ViewBinder<T extends StatusDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image'");
    target.iv_image = finder.castView(view, R.id.iv_image, "field 'iv_image'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override
  public void unbind(T target) {
    target.iv_image = null;
    target.tv_title = null;
  }
}
