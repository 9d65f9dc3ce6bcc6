/*
 * Opens a "my publications" screen inside OneFragmentActivity, with two child list fragments in a
 * ViewPager and a two-tab CaterpillarIndicator above it. The annotated fields are bound to views,
 * and onActivityCreated then builds the pages and the tabs once the host activity exists. The tab
 * order must follow the page order because the indicator is tied to the pager by position.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.view.CaterpillarIndicator;

import java.util.ArrayList;
import java.util.List;

@ContentLayout(R.layout.fragment_my_publish_index)
public class MyPublishIndexFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.indicator)
    CaterpillarIndicator indicator;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    private List<Fragment> fragmentList = new ArrayList<>();


    /**
     * Launches this fragment inside OneFragmentActivity with no arguments; a null activity makes
     * it do nothing.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, MyPublishIndexFragment.class, null);
        }
    }


    @OnClick({})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleView.setTitleText("我的发布");

        // The first page lists SaySay publications and the second circle topics, matching the
        // first and second indicator items below.
        fragmentList.add(new SaySayMyPublishListFragment());
        fragmentList.add(new MyPublishCircleTopicListFragment());
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);

        List<CaterpillarIndicator.IndicatorItem> indicatorItems = new ArrayList<>();
        indicatorItems.add(new CaterpillarIndicator.IndicatorItem("说说", 0, false));
        indicatorItems.add(new CaterpillarIndicator.IndicatorItem("圈子", 0, false));
        indicator.setItemLineWidth(10);
        indicator.setTextColorNormal(ResourceUtils.getColor(R.color.text_sub_black));
        indicator.setTextColorSelected(ResourceUtils.getColor(R.color.colorPrimary));
        // Normal and selected sizes are both 16, so switching tabs changes only the text color.
        indicator.setTextSizeNormal(16);
        indicator.setTextSizeSelected(16);
        // Links the indicator to the pager, which already has its adapter, with tab 0 selected
        // first.
        indicator.init(0, indicatorItems, viewpager);
    }

}
