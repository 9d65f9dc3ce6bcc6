/*
 * Static helpers for Android views and windows: resizing, margins, backgrounds across API levels,
 * a TextView side drawable, window dimming, shared click listeners and rapid-click detection. Only
 * isMultiClick keeps state, in two static fields shared by every caller.
 */
package com.velriria.horoysdk.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Time of the last click seen by isMultiClick; zero means no click has been seen yet.
     */
    private static long lastClickTime = 0;

    /**
     * Clicks in the current burst; set to 1 on a slow click and to 0 once the target count is
     * reached.
     */
    private static int clickCount = 0;

    public enum DrawablePosition {

        TOP, LEFT, BOTTOM, RIGHT,
    }

    /**
     * A null width or height leaves that dimension unchanged, and a view without layout params is
     * left alone. Writing the params back with setLayoutParams makes the view lay out again.
     */
    public static void setSize(View view, @Nullable Integer width, @Nullable Integer height) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (width != null) {
                    lp.width = width;
                }
                if (height != null) {
                    lp.height = height;
                }
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Acts only when the view's params are MarginLayoutParams and otherwise does nothing; a null
     * argument keeps that side's current margin.
     */
    public static void setMargins(View view, @Nullable Integer left, @Nullable Integer top,
            @Nullable Integer right, @Nullable Integer bottom) {
        if (view != null && view.getLayoutParams() != null
                && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (left != null) {
                lp.leftMargin = left;
            }
            if (top != null) {
                lp.topMargin = top;
            }
            if (right != null) {
                lp.rightMargin = right;
            }
            if (bottom != null) {
                lp.bottomMargin = bottom;
            }
            view.setLayoutParams(lp);
        }
    }

    public static void setBackground(@NonNull View view, @NonNull Drawable bg) {
        if (view != null) {
            // View.setBackground exists from API 16 (Jelly Bean); older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(bg);
            } else {
                view.setBackgroundDrawable(bg);
            }
        }
    }

    public static void setCompoundDrawable(@NonNull TextView view, @DrawableRes int drawableId,
                                           @NonNull DrawablePosition position) {
        Drawable drawable = ResourceUtils.getDrawable(drawableId);
        if (view != null && drawable != null) {
            // setCompoundDrawables uses the bounds already set on the drawable, so they are set to
            // its minimum size first. Each case passes null for the other three sides, which
            // removes any drawables there.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            switch (position) {
                case TOP:
                    view.setCompoundDrawables(null, drawable, null, null);
                    break;
                case LEFT:
                    view.setCompoundDrawables(drawable, null, null, null);
                    break;
                case BOTTOM:
                    view.setCompoundDrawables(null, null, null, drawable);
                    break;
                case RIGHT:
                    view.setCompoundDrawables(null, null, drawable, null);
                    break;
                default:
                    break;
            }
        }
    }

    public static void setWindowDim(@NonNull Activity activity, boolean dim) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // With true, alpha 0.7 makes the window's own content partly transparent and
                // FLAG_DIM_BEHIND dims what lies behind it; false restores alpha 1 and clears the
                // flag. Exceptions are ignored.
                lp.alpha = dim ? 0.7f : 1.0f;
                if (dim) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                // failures are ignored
            }
        }
    }

    /**
     * Null entries in views are skipped.
     */
    public static void setClickListeners(@NonNull View.OnClickListener listener,
            @NonNull View... views) {
        if (listener != null && views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Returns true once count clicks arrive, each less than 500 ms after the one before. Example
     * with count 3: clicks at t, t+300 and t+600 give counts 1, 2 and 3, and the third returns
     * true and resets the count to 0. A gap of 500 ms or more starts again at 1. The first call
     * ever returns false.
     */
    public static boolean isMultiClick(int count) {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            clickCount = 1;
        } else {
            if (System.currentTimeMillis() - lastClickTime < 500) {
                clickCount++;
                lastClickTime = System.currentTimeMillis();
                if (clickCount >= count) {
                    clickCount = 0;
                    lastClickTime = System.currentTimeMillis();
                    return true;
                }
            } else {
                lastClickTime = System.currentTimeMillis();
                clickCount = 1;
            }
        }
        return false;
    }
}
