/*
 * Binds the tab indicator and the view pager of a MyCollectionIndexFragment. Each view is looked
 * up as required and then cast to its field's type through the Finder. Unbind sets both fields
 * back to null so the fragment stops holding those views.
 */
package com.velriria.smartduty.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;
import com.velriria.smartduty.view.CaterpillarIndicator;

public class MyCollectionIndexFragment$$ViewBinder<T extends MyCollectionIndexFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override
  public void unbind(T target) {
    target.indicator = null;
    target.viewpager = null;
  }
}
