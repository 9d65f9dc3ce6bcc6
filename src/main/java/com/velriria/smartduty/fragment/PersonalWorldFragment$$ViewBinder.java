/*
 * Binds PersonalWorldFragment's status bar background, indicator and view pager fields to views in
 * the given source by id, and unbind sets all three back to null.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.view.YdjyViewPager;
import com.velriria.smartduty.R;
import com.velriria.smartduty.view.CaterpillarIndicator;

public class PersonalWorldFragment$$ViewBinder<T extends PersonalWorldFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This field is a plain View, so no cast is needed.
    target.view_status_bar_bg = finder.findRequiredView(source, R.id.view_status_bar_bg, "field 'view_status_bar_bg'");
    // The indicator field is bound to the title_bar id, not to an id named after the field.
    target.indicator = finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'indicator'"), R.id.title_bar, "field 'indicator'");
    target.viewpage = finder.castView((View) finder.findRequiredView(source, R.id.viewpage, "field 'viewpage'"), R.id.viewpage, "field 'viewpage'");
  }

  @Override
  public void unbind(T target) {
    target.view_status_bar_bg = null;
    target.indicator = null;
    target.viewpage = null;
  }
}
