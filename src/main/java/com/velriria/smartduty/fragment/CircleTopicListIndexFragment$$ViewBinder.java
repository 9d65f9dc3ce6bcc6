/*
 * Binds the two views of CircleTopicListIndexFragment. bind finds each required view by id in the
 * source and casts it into the target's viewpager and indicator fields, and unbind nulls both
 * fields again.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.view.YdjyViewPager;
import com.velriria.smartduty.R;
import com.velriria.smartduty.view.CaterpillarIndicator;

public class CircleTopicListIndexFragment$$ViewBinder<T extends CircleTopicListIndexFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field name in its message when the layout lacks the id.
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (YdjyViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = (View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (CaterpillarIndicator) finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override
  public void unbind(T target) {
    target.viewpager = null;
    target.indicator = null;
  }
}
