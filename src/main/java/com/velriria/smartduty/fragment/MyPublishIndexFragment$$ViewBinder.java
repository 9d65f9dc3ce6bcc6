/*
 * Binds MyPublishIndexFragment's indicator and viewpager fields to the views with those ids in the
 * given source, failing through findRequiredView if either is missing.
 */
package com.velriria.smartduty.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;
import com.velriria.smartduty.view.CaterpillarIndicator;

public class MyPublishIndexFragment$$ViewBinder<T extends MyPublishIndexFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.indicator = finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'"), R.id.indicator, "field 'indicator'");
    target.viewpager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields means the fragment stops holding the views once unbound.
    target.indicator = null;
    target.viewpager = null;
  }
}
