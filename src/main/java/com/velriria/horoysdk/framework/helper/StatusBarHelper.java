/*
 * Colors the status bar on KitKat and later by letting content draw under it and placing a
 * status-bar-tall ImageView of the given color as the last child of the activity's content frame.
 * On Lollipop and later it swaps the translucent flag for a transparent system-bar background.
 * Older versions are left untouched.
 */
package com.velriria.horoysdk.framework.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.util.DeviceUtil;

/**
 * 改变状态栏颜色的帮助类
 */
public class StatusBarHelper {

    private static final int COLOR_DEFAULT = Color.parseColor("#20000000");

    public static void setStatusBarColor(@NonNull Activity activity, int statusColor) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置沉浸式
            Window window = activity.getWindow();
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the translucent flag added above is cleared again; the
                // layout flags let content draw under the bar, which is painted transparent so the
                // tint view's color shows through.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // On an empty frame the index is -1, for which getChildAt returns null, so the check
            // below lets the tint view be added.
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            // 未添加状态栏着色view才继续
            View child = contentView.getChildAt(contentView.getChildCount() - 1);
            // Returns when the last child of the content frame is already the tint view, so a
            // repeat call keeps the old color instead of applying statusColor.
            if (child != null && child.getId() == R.id.status_bar_bg) {
                return;
            }

            ImageView statusBarTintView = new ImageView(activity);
            statusBarTintView.setId(R.id.status_bar_bg);
            // 获取手机状态栏高度
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getStatusBarHeight());
            statusBarTintView.setBackgroundColor(statusColor);
            // Added as the last child, the tint view is drawn over the top strip of the existing
            // layout at the status bar's height.
            contentView.addView(statusBarTintView, layoutParams);
        }
    }

}
