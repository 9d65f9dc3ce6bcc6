/*
 * Shows the user's own reports or enrollments as three swipeable list tabs, chosen by the isReport
 * intent extra. The flag picks both the three fragments and the three indicator labels, which pair
 * up by position. The CaterpillarIndicator is set up on the ViewPager after its adapter is set,
 * starting at tab 0, and any click handled here goes back.
 */
package com.velriria.smartduty.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.fragment.MyEnrollListFragment;
import com.velriria.smartduty.fragment.MyReportListFragment;
import com.velriria.smartduty.view.CaterpillarIndicator;

import java.util.ArrayList;
import java.util.List;

@ContentLayout(R.layout.activity_mine_report)
public class MineReportActivity extends BaseActivity implements View.OnClickListener {
    private CaterpillarIndicator titleBar;
    private ViewPager viewpage;
    private List<Fragment> fragmentList = new ArrayList<>();
    private boolean isReport;

    @Override
    public void initView() {
        isReport = getIntent().getBooleanExtra("isReport", false);//true：报事，false：报名
        titleView.setTitle(isReport ? "我的报事" : "我的报名");
        titleBar = (CaterpillarIndicator) findViewById(R.id.title_bar);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        // The fragment order must match the label order below: sent, to comment, done for reports;
        // all, to use, used for enrollments.
        if (isReport) {
            fragmentList.add(MyReportListFragment.getInstance(MyReportListFragment.TYPE_SENDED));
            fragmentList.add(MyReportListFragment.getInstance(MyReportListFragment.TYPE_TO_COMMENT));
            fragmentList.add(MyReportListFragment.getInstance(MyReportListFragment.TYPE_DONE));
        } else {
            fragmentList.add(MyEnrollListFragment.getInstance(MyEnrollListFragment.TYPE_ALL));
            fragmentList.add(MyEnrollListFragment.getInstance(MyEnrollListFragment.TYPE_TO_USE));
            fragmentList.add(MyEnrollListFragment.getInstance(MyEnrollListFragment.TYPE_USED));
        }
        viewpage.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList));

        List<CaterpillarIndicator.IndicatorItem> itemList = new ArrayList<>();
        if (isReport) {
            itemList.add(new CaterpillarIndicator.IndicatorItem("已递交", 0, false));
            itemList.add(new CaterpillarIndicator.IndicatorItem("待评价", 0, false));
            itemList.add(new CaterpillarIndicator.IndicatorItem("已完成", 0, false));
        } else {
            itemList.add(new CaterpillarIndicator.IndicatorItem("全部", 0, false));
            itemList.add(new CaterpillarIndicator.IndicatorItem("待使用", 0, false));
            itemList.add(new CaterpillarIndicator.IndicatorItem("已使用", 0, false));
        }
        titleBar.setItemLineWidth(10);
        titleBar.setTextColorNormal(getResources().getColor(R.color.black));
        // Called last, so the indicator gets the pager after its adapter and the finished item
        // list are in place.
        titleBar.init(0, itemList, viewpage);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here acts as back, whatever its id.
        onBackPressed();
    }
}
