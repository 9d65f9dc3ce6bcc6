/*
 * Base wheel adapter that supplies no empty view and keeps the data-set observers registered
 * through the WheelAdapter interface in a list that is created on first registration.
 */
package com.velriria.horoysdk.framework.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮适配器基类
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {

    @Override
    public View getEmptyView(View view, ViewGroup parent) {
        return null;
    }

    // Observers
    private List<DataSetObserver> observers;

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created lazily, so unregistering before any registration does nothing, and
        // registering the same observer twice stores it twice.
        if (observers == null) {
            observers = new LinkedList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

}
