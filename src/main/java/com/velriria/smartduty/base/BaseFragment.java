/*
 * Base for fragments. onCreateView inflates the layout from getLayoutId or @ContentLayout into a
 * FrameLayout, stacks a hidden LoadStatusView over it, binds ButterKnife and finds the title. The
 * overlay's top margin follows the title's bottom edge, so status screens cover the content but
 * not the title bar. EventBus registration lasts from onCreate to onDestroy. Activity results and
 * permission results go to the latest PhotoRequest.
 */
package com.velriria.smartduty.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.LoadingDialog;
import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.smartduty.R;
import com.velriria.smartduty.routing.PhotoRequest;
import com.velriria.smartduty.view.LoadStatusView;
import com.velriria.smartduty.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Fragment 基类：布局、ButterKnife、标题栏、加载状态、加载框和 EventBus 登记
 */
public class BaseFragment extends Fragment implements Marker {

    protected final String TAG = getClass().getSimpleName();
    /**
     * The inflated layout; null until onCreateView.
     */
    public View rootView;
    public TitleView titleView;
    /**
     * Laid over rootView and hidden until a state is shown. BaseListFragment replaces it with
     * the list's empty view.
     */
    public LoadStatusView loadStatusView;
    public LoadingDialog loadDialog;
    public Handler handler = new Handler();
    private PhotoRequest photoRequest;

    /**
     * 布局 id，为 0 时使用 @ContentLayout
     */
    protected int getLayoutId() {
        // Zero means the subclass did not override this, so onCreateView falls back to the
        // annotation.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered in onCreate, not onCreateView, so events keep arriving while the view is
            // destroyed, until onDestroy.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的 Fragment 不需要注册
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            // Subclasses must provide one of the two; without the annotation getAnnotation returns
            // null.
            layoutId = getClass().getAnnotation(ContentLayout.class).value();
        }
        final FrameLayout frame = new FrameLayout(getActivity());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame is passed as parent so the layout's own layout params are honoured. Attach is
        // false because addView follows.
        rootView = inflater.inflate(layoutId, frame, false);
        frame.addView(rootView);
        // Added after rootView so it draws above it; it stays hidden until a subclass shows a
        // state.
        final LoadStatusView overlay = new LoadStatusView(getActivity());
        overlay.hide();
        frame.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadStatusView = overlay;

        ButterKnife.bind(this, rootView);
        loadDialog = new LoadingDialog(getActivity());
        // Its back button already calls the activity's onBackPressed.
        titleView = (TitleView) rootView.findViewById(R.id.title_view);
        if (titleView != null) {
            // Keeps the title and its back button above the status view.
            titleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Converts the title's bottom edge into frame coordinates by adding the top of
                    // each ancestor up to the frame, rootView's own top included. Example: a title
                    // with bottom 48 inside a bar at top 24 in rootView, which is at top 0, gives
                    // 72. The title must sit inside the frame.
                    for (View parent = (View) v.getParent(); parent != frame; parent = (View) parent.getParent()) {
                        bottom += parent.getTop();
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
                    // requestLayout runs only when the value changed, so an unchanged title layout
                    // does not start another layout pass.
                    if (params.topMargin != bottom) {
                        params.topMargin = bottom;
                        overlay.requestLayout();
                    }
                }
            });
        }
        // The title's right text reaches the fragment's own onClick without further wiring.
        View titleRight = rootView.findViewById(R.id.tv_title_right);
        // Only subclasses that implement OnClickListener get this wiring; others leave the view's
        // click handling unchanged.
        if (titleRight != null && this instanceof View.OnClickListener) {
            titleRight.setOnClickListener((View.OnClickListener) this);
        }
        // The frame, not rootView, becomes the fragment's view, so getView() returns the frame.
        return frame;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops pending posts so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void requestPhoto(PhotoRequest.SinglePhotoListener listener, boolean needCrop) {
        // Each request replaces the previous one, so only the latest picker receives results.
        photoRequest = new PhotoRequest(this, listener, needCrop).openPicker();
    }

    public void requestMultiPhoto(int maxSelectCount, PhotoRequest.MultiPhotoListener listener) {
        photoRequest = new PhotoRequest(this, maxSelectCount, listener).openPicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
}
