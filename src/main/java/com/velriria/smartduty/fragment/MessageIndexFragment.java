/*
 * Hosts three message tabs in a pager: replies, praise and review. A tab indicator above the pager
 * has one badge per tab. Once the pager and indicator are set up, a read-status request shows the
 * badge of each tab whose flag is "01". The badge of the tab on screen is then hidden, and moving
 * to a tab hides that tab's badge too.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.view.YdjyViewPager;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.model.ReadStatusResponse;
import com.velriria.smartduty.view.CaterpillarIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：消息列表
 */

@ContentLayout(R.layout.fragment_message_index)
public class MessageIndexFragment extends BaseFragment {

    @Bind(R.id.title_bar)
    CaterpillarIndicator indicator;
    @Bind(R.id.viewpage)
    YdjyViewPager viewpage;

    private List<Fragment> fragmentList = new ArrayList<>();

    private static final String EXTRA_INDEX = "EXTRA_INDEX";

    /**
     * Opens the first tab and passes -1 as the request code.
     */
    public static void startAct(@NonNull Activity activity) {
        startAct(activity, 0, -1);
    }

    public static void startAct(@NonNull Context context, int selectIndex, int requestCode) {
        if (context != null) {
            Bundle args = new Bundle();
            args.putInt(EXTRA_INDEX, selectIndex);
            OneFragmentActivity.startMe(context, MessageIndexFragment.class, args, requestCode);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setTitle("消息");


        // The starting tab comes from the arguments and defaults to 0 when they are missing.
        final int index = getArguments() == null ? 0 : getArguments().getInt(EXTRA_INDEX, 0);

        // The order of these fragments must match the titles below and the badge indices 0 to 2
        // used in the read-status callback.
        fragmentList.add(new ReplyListFragment());
        fragmentList.add(new PraiseListFragment());
        fragmentList.add(new VerifyMsgListFragment());
        viewpage.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), fragmentList));
        List<CaterpillarIndicator.IndicatorItem> titleList = new ArrayList<>();
        titleList.add(new CaterpillarIndicator.IndicatorItem("回复", 0, false));
        titleList.add(new CaterpillarIndicator.IndicatorItem("赞", 0, false));
        titleList.add(new CaterpillarIndicator.IndicatorItem("审核", 0, false));
        indicator.setItemLineWidth(10);
        indicator.setTextColorNormal(ResourceUtils.getColor(R.color.black));
        // The indicator starts on tab 0, and setCurrentItem then moves it to the requested tab.
        // The listener is added before that call, so the move also reaches onPageSelected.
        indicator.init(0, titleList, viewpage);
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Opening a tab hides its badge.
                indicator.badgeViews[position].setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpage.setCurrentItem(index);

        SmartDutyApi.getTopicReadStatus(this, 2, new JsonCallback<ReadStatusResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {

            }

            @Override
            public void onResponse(ReadStatusResponse response, int id) throws Exception {
                // The badges are set only when the result exists and the indicator has at least
                // three badge views, one for each tab.
                if (response.result != null && indicator.badgeViews != null && indicator.badgeViews.length >= 3) {
                    if (!StringUtils.isBlank(response.result.isReadComment) && response.result.isReadComment.equals("01")) {
                        indicator.badgeViews[0].setVisibility(View.VISIBLE);
                    }
                    if (!StringUtils.isBlank(response.result.isReadBelaud) && response.result.isReadBelaud.equals("01")) {
                        indicator.badgeViews[1].setVisibility(View.VISIBLE);
                    }
                    if (!StringUtils.isBlank(response.result.isReadCheck) && response.result.isReadCheck.equals("01")) {
                        indicator.badgeViews[2].setVisibility(View.VISIBLE);
                    }
                }
                // The tab already on screen gets no onPageSelected call, so its badge is hidden
                // here, even if its flag just made it visible.
                indicator.badgeViews[viewpage.getCurrentItem()].setVisibility(View.GONE);
            }
        });
    }

}
