/*
 * Binds the web view and progress bar from the web fragment's layout and nulls them on unbind.
 * bind fails if either id is absent.
 */
package com.velriria.smartduty.base;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;
import com.velriria.smartduty.view.BaseWebView;

public class BaseWebFragment$$ViewBinder<T extends BaseWebFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.webView = (BaseWebView) finder.castView((View) finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
        // The progress bar is kept as a plain View; only its width is changed.
        target.progress = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
        target.progress = null;
    }
}
