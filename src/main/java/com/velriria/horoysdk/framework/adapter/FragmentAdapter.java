/*
 * Keeps one fragment of a fixed list visible in a container and the rest hidden, not removed, so
 * each keeps its views and state. Every selection builds one transaction that hides all added
 * fragments, then shows or first adds the chosen one, and runs it at once.
 */
package com.velriria.horoysdk.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 在一个容器里切换多个 Fragment：选中的显示，其余隐藏，各自保留状态
 */
public class FragmentAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private int containerId;
    /**
     * -1 means none selected, so the constructor's first call is not skipped as a repeat.
     */
    private int currentIndex = -1;

    public FragmentAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, int index) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        this.containerId = containerId;
        selectFragment(index);
    }

    /**
     * Adds the fragment on first selection. The transaction runs at once, so isAdded() is
     * already true for the next call.
     */
    public void selectFragment(int index) {
        // An out-of-range starting index leaves the container empty and currentIndex at -1.
        if (index == currentIndex || index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        Fragment selected = fragments.get(index);
        if (selected.isAdded()) {
            transaction.show(selected);
        } else {
            transaction.add(containerId, selected);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentIndex = index;
    }
}
