/*
 * Hosts three circle lists, followed, hot and new, in a ViewPager with a matching tab indicator,
 * under the title "所有圈子". Text typed in the search box is sent to every list at once through
 * onSearch. The title's right button opens circle creation after a login check.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.view.CaterpillarIndicator;

import java.util.ArrayList;
import java.util.List;

@ContentLayout(R.layout.fragment_circle_list_index)
public class CircleListIndexFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.btn_clean)
    View btn_clean;
    @Bind(R.id.indicator)
    CaterpillarIndicator indicator;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Holds the three lists in tab order; the same list feeds the pager adapter and the search
     * loop, so the indicator labels must stay in the same order.
     */
    private List <Fragment> fragmentList = new ArrayList <>();

    /**
     * Does nothing for a null activity, despite the NonNull annotation.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null)
            OneFragmentActivity.startMe(activity, CircleListIndexFragment.class, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering this fragment as the right-text listener is how the tv_title_right case in
        // onClick is reached.
        titleView.setTitleText("所有圈子").setRightText("创建圈子").setRightClickListener(this);
        fragmentList.add(CircleListFragment.getInstance(CircleListFragment.TYPE_CONCERN));
        fragmentList.add(CircleListFragment.getInstance(CircleListFragment.TYPE_HOT));
        fragmentList.add(CircleListFragment.getInstance(CircleListFragment.TYPE_NEW));
        viewpager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), fragmentList));

        List <CaterpillarIndicator.IndicatorItem> indicatorList = new ArrayList <>();
        indicatorList.add(new CaterpillarIndicator.IndicatorItem("关注的圈子", 0, false));
        indicatorList.add(new CaterpillarIndicator.IndicatorItem("热门圈子", 0, false));
        indicatorList.add(new CaterpillarIndicator.IndicatorItem("最新圈子", 0, false));

        indicator.setItemLineWidth(10);
        indicator.setTextColorNormal(ResourceUtils.getColor(R.color.text_sub_black));
        indicator.setTextColorSelected(ResourceUtils.getColor(R.color.colorPrimary));
        indicator.setTextSizeNormal(14);
        indicator.setTextSizeSelected(14);
        // Starts on tab 0 and links the indicator to the pager, so the three labels line up with
        // the three fragments by index.
        indicator.init(0, indicatorList, viewpager);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // The clean button shows only while the text is non-blank.
                btn_clean.setVisibility(StringUtils.isBlank(key) ? View.INVISIBLE : View.VISIBLE);
                // Every list gets the key, not just the visible one, so switching tabs already
                // shows filtered results.
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof CircleListFragment) {
                        ((CircleListFragment) fragment).onSearch(key);
                    }
                }
            }
        });
    }

    /**
     * Receives both the clean-button tap, bound through the view binder, and the title's
     * right-text tap.
     */
    @OnClick(R.id.btn_clean)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean:
                // Clearing the text triggers afterTextChanged with an empty key, which hides this
                // button and resets the search in all three lists.
                et_search.setText("");
                break;
            case R.id.tv_title_right:
                // Creating a circle requires a logged-in user; the creation screen opens only on a
                // successful login callback.
                LoginManager.getInstance().requireAuth(getActivity(), this, "", new LoginManager.AuthCallback() {
                    @Override
                    public void onCallback(boolean login) {
                        if (login) {
                            CreateCircleFragment.startAct(getActivity());
                        }
                    }
                });
                break;
            default:
        }
    }
}
