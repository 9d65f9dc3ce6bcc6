/*
 * Hosts the personal-world screen: a title bar with a bell button, a right-hand action that
 * changes with the page, and a two-page pager switched through a CaterpillarIndicator.
 * onActivityCreated sets up the title bar, the pages, the tabs and the page listener. onResume
 * refreshes the red dot from the topic read status each time the fragment resumes, and onClick
 * routes the three title-bar buttons.
 */
package com.velriria.smartduty.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.view.YdjyViewPager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.model.ReadStatusResponse;
import com.velriria.smartduty.view.CaterpillarIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@ContentLayout(R.layout.fragment_personal_world)
public class PersonalWorldFragment extends BaseFragment implements View.OnClickListener {


    @Bind(R.id.view_status_bar_bg)
    View view_status_bar_bg;
    @Bind(R.id.viewpage)
    YdjyViewPager viewpage;
    @Bind(R.id.title_bar)
    CaterpillarIndicator indicator;

    /**
     * Refilled in onActivityCreated; its order must match the order of the indicator items.
     */
    private List<Fragment> fragmentList = new ArrayList<>();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 假状态栏，改变高度
            ViewUtils.setSize(view_status_bar_bg, null, DeviceUtil.getStatusBarHeight());
        }

        titleView.setTitleText("个人天地");
        titleView.ivBack.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.world_bell));
        // The bell replaces the back arrow and is inset by 11dp on each side and shifted 1dp to
        // the right.
        int padding = DensityUtils.dp2px(11);
        titleView.ivBack.setPadding(padding, padding, padding, padding);
        titleView.ivBack.setTranslationX(DensityUtils.dp2px(1));
        titleView.setRightImage(R.mipmap.ic_publish_topic);
        // This fragment handles both clicks; the ids are matched in onClick.
        titleView.setBackClickListener(this).setRightClickListener(this);

        // Clearing first keeps the pager at exactly two pages if this method runs again on the
        // same instance.
        fragmentList.clear();
        fragmentList.add(new SaySayFragment());
        fragmentList.add(new CircleTopicListIndexFragment());
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewpage.setAdapter(adapter);
        viewpage.setScrollable(false);


        List<CaterpillarIndicator.IndicatorItem> indicatorItems = new ArrayList<>();
        indicatorItems.add(new CaterpillarIndicator.IndicatorItem("说说", 0, false));
        indicatorItems.add(new CaterpillarIndicator.IndicatorItem("圈子", 0, false));
        indicator.setItemLineWidth(10);
        indicator.setTextColorNormal(ResourceUtils.getColor(R.color.black));
        // Tab 0 ("说说") is selected first, which matches the right-hand publish image set above.
        indicator.init(0, indicatorItems, viewpage);

        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 restores the publish image; any other page shows the text button, which
                // onClick maps to the circle list.
                if (position == 0) {
                    titleView.setRightImage(R.mipmap.ic_publish_topic);
                } else {
                    titleView.setRightText("所有圈子");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the red dot reflects the read status after returning from
        // another screen; errors leave the dot unchanged.
        SmartDutyApi.getTopicReadStatus(this, 1, new JsonCallback<ReadStatusResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {

            }

            @Override
            public void onResponse(ReadStatusResponse response, int id) throws Exception {
                // Visible only when a result exists and isRead is exactly "01"; a missing result
                // or any other value hides it.
                titleView.redDot.setVisibility((response.result != null && !StringUtils.isBlank(response.result.isRead) && response.result.isRead.equals("01")) ? View.VISIBLE : View.GONE);


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button now shows the bell and opens the message index.
            case R.id.iv_title_back:
                MessageIndexFragment.startAct(getActivity());
                break;
            case R.id.tv_title_right:
                CircleListIndexFragment.startAct(getActivity());
                break;
            case R.id.iv_title_right:
                // Creating a post requires login; the SaySay creation screen opens only when the
                // callback reports that the user is logged in.
                LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                    @Override
                    public void onCallback(boolean isLogin) {
                        if (isLogin) {
                            CreateTopicFragment.startAct(getActivity(), null, CreateTopicFragment.TYPE_SAYSAY);
                        }
                    }
                });
                break;
        }
    }
}
