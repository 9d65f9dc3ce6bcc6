/*
 * Hosts three topic lists in a pager under a tab indicator. onActivityCreated builds the list
 * fragments and installs them through a child-fragment adapter, then labels the indicator and
 * wires it to the pager. The tab labels must follow the fragment order, because the indicator is
 * tied to the same pager.
 */
package com.velriria.smartduty.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.view.YdjyViewPager;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.view.CaterpillarIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子-贴子-首页
 */

@ContentLayout(R.layout.fragment_circle_index)
public class CircleTopicListIndexFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.viewpager)
    YdjyViewPager viewpager;

    @Bind(R.id.indicator)
    CaterpillarIndicator indicator;

    /**
     * Rebuilt on each onActivityCreated and passed to the pager adapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Same list fragment three times, each with its own getInstance argument. A recreated view
        // starts the list anew.
        fragmentList.clear();
        fragmentList.add(CircleTopicListFragment.getInstance(CircleTopicListFragment.TYPE_CONCERN));    /** 我关注 */
        fragmentList.add(CircleTopicListFragment.getInstance(CircleTopicListFragment.TYPE_HOT));        /** 热门帖 */
        fragmentList.add(CircleTopicListFragment.getInstance(CircleTopicListFragment.TYPE_NEW));        /** 最新帖 */
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        viewpager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), fragmentList));

        // viewpagerIndicator
        List<CaterpillarIndicator.IndicatorItem> indicatorItems = new ArrayList<>();
        // Labels follow the fragment order above: concern, hot, new.
        indicatorItems.add(new CaterpillarIndicator.IndicatorItem("我关注", 0, false));
        indicatorItems.add(new CaterpillarIndicator.IndicatorItem("热门贴", 0, false));
        indicatorItems.add(new CaterpillarIndicator.IndicatorItem("最新贴", 0, false));
        indicator.setItemLineWidth(10);
        indicator.setTextColorNormal(ResourceUtils.getColor(R.color.text_sub_black));
        indicator.setTextColorSelected(ResourceUtils.getColor(R.color.colorPrimary));
        indicator.setTextSizeNormal(14);
        indicator.setTextSizeSelected(14);
        // Starts on index 0, the first tab, and links the indicator to the viewpager after its
        // adapter is set.
        indicator.init(0, indicatorItems, viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
