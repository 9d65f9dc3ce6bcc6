/*
 * Shows every project the user can pick for identity verification, with a search box that filters
 * the list in memory. getServerData fetches the whole list in one call and keeps a copy in
 * allProjectList. Each edit of the search text rebuilds the adapter's data from that copy by
 * substring match. Tapping a row opens AuthenticationCompanyActivity with the chosen item, and the
 * arguments set by startAct decide whether the back arrow and the skip action are shown.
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
import com.velriria.smartduty.activity.AuthenticationCompanyActivity;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.model.AuthenticationInfo;
import com.velriria.smartduty.model.ItemListResponse3;
import com.velriria.smartduty.view.ComonClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表
 */
@ItemLayout(R.layout.adapter_authentication)
public class ProjectListFragment extends BaseListFragment<AuthenticationInfo> {

    public static final String EXTRA_IS_LOGIN = "EXTRA_IS_LOGIN";
    public static final String EXTRA_IS_JUMP_OVER = "EXTRA_IS_JUMP_OVER";
    private boolean isLogin = false;
    private boolean isJumpOver = false;
    ComonClearEditText et_search;

    /**
     * Unfiltered copy of the last server result; data holds only what the current search text
     * matches.
     */
    private List<AuthenticationInfo> allProjectList = new ArrayList<>();

    public static void startAct(@NonNull Activity activity, @NonNull boolean isLogin, boolean isJumpOver) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_IS_LOGIN, isLogin);
            bundle.putBoolean(EXTRA_IS_JUMP_OVER, isJumpOver);
            OneFragmentActivity.startMe(activity, ProjectListFragment.class, bundle);
        }
    }

    @Override
    protected void init() {
        super.init();
        //标头
        titleView.setTitleText("身份认证").setRightText("跳过").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        //搜索框
        LayoutInflater.from(getActivity()).inflate(R.layout.header_search, rl_header_scroll, true);
        rl_header_scroll.setVisibility(View.VISIBLE);
        et_search = (ComonClearEditText) rl_header_scroll.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering needs a loaded list; before the first result arrives, typing changes
                // nothing.
                if (allProjectList != null && allProjectList.size() > 0) {
                    data.clear();
                    final String key = editable.toString();
                    // The empty text differs between an empty search box and a search with no
                    // hits.
                    loadStatusView.setEmptyText(StringUtils.isBlank(key) ? "这里空空如也" : "没有搜索到相关数据");
                    if (!StringUtils.isBlank(key)) {
                        for (AuthenticationInfo item : allProjectList) {
                            // Case-sensitive substring test on the name: with key "花园", a project
                            // named "东花园" stays and one named "北城" is dropped. A blank key
                            // restores the full list.
                            if (item.getName().contains(key)) {
                                data.add(item);
                            }
                        }
                    } else {
                        data.addAll(allProjectList);
                    }
                    // After the redraw, the status view is switched to empty or content, since it
                    // is separate from the adapter and would otherwise keep its old state.
                    adapter.notifyDataSetChanged();

                    //刷新空状态
                    if (data == null || data.size() <= 0) {
                        loadStatusView.showEmpty();
                    } else {
                        loadStatusView.showContent();
                    }
                }
            }
        });

        if (getArguments() != null) {
            isLogin = getArguments().getBoolean(EXTRA_IS_LOGIN, false);
        }
        if (getArguments() != null) {
            isJumpOver = getArguments().getBoolean(EXTRA_IS_JUMP_OVER, false);
        }
        // When opened from login the back arrow is hidden; the skip text appears only when
        // isJumpOver is true.
        titleView.ivBack.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        titleView.tvRight.setVisibility(isJumpOver ? View.VISIBLE : View.GONE);

        //加载状态
        ViewUtils.setSize(loadStatusView, null, DeviceUtil.getScreenHeight() / 2);
    }

    @Override
    protected int setPageSize() {
        // The project list is fetched whole rather than in pages, so the page size is the largest
        // int.
        return Integer.MAX_VALUE;
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull AuthenticationInfo item) {
        Intent intent = new Intent(getActivity(), AuthenticationCompanyActivity.class);
        intent.putExtra("Authentication", item);
        startActivity(intent);
    }

    @Override
    protected void getServerData(int pageNo) {
        // pageNo is not sent; every load replaces allProjectList with the full result, and a null
        // result leaves it empty.
        SmartDutyApi.chooseProject(this, null, new BaseCallback<ItemListResponse3>() {
            @Override
            public void onBusinessSuccess(@NonNull ItemListResponse3 result) {
                allProjectList.clear();
                if (result.getResult() != null) {
                    allProjectList.addAll(result.getResult());
                }
                onDataResponse(result.getResult());
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, AuthenticationInfo item) {
        helper.setText(R.id.authentication_item_tv, item.getName());
    }
}
