/*
 * Shows one customization item's detail page in an embedded web view. It loads a server page whose
 * URL ends with the item id passed to getInstance.
 */
package com.velriria.smartduty.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.view.NestedScrollWebView;

@ContentLayout(R.layout.fragment_preferred_customization_details)
@SuppressLint("ValidFragment")
public class CustomizationWebDetailsFragment extends BaseFragment {
    private static final String EXTRA_ID = "EXTRA_ID";

    public static CustomizationWebDetailsFragment getInstance(int optId) {
        CustomizationWebDetailsFragment detailsFragment = new CustomizationWebDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ID, optId);
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    @Bind(R.id.webView)
    NestedScrollWebView mWebView;

    private int optId;
    /**
     * The id is appended directly after "id=", so an optId of 42 loads the URL ending in "&id=42".
     */
    private String mUrl = AppConfig.baseUrl + "sdhome/optimized/optDetail.do?shareType=horoy_share&id=";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, optId stays 0 and the page is requested with "id=0".
        optId = getArguments() != null ? getArguments().getInt(EXTRA_ID, 0) : 0;

        mWebView.loadUrl(mUrl + optId);
    }
}
