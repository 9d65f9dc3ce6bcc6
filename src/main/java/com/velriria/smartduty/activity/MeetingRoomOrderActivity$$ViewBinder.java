/*
 * Looks up R.id.banner in the source and stores it in MeetingRoomOrderActivity.bannerView, failing
 * with the given field description if the view is absent; unbind clears the field again.
 */
package com.velriria.smartduty.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class MeetingRoomOrderActivity$$ViewBinder<T extends MeetingRoomOrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.banner, "field 'bannerView'");
        target.bannerView = finder.castView(view, R.id.banner, "field 'bannerView'");
    }

    @Override public void unbind(T target) {
        target.bannerView = null;
    }
}
