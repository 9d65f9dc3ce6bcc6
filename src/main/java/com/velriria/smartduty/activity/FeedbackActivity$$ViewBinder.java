/*
 * Binds FeedbackActivity's et_content and tv_text_count fields to their views. Each view is looked
 * up with findRequiredView, which reports a missing view using the given field description, and is
 * then cast to the field's type. Unbind sets both fields back to null.
 */
package com.velriria.smartduty.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = (EditText) finder.castView(view, R.id.et_content, "field 'et_content'");
    view = finder.findRequiredView(source, R.id.tv_text_count, "field 'tv_text_count'");
    target.tv_text_count = (TextView) finder.castView(view, R.id.tv_text_count, "field 'tv_text_count'");
  }

  @Override public void unbind(T target) {
    target.et_content = null;
    target.tv_text_count = null;
  }
}
