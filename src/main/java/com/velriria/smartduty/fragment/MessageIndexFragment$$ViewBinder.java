/*
 * Finds the tab indicator and the pager in MessageIndexFragment's layout, stores them on the
 * fragment, and clears both fields on unbind.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.view.YdjyViewPager;
import com.velriria.smartduty.R;
import com.velriria.smartduty.view.CaterpillarIndicator;

public class MessageIndexFragment$$ViewBinder<T extends MessageIndexFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'indicator'");
        // castView converts the found view to the field's declared type, CaterpillarIndicator here
        // and YdjyViewPager below.
        target.indicator = finder.castView(view, R.id.title_bar, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.viewpage, "field 'viewpage'");
        target.viewpage = finder.castView(view, R.id.viewpage, "field 'viewpage'");
    }

    @Override
    public void unbind(T target) {
        // The fields are nulled here so the fragment drops its view references once unbinding
        // happens.
        target.indicator = null;
        target.viewpage = null;
    }
}
