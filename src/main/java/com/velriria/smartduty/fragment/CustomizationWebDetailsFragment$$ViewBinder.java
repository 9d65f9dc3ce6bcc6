/*
 * Binds the web view of the customization details layout to the fragment's mWebView field, and
 * clears that field on unbind.
 */
package com.velriria.smartduty.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;
import com.velriria.smartduty.view.NestedScrollWebView;

public class CustomizationWebDetailsFragment$$ViewBinder<T extends CustomizationWebDetailsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The error text names the field mWebView, while the layout id is webView.
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    }

    @Override
    public void unbind(T target) {
        target.mWebView = null;
    }
}
