/*
 * Hosts the main screen, where four tab fragments share one container and either the bottom
 * buttons or a SortOrder event pick which one shows. onCreate builds the fragment list and
 * adapter, so the click handler and the event handler rely on it having run first. The index
 * chosen in onClick matches the order in which the fragments were added. Each start also asks
 * UpdateManager to check for an update, and each tab change logs a MobclickAgent event.
 */
package com.velriria.smartduty.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.velriria.horoysdk.framework.adapter.FragmentAdapter;
import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.SortOrder;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.common.UpdateManager;
import com.velriria.smartduty.fragment.CorporateServicesFragment;
import com.velriria.smartduty.fragment.HomePageFragment;
import com.velriria.smartduty.fragment.MineFragment;
import com.velriria.smartduty.fragment.PersonalWorldFragment;
import com.velriria.smartduty.routing.JPushHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentLayout(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index order matters: 0 home, 1 corporate services, 2 personal world, 3 mine, matching the
     * selectFragment calls in onClick.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the same event as a tap on the home button.
        MobclickAgent.onEvent(this, "home");
        fragmentList.add(new HomePageFragment());
        fragmentList.add(new CorporateServicesFragment());
        fragmentList.add(new PersonalWorldFragment());
        fragmentList.add(new MineFragment());
        // Created once here; onClick and onTabSwitchEvent call it, so neither may run before
        // onCreate.
        fragmentAdapter = new FragmentAdapter(this, fragmentList, R.id.rl_fragment, 0);
        JPushHelper.bindAlias();
        JPushHelper.addProjectTag();
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    protected void initState() {
        // On KitKat the status bar is made translucent. On Lollipop and later that flag is cleared
        // again, and the layout is drawn behind a fully transparent status bar instead, with
        // LAYOUT_STABLE keeping the insets steady.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only on creation, so each return to this screen repeats the
        // update check.
        UpdateManager.getInstance().checkUpdate(false);
    }

    @OnClick({R.id.btn_home, R.id.btn_service, R.id.btn_world, R.id.btn_mine})
    @Override
    public void onClick(View v) {
        // Each known button logs its own analytics event and shows the fragment at the matching
        // index; any other view id does nothing.
        switch (v.getId()) {
            case R.id.btn_home:
                MobclickAgent.onEvent(this, "home");
                fragmentAdapter.selectFragment(0);
                break;
            case R.id.btn_service:
                MobclickAgent.onEvent(this, "service");
                fragmentAdapter.selectFragment(1);
                break;
            case R.id.btn_world:
                MobclickAgent.onEvent(this, "my_world");
                fragmentAdapter.selectFragment(2);
                break;
            case R.id.btn_mine:
                MobclickAgent.onEvent(this, "mine");
                fragmentAdapter.selectFragment(3);
                break;
        }
    }

    /**
     * EventBus 通知各个Fragment切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSwitchEvent(SortOrder order) {
        //默认为-1则下面的switch都不会执行
        if (order == null || order.tab == -1)
            return;
        // tab is 1-based (1 home to 4 mine) while fragment indices are 0-based, and other
        // values are ignored. performClick goes through the same debounced listener as a real tap.
        switch (order.tab) {
            case 1:
                findViewById(R.id.btn_home).performClick();
                break;
            case 2:
                findViewById(R.id.btn_service).performClick();
                break;
            case 3:
                findViewById(R.id.btn_world).performClick();
                break;
            case 4:
                findViewById(R.id.btn_mine).performClick();
                break;
        }
    }
}
