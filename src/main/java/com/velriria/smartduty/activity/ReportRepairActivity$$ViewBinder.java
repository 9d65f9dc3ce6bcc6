/*
 * Binds the report-repair screen's views to its activity. bind looks up the photo picker view and
 * stores it in the target's field. It then gives each of four tappable rows (address picker, name,
 * phone, address) a debouncing click listener that forwards the click to the activity's onClick.
 * The quoted descriptions name the field or method in ButterKnife's failure message when a
 * required view is absent. unbind clears only the photo picker field and leaves the listeners on
 * the views.
 */
package com.velriria.smartduty.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;
import com.velriria.smartduty.view.PickMultiPhotoView;

public class ReportRepairActivity$$ViewBinder<T extends ReportRepairActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // 绑定图片控件id
    view = finder.findRequiredView(source, R.id.pick_photo_view, "field 'pick_photo_view'");
    // castView returns the found view typed as the field's type, so the photo picker is assigned
    // without a manual cast.
    target.pick_photo_view = finder.castView(view, R.id.pick_photo_view, "field 'pick_photo_view'");
    // 绑定绑定地址按钮控件id
    view = finder.findRequiredView(source, R.id.rl_pick_addr, "method 'onClick'");
    // The debouncing listener drops rapid repeated clicks, so a double tap opens the picker or
    // keyboard only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // 绑定添加姓名按钮控件id
    view = finder.findRequiredView(source, R.id.ll_name, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // 绑定添加电话按钮控件id
    view = finder.findRequiredView(source, R.id.ll_phone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // 绑定添加地址按钮控件id
    view = finder.findRequiredView(source, R.id.ll_addr, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

  }

  @Override public void unbind(T target) {
    // Only the field is cleared, so the activity no longer holds the picker view after unbinding.
    target.pick_photo_view = null;
  }
}
