/*
 * Hosts one fragment whose class is chosen at launch. The static startMe and startMeForResult
 * helpers pack the fragment class, an optional argument Bundle and a swipe-back flag into an
 * Intent under fixed extra keys. onCreate reads those keys back, builds the class reflectively and
 * attaches it to the container view. On recreation the fragment manager's existing fragment is
 * reused instead of a new one being built.
 */
package com.velriria.smartduty.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velriria.horoysdk.util.LogUtils;
import com.velriria.smartduty.R;

/**
 * Description:一个容器装载一个fragment
 */

public class OneFragmentActivity extends BaseActivity{
    /**
     * These extra keys are shared by the launch helpers and onCreate, so changing a key on one
     * side alone breaks the lookup.
     */
    private static final String EXTRA_FRAGMENT_CLZ = "EXTRA_FRAGMENT_CLZ";
    private static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    private static final String EXTRA_IS_SWIPE_BACK = "EXTRA_IS_SWIPE_BACK";

    /**
     * Holds the fragment created, or on recreation restored, in onCreate. It stays null when the
     * class extra is missing or cannot be instantiated.
     */
    public Fragment fragment;

    public static void startMe(@NonNull Context context, @NonNull Class fragment, @Nullable Bundle params) {
        startMe(context, fragment, params, false, -1);
    }

    public static void startMe(@NonNull Context context, @NonNull Class fragment, @Nullable Bundle params, int flag) {
        startMe(context, fragment, params, false, flag);
    }

    /**
     * The Class object goes in as a Serializable extra, which is how onCreate gets it back with
     * getSerializableExtra.
     */
    public static void startMe(@NonNull Context context, @NonNull Class fragment, @Nullable Bundle params, boolean isSwipeBack, int flag) {
        if (context == null || fragment == null) {
            return;
        }

        Intent intent = new Intent(context, OneFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLZ, fragment);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_IS_SWIPE_BACK, isSwipeBack);
        // -1 means no flags; any other value replaces the Intent's flags rather than adding to
        // them.
        if (flag != -1) {
            intent.setFlags(flag);
        }
        context.startActivity(intent);
    }

    public static void startMeForResult(@NonNull Object obj, @NonNull Class fragment, @Nullable Bundle params, int requestCode) {
        startMeForResult(obj, fragment, params, requestCode, false);
    }

    public static void startMeForResult(@NonNull Object obj, @NonNull Class fragment, @Nullable Bundle params, int requestCode, boolean isSwipeBack) {
        // For a null class, or anything other than an Activity or support Fragment, it returns
        // without launching, so no result ever arrives.
        if (obj == null || (!(obj instanceof Activity) && !(obj instanceof Fragment)) || fragment == null) {
            return;
        }

        Intent intent = null;
        if (obj instanceof Activity) {
            intent = new Intent((Context) obj, OneFragmentActivity.class);
        }else if (obj instanceof android.support.v4.app.Fragment){
            // A fragment with no activity has no Context to build the Intent from, so the launch
            // is dropped.
            FragmentActivity activity = ((android.support.v4.app.Fragment) obj).getActivity();
            if (activity == null){
                return;
            }

            intent = new Intent(activity, OneFragmentActivity.class);
        }

        intent.putExtra(EXTRA_FRAGMENT_CLZ, fragment);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_IS_SWIPE_BACK, isSwipeBack);

        // Starting from the Fragment rather than its activity sends the result to the fragment's
        // own onActivityResult.
        if (obj instanceof Activity) {
            ((Activity)obj).startActivityForResult(intent, requestCode);
        }else if (obj instanceof Fragment){
            ((Fragment) obj).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Subclasses that override this must call super, otherwise no layout is set and no fragment is
     * attached.
     */
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_fragment);

        // A recreated activity gets its fragment back from the fragment manager.
        fragment = getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container);
        // A fragment is only built on a fresh start; one restored by the lookup above is kept.
        if (fragment == null && getIntent() != null ){
            Class fc = (Class)getIntent().getSerializableExtra(EXTRA_FRAGMENT_CLZ);

            if (fc != null){
                try {
                    // newInstance needs a public no-arg constructor. Any failure, including a cast
                    // failure, is logged and leaves fragment null.
                    fragment = (Fragment)fc.newInstance();
                    // The params Bundle becomes the fragment's arguments, and is null when the
                    // caller passed null.
                    fragment.setArguments(getIntent().getBundleExtra(EXTRA_PARAMS));
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }

        }

        // isAdded is true for a fragment the manager restored, so it is not added a second time.
        if (fragment != null && !fragment.isAdded()){
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rl_fragment_container, fragment)
                    .commit();
        }
    }
}
