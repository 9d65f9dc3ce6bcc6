/*
 * Binds TestFragment's views: it finds btn_image and ll_container in the source, assigns them to
 * the target's fields, and sends btn_image clicks to target.onClick. unbind clears both fields.
 */
package com.velriria.smartduty.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

public class TestFragment$$ViewBinder<T extends com.velriria.smartduty.fragment.TestFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_image, "field 'btnImage' and method 'onClick'");
    target.btnImage = finder.castView(view, R.id.btn_image, "field 'btnImage'");
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ll_container = finder.castView(finder.findRequiredView(source, R.id.ll_container, "field 'll_container'"), R.id.ll_container, "field 'll_container'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the fragment drop its view references after unbinding.
    target.btnImage = null;
    target.ll_container = null;
  }
}
