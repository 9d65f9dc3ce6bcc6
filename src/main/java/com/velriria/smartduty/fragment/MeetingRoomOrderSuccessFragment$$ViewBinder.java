/*
 * Binds MeetingRoomOrderSuccessFragment's check-order button so that its clicks reach the
 * fragment's onClick.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

public class MeetingRoomOrderSuccessFragment$$ViewBinder<T extends MeetingRoomOrderSuccessFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the layout has no btn_check_order. DebouncingOnClickListener
        // drops clicks that come in quick succession before they reach target.onClick.
        view = finder.findRequiredView(source, R.id.btn_check_order, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Nothing to clear here, since bind sets no fields on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
