/*
 * Lets the user pick a company for an AuthenticationInfo and return it to the caller. startAct
 * opens the screen for a result with the info as an argument. init reads it and adds a search box
 * whose every change refreshes the list. getServerData fetches pages of tenants for the info's
 * project code, filtered by the current search text. Tapping a row puts the chosen company in the
 * result intent and closes the screen.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.model.AuthenticationInfo;
import com.velriria.smartduty.model.CompanyListResponse;
import com.velriria.smartduty.view.ComonClearEditText;

/**
 * 租户列表
 */
@ItemLayout(R.layout.adapter_authentication)
public class CompanyListFragment extends BaseListFragment<CompanyListResponse.Company> {

    /**
     * Key used both for the AuthenticationInfo argument and for the Company returned in the result
     * intent.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    ComonClearEditText et_search;

    private AuthenticationInfo model;
    /**
     * Starts empty, so the first load has no filter. It is replaced by the box text after each
     * edit.
     */
    private String searchKey = "";

    public static void startAct(@NonNull Activity activity, @NonNull AuthenticationInfo item, int requestCode) {
        // With a null activity or item nothing starts.
        if (activity != null && item != null) {
            Bundle extra = new Bundle();
            extra.putSerializable(EXTRA_DATA, item);
            OneFragmentActivity.startMeForResult(activity, CompanyListFragment.class, extra, requestCode);
        }
    }

    @Override
    protected void init() {
        super.init();

        titleView.setTitle("选择公司");

        // Without an AuthenticationInfo argument the screen is closed; getServerData needs model
        // for the project code.
        model = getArguments() == null ? null : (AuthenticationInfo) getArguments().getSerializable(EXTRA_DATA);
        if (model == null) {
            getActivity().finish();
        }

        // The search header is inflated straight into the header container (attach true), and
        // et_search is then looked up there.
        LayoutInflater.from(getActivity()).inflate(R.layout.header_search, rl_header_scroll, true);
        rl_header_scroll.setVisibility(View.VISIBLE);
        et_search = (ComonClearEditText) rl_header_scroll.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, clearing included, reloads the list with the current text.
                // The empty-state text tells a blank search apart from a search with no hits.
                searchKey = et_search.getText().toString();
                loadStatusView.setEmptyText(StringUtils.isBlank(searchKey) ? "这里空空如也" : "没有搜索到相关数据");
                onRefresh();
            }
        });
        // The status view is held to half the screen height.
        ViewUtils.setSize(loadStatusView, null, DeviceUtil.getScreenHeight() / 2);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull CompanyListResponse.Company item) {
        Intent intent = new Intent();
        // The company goes back under EXTRA_DATA with RESULT_OK, for the request code the caller
        // gave to startAct.
        intent.putExtra(EXTRA_DATA, item);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected void getServerData(int pageNo) {
        // pageSize comes before pageNo in this call. Only the success callback is overridden here,
        // and its result goes straight to onDataResponse.
        SmartDutyApi.getTenants (this, model.getProjectCode(), searchKey, pageSize, pageNo, new BaseCallback<CompanyListResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull CompanyListResponse response) {
                onDataResponse(response.getResult());
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, final CompanyListResponse.Company item) {
        helper.setText(R.id.authentication_item_tv, item.getName());
    }
}
