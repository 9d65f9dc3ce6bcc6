/*
 * Wires the views of CircleVerifyDialog from a layout source into its fields and sends clicks on
 * the OK and close buttons to the dialog's onClick. bind must run before the dialog reads any of
 * those fields, and unbind clears only the fields that bind set.
 */
package com.velriria.smartduty.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.CircleImageView;
import com.velriria.smartduty.R;

public class CircleVerifyDialog$$ViewBinder<T extends CircleVerifyDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent from the source, and castView throws if the
        // view has another type. A layout mismatch therefore fails here instead of leaving a null
        // field.
        target.iv_circle = (CircleImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_circle, "field 'iv_circle'"), R.id.iv_circle, "field 'iv_circle'");
        target.tv_circle_name = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_circle_name, "field 'tv_circle_name'"), R.id.tv_circle_name, "field 'tv_circle_name'");
        target.et_reason = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.et_reason, "field 'et_reason'"), R.id.et_reason, "field 'et_reason'");
        // A single lookup of btn_ok serves both the field and the click listener. btn_close gets a
        // listener but has no field.
        View view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
        target.btn_ok = (ButtonBgUi) finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
        // DebouncingOnClickListener drops a repeat tap that arrives before the previous one was
        // handled, so one press cannot run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_close, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the click listeners stay attached to the views.
        target.iv_circle = null;
        target.tv_circle_name = null;
        target.et_reason = null;
        target.btn_ok = null;
    }
}
