/*
 * Shows a web page in a fragment with a title bar and a thin progress bar. startAct opens it in
 * its own activity with the show-title flag set, while getInstance returns an embeddable instance
 * with it cleared; both pass the URL and title as arguments. onActivityCreated reads those
 * arguments, loads the URL and hooks the page-title and progress callbacks. Progress changes run
 * through an animator that widens the bar to a share of the screen width. The web view is released
 * when the view is destroyed.
 */
package com.velriria.smartduty.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import butterknife.Bind;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.view.BaseWebView;
import com.tencent.smtt.sdk.WebView;

@ContentLayout(R.layout.fragment_web)
public class BaseWebFragment extends BaseFragment {

    @Bind(R.id.webView)
    BaseWebView webView;
    @Bind(R.id.progress)
    View progress;

    ValueAnimator progressBarAnimator;
    /**
     * Last width drawn, from 0 to 100. It is reset to 0 once a load finishes, so the next load
     * animates from empty.
     */
    int curProgress = 0;
    Interpolator progressInterpolator = new DecelerateInterpolator();
    /**
     * When true, the page's own title replaces any title passed in the arguments.
     */
    boolean useWebTitle = true;

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_SHOW_TITLE = "EXTRA_SHOW_TITLE";
    private static final String EXTRA_USE_WEB_TITLE = "EXTRA_USE_WEB_TITLE";

    public static void startAct(Context context, String url, String title) {
        startAct(context, url, title, true);
    }

    public static void startAct(Context context, String url, String title, boolean useWebTitle) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_URL, url);
            bundle.putString(EXTRA_TITLE, title);
            bundle.putBoolean(EXTRA_SHOW_TITLE, true);
            bundle.putBoolean(EXTRA_USE_WEB_TITLE, useWebTitle);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // otherwise -1 is passed.
            int flags = context instanceof Activity ? -1 : Intent.FLAG_ACTIVITY_NEW_TASK;
            OneFragmentActivity.startMe(context, BaseWebFragment.class, bundle, flags);
        }
    }

    public static BaseWebFragment getInstance(String url, String title, boolean useWebTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putBoolean(EXTRA_SHOW_TITLE, false);
        bundle.putBoolean(EXTRA_USE_WEB_TITLE, useWebTitle);
        BaseWebFragment baseWebFragment = new BaseWebFragment();
        baseWebFragment.setArguments(bundle);
        return baseWebFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int padding = DensityUtils.dp2px(12.0F);
        titleView.rightView.setPadding(padding, padding, padding, padding);
        titleView.setBackVisible(false);
        // The right button clears the cache before reloading.
        titleView.setRightImage(R.mipmap.reload_web).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != webView) {
                    webView.clearCache();
                    webView.reload();
                }
            }
        });

        if (getArguments() != null) {
            useWebTitle = getArguments().getBoolean(EXTRA_USE_WEB_TITLE);
            String url = getArguments().getString(EXTRA_URL);
            // A missing title becomes empty and leaves the title bar unchanged. A blank URL loads
            // nothing.
            String title = getArguments().getString(EXTRA_TITLE, "");
            if (!StringUtils.isBlank(title)) {
                titleView.setTitle(title);
            }
            if (!StringUtils.isBlank(url)) {
                webView.loadUrl(url);
            }
        }


        webView.setWebChromeClient(new BaseWebView.BaseWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                if (useWebTitle && titleView != null) {
                    titleView.setTitle(s);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                startProgressAnimation(i);
            }
        });
    }

    private void startProgressAnimation(int newProgress) {
        // Cancelling first means only one animator drives the bar at a time.
        if (progressBarAnimator != null && progressBarAnimator.isRunning()) {
            progressBarAnimator.cancel();
        }
        // Animates from the last drawn value to the new one, or from 0 if progress went backwards.
        // For example, at 40 a report of 70 animates from 40 to 70 over 1000 ms, and a report of
        // 100 finishes in 300 ms.
        progressBarAnimator = ValueAnimator.ofInt(newProgress < curProgress ? 0 : curProgress, newProgress);
        progressBarAnimator.setDuration(newProgress == 100 ? 300 : 1000);
        progressBarAnimator.setInterpolator(progressInterpolator);
        progressBarAnimator.start();
        progressBarAnimator.addUpdateListener(progressAnimListener);
    }

    ValueAnimator.AnimatorUpdateListener progressAnimListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setLoadProgress((int) animation.getAnimatedValue());
        }
    };

    private void setLoadProgress(int n) {
        // Skipped once the view has been unbound.
        if (progress != null) {
            curProgress = n;
            ViewGroup.LayoutParams progressParams = progress.getLayoutParams();
            // Width is n percent of the screen width; for example, 50 on a 1080-pixel screen gives
            // 540.
            progressParams.width = (int) (DeviceUtil.getScreenWidth() * n / 100.0F);
            progress.setLayoutParams(progressParams);
            // At 100 the bar hides and curProgress resets, so the next load starts from 0.
            progress.setVisibility(n >= 100 ? View.INVISIBLE : View.VISIBLE);
            if (n >= 100) {
                curProgress = 0;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.release();
        }
    }
}
