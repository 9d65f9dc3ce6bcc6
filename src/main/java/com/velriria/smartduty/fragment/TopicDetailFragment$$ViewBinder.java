/*
 * Connects a TopicDetailFragment to its inflated layout. bind looks up each required view by
 * resource id through the Finder, casts it to the field's declared type, stores it on the target,
 * and routes clicks on four views to the target's single onClick method. unbind later sets the
 * same view fields back to null so the fragment stops holding them. bind must run after the layout
 * exists and before the fields are read, and unbind clears only the field assignments, not the
 * listeners.
 */
package com.velriria.smartduty.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.horoysdk.framework.view.CircleImageView;
import com.velriria.horoysdk.framework.view.MImageView;
import com.velriria.smartduty.R;

/**
 * Generic over T, so the same binder also serves subclasses of the fragment. Most fields it writes
 * have no access modifier, so the binder has to sit in the fragment's package.
 */
public class TopicDetailFragment$$ViewBinder<T extends com.velriria.smartduty.fragment.TopicDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each lookup overwrites it before the next field or
    // listener uses it.
    View view;
    // findRequiredView fails with the given description if the id is absent. divider_top,
    // fl_detail_container and fl_images are declared as plain View, so they are stored without
    // castView.
    view = finder.findRequiredView(source, R.id.divider_top, "field 'divider_top'");
    target.divider_top = view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    // The description names both the field and the click method because this one view serves both.
    // The listener goes on the same view object after the cast.
    view = finder.findRequiredView(source, R.id.iv_content, "field 'iv_content' and method 'onClick'");
    target.iv_content = finder.castView(view, R.id.iv_content, "field 'iv_content'");
    // The debouncing listener suppresses rapid repeat clicks, then hands the view to the
    // fragment's onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_circle_image, "field 'iv_circle_image'");
    target.iv_circle_image = finder.castView(view, R.id.iv_circle_image, "field 'iv_circle_image'");
    view = finder.findRequiredView(source, R.id.tv_circle_name, "field 'tv_circle_name'");
    target.tv_circle_name = finder.castView(view, R.id.tv_circle_name, "field 'tv_circle_name'");
    // tv_comment_count and tv_praise_count likewise get both a field and a forwarding listener.
    // onClick tells the views apart only by their ids.
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tv_comment_count' and method 'onClick'");
    target.tv_comment_count = finder.castView(view, R.id.tv_comment_count, "field 'tv_comment_count'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_praise_count, "field 'tv_praise_count' and method 'onClick'");
    target.tv_praise_count = finder.castView(view, R.id.tv_praise_count, "field 'tv_praise_count'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_see_count, "field 'tv_see_count'");
    target.tv_see_count = finder.castView(view, R.id.tv_see_count, "field 'tv_see_count'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'app_bar_layout'");
    target.app_bar_layout = finder.castView(view, R.id.app_bar_layout, "field 'app_bar_layout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.et_reply, "field 'et_reply'");
    target.et_reply = finder.castView(view, R.id.et_reply, "field 'et_reply'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
    view = finder.findRequiredView(source, R.id.rcv_images, "field 'rcv_images'");
    target.rcv_images = finder.castView(view, R.id.rcv_images, "field 'rcv_images'");
    view = finder.findRequiredView(source, R.id.coordinator, "field 'coordinator'");
    target.coordinator = finder.castView(view, R.id.coordinator, "field 'coordinator'");
    view = finder.findRequiredView(source, R.id.fl_detail_container, "field 'fl_detail_container'");
    target.fl_detail_container = view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refresh_layout'");
    target.refresh_layout = finder.castView(view, R.id.refresh_layout, "field 'refresh_layout'");
    view = finder.findRequiredView(source, R.id.fl_images, "field 'fl_images'");
    target.fl_images = view;
    // btn_send gets a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets every field assigned in bind back to null. Click listeners set in bind are not removed
   * here.
   */
  @Override
  public void unbind(T target) {
    target.divider_top = null;
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_date = null;
    target.tv_content = null;
    target.iv_content = null;
    target.iv_circle_image = null;
    target.tv_circle_name = null;
    target.tv_comment_count = null;
    target.tv_praise_count = null;
    target.tv_see_count = null;
    target.app_bar_layout = null;
    target.viewpager = null;
    target.et_reply = null;
    target.rl_bottom = null;
    target.rcv_images = null;
    target.coordinator = null;
    target.fl_detail_container = null;
    target.refresh_layout = null;
    target.fl_images = null;
  }
}
