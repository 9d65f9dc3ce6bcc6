/*
 * ButterKnife binder for InviteVisitorsActivity: it looks up the name, phone and reason rows and
 * gives each a debouncing click listener that forwards to the activity's onClick. These three ids
 * are the ones listed in the activity's @OnClick annotation, while the other clickable views are
 * wired by hand in initView.
 */
package com.velriria.smartduty.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

public class InviteVisitorsActivity$$ViewBinder<T extends InviteVisitorsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the row is missing from the layout; the description string
        // names the target method for that error.
        view = finder.findRequiredView(source, R.id.ll_name, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_phone, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_reason, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Nothing to release: bind stores no view references on the target.
     */
    @Override public void unbind(T target) {
    }
}
