/*
 * Looks up the input, OK button, title and list views of CustomIpDialog and stores them in its
 * fields; unbind sets the same four fields back to null.
 */
package com.velriria.smartduty.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class CustomIpDialog$$ViewBinder<T extends CustomIpDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.et = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.et, "field 'et'"), R.id.et, "field 'et'");
        // btn_ok is kept as a plain View and gets no listener here. CustomIpDialog attaches its
        // own click handler each time it is set up and shown.
        target.btn_ok = (View)finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
        target.tv_title = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.rcv = (RecyclerView) finder.castView((View)finder.findRequiredView(source, R.id.rcv, "field 'rcv'"), R.id.rcv, "field 'rcv'");
    }

    @Override
    public void unbind(T target) {
        target.et = null;
        target.btn_ok = null;
        target.tv_title = null;
        target.rcv = null;
    }
}
