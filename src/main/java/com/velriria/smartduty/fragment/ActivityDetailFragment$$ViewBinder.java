/*
 * Looks up each view the fragment needs by resource id and casts it into the matching fragment
 * field. It also forwards clicks on the enroll button to the fragment's onClick. unbind clears the
 * same eight fields, so the fragment keeps no view references once its view is gone.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

public class ActivityDetailFragment$$ViewBinder<T extends com.velriria.smartduty.fragment.ActivityDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.iv_main, "field 'iv_main'");
    target.iv_main = finder.castView(view, R.id.iv_main, "field 'iv_main'");
    view = finder.findRequiredView(source, R.id.tv_activity_title, "field 'tv_activity_title'");
    target.tv_activity_title = finder.castView(view, R.id.tv_activity_title, "field 'tv_activity_title'");
    view = finder.findRequiredView(source, R.id.tv_summary, "field 'tv_summary'");
    target.tv_summary = finder.castView(view, R.id.tv_summary, "field 'tv_summary'");
    view = finder.findRequiredView(source, R.id.tv_addr, "field 'tv_addr'");
    target.tv_addr = finder.castView(view, R.id.tv_addr, "field 'tv_addr'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_join_count, "field 'tv_join_count'");
    target.tv_join_count = finder.castView(view, R.id.tv_join_count, "field 'tv_join_count'");
    view = finder.findRequiredView(source, R.id.btn_enroll, "field 'btn_enroll' and method 'onClick'");
    target.btn_enroll = finder.castView(view, R.id.btn_enroll, "field 'btn_enroll'");
    // ButterKnife's debouncing listener filters out rapid repeated clicks before passing one on to
    // the fragment, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so the views can be collected after teardown.
   */
  @Override public void unbind(T target) {
    target.iv_main = null;
    target.tv_activity_title = null;
    target.tv_summary = null;
    target.tv_addr = null;
    target.tv_date = null;
    target.tv_join_count = null;
    target.btn_enroll = null;
    target.webView = null;
  }
}
