/*
 * Looks up each home-page view by id in the inflated layout and stores it in the matching field of
 * the target fragment, then attaches a click listener to five of those views that forwards to the
 * target's onClick. bind must run after the layout is inflated and before the fragment uses any of
 * these fields. unbind clears the same fields, so the fragment keeps no view references after
 * teardown. btn_message is the only view that gets a listener but no field.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

/**
 * Generic on T, so the same binder serves HomePageFragment and any subclass; each field it writes
 * must be reachable from this package.
 */
public class HomePageFragment$$ViewBinder<T extends HomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, using the given description, when the id is absent from source, so
    // a layout missing any of these ids fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    // castView converts to the field's declared type and names the id and field if the view has a
    // different class.
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.banner, "field 'bannerView'");
    view = finder.findRequiredView(source, R.id.banner_project_display, "field 'banner_project_display'");
    target.banner_project_display = finder.castView(view, R.id.banner_project_display, "field 'banner_project_display'");
    view = finder.findRequiredView(source, R.id.view_status_bar_bg, "field 'view_status_bar_bg'");
    // Stored without castView because the field is declared as a plain View.
    target.view_status_bar_bg = view;
    view = finder.findRequiredView(source, R.id.scv_home, "field 'scv_home'");
    target.scv_home = finder.castView(view, R.id.scv_home, "field 'scv_home'");
    view = finder.findRequiredView(source, R.id.rcv_custom, "field 'rcv_custom'");
    target.rcv_custom = finder.castView(view, R.id.rcv_custom, "field 'rcv_custom'");
    view = finder.findRequiredView(source, R.id.tv_project, "field 'tv_project' and method 'onClick'");
    target.tv_project = finder.castView(view, R.id.tv_project, "field 'tv_project'");
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, so a fast double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_home_notify, "field 'home_notify_tv'");
    target.home_notify_tv = finder.castView(view, R.id.tv_home_notify, "field 'home_notify_tv'");
    view = finder.findRequiredView(source, R.id.rcv_activitys, "field 'rcv_activitys'");
    target.rcv_activitys = finder.castView(view, R.id.rcv_activitys, "field 'rcv_activitys'");
    view = finder.findRequiredView(source, R.id.rcv_party, "field 'rcv_party'");
    target.rcv_party = finder.castView(view, R.id.rcv_party, "field 'rcv_party'");
    view = finder.findRequiredView(source, R.id.gv_home_func, "field 'gv_top_func'");
    target.gv_top_func = finder.castView(view, R.id.gv_home_func, "field 'gv_top_func'");
    view = finder.findRequiredView(source, R.id.rl_title_party, "field 'rl_title_party' and method 'onClick'");
    target.rl_title_party = finder.castView(view, R.id.rl_title_party, "field 'rl_title_party'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_title_custom, "field 'rl_title_custom' and method 'onClick'");
    target.rl_title_custom = finder.castView(view, R.id.rl_title_custom, "field 'rl_title_custom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_title_activitys, "field 'rl_title_activitys' and method 'onClick'");
    target.rl_title_activitys = finder.castView(view, R.id.rl_title_activitys, "field 'rl_title_activitys'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_unread_count, "field 'tv_unread_count'");
    target.tv_unread_count = finder.castView(view, R.id.tv_unread_count, "field 'tv_unread_count'");
    // Looked up only to attach the listener, so onClick has to recognise this view by its id.
    view = finder.findRequiredView(source, R.id.btn_message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind assigned; the click listeners set in bind stay on the views and
    // still hold target.
    target.refreshLayout = null;
    target.bannerView = null;
    target.banner_project_display = null;
    target.view_status_bar_bg = null;
    target.scv_home = null;
    target.rcv_custom = null;
    target.tv_project = null;
    target.home_notify_tv = null;
    target.rcv_activitys = null;
    target.rcv_party = null;
    target.gv_top_func = null;
    target.rl_title_party = null;
    target.rl_title_custom = null;
    target.rl_title_activitys = null;
    target.tv_unread_count = null;
  }
}
