/*
 * Dialog base whose concrete subclass declares its layout with @ContentLayout; the constructor
 * inflates that layout, sets it as content and binds the subclass's ButterKnife fields to it. show
 * and dismiss catch and drop any exception from the window.
 */
package com.velriria.horoysdk.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.framework.annotation.ContentLayout;

/**
 * Dialog 基类
 */
public class BaseDialog extends Dialog {


    public View contentView;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        // getClass() is the runtime subclass, so a subclass without the annotation gets no content
        // and contentView stays null.
        ContentLayout contentLayout = this.getClass().getAnnotation(ContentLayout.class);
        if (contentLayout != null) {
            contentView = LayoutInflater.from(context).inflate(contentLayout.value(), null);
            setContentView(contentView);
            ButterKnife.bind(this, contentView);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
