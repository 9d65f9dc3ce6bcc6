/*
 * Keeps one process-wide, ordered list of open activities. This lets other code find the newest
 * activity or MainActivity, finish groups of activities, or send the user back to login. Entries
 * come and go only through pushActivity and removeActivity, so the list is as accurate as the
 * callers of those two methods. The last entry counts as the top. getInstance creates the single
 * instance lazily.
 */
package com.velriria.smartduty.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velriria.horoysdk.util.LogUtils;
import com.velriria.smartduty.activity.LoginActivity;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理类
 */
public class ActivityStack {

    /**
     * volatile together with the double-checked locking in getInstance gives every thread the same
     * fully built instance. The lock is taken only while the instance is still null.
     */
    private static volatile ActivityStack instance = null;
    public List<Activity> activities = new ArrayList<>();
    public int count = 0;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Entries are appended in push order, so the last one is the newest. An empty list returns
     * null.
     */
    @Nullable
    public Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    public void finishAll() {
        // 倒序把所有 Activity 都关掉
        if (activities != null) {
            // Walks from newest to oldest, so later activities finish first. If one finish throws,
            // the error is logged and the loop carries on with the rest.
            for (int i = activities.size() - 1; i >= 0; i --) {
                Activity activity = activities.get(i);
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable("ActivityManager", "close activity error", e);
                    }
                }
            }
        }
    }

    /**
     * Returns the first MainActivity in push order, or null when none has been pushed.
     */
    @Nullable
    public MainActivity getMainActivity() {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity instanceof MainActivity) {
                    return (MainActivity) activity;
                }
            }
        }
        return null;
    }

    public void finishFragmentActivities(Class<? extends BaseListFragment> cls) {
        if (activities != null && activities.size() > 0) {
            for (int i = activities.size() - 1; i >= 0; i --) {
                Activity activity = activities.get(i);
                // Matches only an exact OneFragmentActivity whose fragment's class equals cls.
                // Subclasses of either class do not match.
                if (activity.getClass().equals(OneFragmentActivity.class) &&
                        ((OneFragmentActivity) activity).fragment != null &&
                        ((OneFragmentActivity) activity).fragment.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        }
    }

    public void restartToLogin() {
        finishAll();
        Intent intent = new Intent();
        // The intent is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required. The isToLogin extra is set to true for the receiving
        // screen.
        intent.setClassName(BaseApplication.application, LoginActivity.class.getName());
        intent.putExtra("isToLogin", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.application.startActivity(intent);
    }

    public boolean hasMainActivity() {
        return getMainActivity() != null;
    }

    public void finishAllExceptMain() {
        if (activities != null) {
            for (int i = activities.size() - 1; i >= 0; i --) {
                Activity activity = activities.get(i);
                // Finishes every activity that is not a MainActivity or a subclass of it, newest
                // first.
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        }
    }

    public void pushActivity(@NonNull Activity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    public void removeActivity(@NonNull Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

}
