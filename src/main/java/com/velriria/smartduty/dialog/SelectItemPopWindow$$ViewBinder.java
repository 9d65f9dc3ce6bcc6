/*
 * Assigns the list view found under R.id.rcv to SelectItemPopWindow.rcv and clears it in unbind. A
 * missing or mistyped view makes bind throw.
 */
package com.velriria.smartduty.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class SelectItemPopWindow$$ViewBinder<T extends SelectItemPopWindow> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rcv = (RecyclerView) finder.castView((View)finder.findRequiredView(source, R.id.rcv, "field 'rcv'"), R.id.rcv, "field 'rcv'");
    }

    @Override
    public void unbind(T target) {
        target.rcv = null;
    }
}
