/*
 * Fills the image, title, source-label and two button fields of ShareTopicDialog from the layout
 * and sends clicks on cancel and send to the dialog's onClick. unbind clears the five fields but
 * leaves the click listeners on the views.
 */
package com.velriria.smartduty.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.framework.view.RoundImageView;
import com.velriria.smartduty.R;

public class ShareTopicDialog$$ViewBinder<T extends ShareTopicDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup throws if the id is missing, and castView throws if the view has
        // another type.
        target.iv_circle = (RoundImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_circle, "field 'iv_circle'"), R.id.iv_circle, "field 'iv_circle'");
        target.tv_title = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.tv_from = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_from, "field 'tv_from'"), R.id.tv_from, "field 'tv_from'");
        // The local view is looked up for btn_cancel and later reassigned for btn_send. Each
        // listener is set right after its own lookup, so it lands on the right button.
        View view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClick'");
        target.btn_cancel = (ButtonBgUi) finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
        // The debouncing listener drops a repeat tap that arrives before the previous one was
        // handled, so a double tap cannot call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
        target.btn_send = (ButtonBgUi) finder.castView(view, R.id.btn_send, "field 'btn_send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.iv_circle = null;
        target.tv_title = null;
        target.tv_from = null;
        target.btn_cancel = null;
        target.btn_send = null;
    }
}
