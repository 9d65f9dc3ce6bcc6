package com.velriria.smartduty.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.LoadingDialog;
import com.velriria.horoysdk.framework.helper.StatusBarHelper;
import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.routing.PhotoRequest;
import com.velriria.smartduty.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Activity 基类：@ContentLayout 布局、ButterKnife、标题栏、加载框、EventBus 和 ActivityStack 登记
 */
public class BaseActivity extends AppCompatActivity implements Marker {

    /**
     * The layout's title_view; null when the layout has none.
     */
    public TitleView titleView;
    public LoadingDialog loadDialog;
    public Handler handler = new Handler();
    /**
     * Asked first on back; returning true consumes the back press.
     */
    public OnBackPressedCallback onBackPressedCallback;
    private PhotoRequest photoRequest;

    /**
     * Without @ContentLayout the subclass sets its own content after super.onCreate, and no
     * titleView is looked up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        loadDialog = new LoadingDialog(this);
        ContentLayout contentLayout = getClass().getAnnotation(ContentLayout.class);
        if (contentLayout != null) {
            setContentView(contentLayout.value());
            ButterKnife.bind(this);
            // Its back button already calls onBackPressed, which finishes the page.
            titleView = (TitleView) findViewById(R.id.title_view);
        }
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的 Activity 不需要注册
        }
        initView();
        initData();
    }

    /**
     * Runs after the subclass's onCreate, so the content view, also one set by the subclass,
     * already exists when the status bar view is added to it.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initState();
    }

    /**
     * 状态栏着色，沉浸式页面重写。The window is laid out under the status bar, so the page starts
     * below the tint view.
     */
    protected void initState() {
        StatusBarHelper.setStatusBarColor(this, ResourceUtils.getColor(R.color.colorPrimary));
        View page = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup.MarginLayoutParams) page.getLayoutParams()).topMargin = DeviceUtil.getStatusBarHeight();
    }

    public void initView() {
    }

    /**
     * 在 initView 之后调用
     */
    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStack.getInstance().count++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStack.getInstance().count--;
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        loadDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedCallback != null && onBackPressedCallback.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void requestMultiPhoto(int maxSelectCount, PhotoRequest.MultiPhotoListener listener) {
        photoRequest = new PhotoRequest(this, maxSelectCount, listener).openPicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoRequest != null) {
            photoRequest.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (photoRequest != null) {
            photoRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface OnBackPressedCallback {
        /**
         * @return true：已处理，不再关闭页面
         */
        boolean onBackPressed();
    }
}
