/*
 * Looks up the close button, image and title views of QrCodeDialog and assigns them to its fields;
 * unbind nulls all three. No click listeners are set here, because QrCodeDialog adds the close
 * handler itself when showing. A missing id or a wrong view type makes bind throw.
 */
package com.velriria.smartduty.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;

public class QrCodeDialog$$ViewBinder<T extends QrCodeDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.btn_close = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.btn_close, "field 'btn_close'"), R.id.btn_close, "field 'btn_close'");
        target.iv_qr_code = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_qr_code, "field 'iv_qr_code'"), R.id.iv_qr_code, "field 'iv_qr_code'");
        target.tv_title = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    }

    @Override
    public void unbind(T target) {
        target.btn_close = null;
        target.iv_qr_code = null;
        target.tv_title = null;
    }
}
