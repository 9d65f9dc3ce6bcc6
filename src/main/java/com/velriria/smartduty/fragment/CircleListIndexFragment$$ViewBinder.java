/*
 * Binds the search field, tab indicator, pager and clean button of CircleListIndexFragment to
 * their fields, failing if a view is missing. A clean-button tap is routed to the fragment's
 * onClick.
 */
package com.velriria.smartduty.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;
import com.velriria.smartduty.view.CaterpillarIndicator;

public class CircleListIndexFragment$$ViewBinder <T extends CircleListIndexFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
        target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.btn_clean, "field 'btn_clean' and method 'onClick'");
        target.btn_clean = view;
        // Taps go through DebouncingOnClickListener, which drops rapid repeat clicks before
        // calling the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls every bound field so that nothing keeps the views after unbinding.
        target.et_search = null;
        target.indicator = null;
        target.viewpager = null;
        target.btn_clean = null;
    }
}
