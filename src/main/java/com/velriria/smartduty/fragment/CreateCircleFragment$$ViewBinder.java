/*
 * Binds the six views of the create-circle form into the fragment's fields and routes clicks on
 * the image and on the privacy row to its onClick. findRequiredView and castView stop the bind
 * with the quoted description if a view is missing or of the wrong type.
 */
package com.velriria.smartduty.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;
import com.zcw.togglebutton.ToggleButton;

public class CreateCircleFragment$$ViewBinder<T extends com.velriria.smartduty.fragment.CreateCircleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_circle_name, "field 'et_circle_name'");
    target.et_circle_name = (EditText) finder.castView(view, R.id.et_circle_name, "field 'et_circle_name'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image' and method 'onClick'");
    target.iv_image = (ImageView) finder.castView(view, R.id.iv_image, "field 'iv_image'");
    // DebouncingOnClickListener ignores a click that arrives before the main thread has run again
    // after the previous one, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_remark, "field 'et_remark'");
    target.et_remark = (EditText) finder.castView(view, R.id.et_remark, "field 'et_remark'");
    view = finder.findRequiredView(source, R.id.tbtn_is_private, "field 'tbtn_is_private'");
    target.tbtn_is_private = (ToggleButton) finder.castView(view, R.id.tbtn_is_private, "field 'tbtn_is_private'");
    view = finder.findRequiredView(source, R.id.tv_is_private, "field 'tv_is_private'");
    target.tv_is_private = (TextView) finder.castView(view, R.id.tv_is_private, "field 'tv_is_private'");
    view = finder.findRequiredView(source, R.id.layout_toggle, "field 'layout_toggle' and method 'onClick'");
    // Kept as a plain View, so no cast is needed.
    target.layout_toggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.et_circle_name = null;
    target.iv_image = null;
    target.et_remark = null;
    target.tbtn_is_private = null;
    target.tv_is_private = null;
    target.layout_toggle = null;
  }
}
