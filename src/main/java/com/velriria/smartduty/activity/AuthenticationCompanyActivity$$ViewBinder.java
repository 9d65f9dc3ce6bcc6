/*
 * Butter Knife binder for AuthenticationCompanyActivity. bind looks up tv_name_hint and puts it
 * into the activity's field, then attaches debouncing listeners to rl_name, rl_company and
 * rl_position, and each of them calls the activity's onClick. unbind clears only the field,
 * because the listeners are held by the views.
 */
package com.velriria.smartduty.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

public class AuthenticationCompanyActivity$$ViewBinder<T extends AuthenticationCompanyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id; the text is used in that
    // error message.
    view = finder.findRequiredView(source, R.id.tv_name_hint, "field 'tv_name_hint'");
    target.tv_name_hint = finder.castView(view, R.id.tv_name_hint, "field 'tv_name_hint'");
    view = finder.findRequiredView(source, R.id.rl_name, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that follow too soon after a handled one, so a double
    // tap cannot open the picker twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_company, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_position, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.tv_name_hint = null;
  }
}
