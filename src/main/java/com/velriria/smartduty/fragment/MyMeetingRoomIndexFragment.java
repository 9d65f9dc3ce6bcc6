/*
 * Hosts the meeting-room booking screen as three pages of MyMeetingRoomListFragment: all bookings,
 * not yet started and ended. Each page is made by getInstance with its type constant. The pages
 * sit in a ViewPager under a caterpillar tab indicator, with titles added in the same order as the
 * pages. The title bar comes from the base fragment.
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

@ContentLayout(R.layout.fragment_my_meeting_room_index)
public class MyMeetingRoomIndexFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.indicator)
    CaterpillarIndicator indicator;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Filled once in onActivityCreated; the order of adding fixes each page's position in the
     * pager.
     */
    private List<Fragment> fragmentList = new ArrayList<>();


    /**
     * Opens this fragment inside OneFragmentActivity with no arguments; a null activity is skipped
     * in spite of the annotation.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, MyMeetingRoomIndexFragment.class, null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleView.setTitle("我的会议室预定");
        fragmentList.add(MyMeetingRoomListFragment.getInstance(MyMeetingRoomListFragment.TYPE_ALL));
        fragmentList.add(MyMeetingRoomListFragment.getInstance(MyMeetingRoomListFragment.TYPE_UNSTART));
        fragmentList.add(MyMeetingRoomListFragment.getInstance(MyMeetingRoomListFragment.TYPE_END));
        // The child fragment manager is used because the three list pages are nested inside this
        // fragment.
        viewpager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), fragmentList));
        List<CaterpillarIndicator.IndicatorItem> list = new ArrayList<>();
        list.add(new CaterpillarIndicator.IndicatorItem("全部", 0, false));
        list.add(new CaterpillarIndicator.IndicatorItem("待开始", 0, false));
        list.add(new CaterpillarIndicator.IndicatorItem("已结束", 0, false));
        // Every styling call comes before init, which starts on index 0 with the three titles
        // above. Sizes and line width are raw numbers whose unit the indicator decides.
        indicator.setItemLineWidth(10);
        indicator.setTextColorNormal(ResourceUtils.getColor(R.color.text_sub_black));
        indicator.setTextColorSelected(ResourceUtils.getColor(R.color.colorPrimary));
        indicator.setTextSizeNormal(16);
        indicator.setTextSizeSelected(16);
        indicator.init(0, list, viewpager);
    }

    /**
     * No view ids are bound and the switch has no cases, so clicks reaching this handler do
     * nothing.
     */
    @Override
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


}
