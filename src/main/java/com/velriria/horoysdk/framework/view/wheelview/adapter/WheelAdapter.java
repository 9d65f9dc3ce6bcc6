package com.velriria.horoysdk.framework.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {

    /**
     * 获取项目数量
     *
     * @return 项目数量
     */
    int getItemsCount();

    /**
     * 获取一个项目视图
     *
     * @param index         项目索引
     * @param convertView   The old view to reuse, if possible. Note: You should check
     *                      that this view is non-null and of an appropriate type before using it.
     * @param parent        The parent that this view will eventually be attached to
     * @return 返回项目视图
     */
    View getItemView(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个空视图
     *
     * @param convertView   The old view to reuse, if possible. Note: You should check
     *                      that this view is non-null and of an appropriate type before using it.
     * @param parent        The parent that this view will eventually be attached to
     * @return 返回空视图
     */
    View getEmptyView(View convertView, ViewGroup parent);

    /**
     * 注册一个观察者，监听滚动的数据变化。
     *
     * @param observer 为数据更改而注册的观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册先前由registerDataSetObserver方法注册的观察者
     *
     * @param observer 要取消注册的观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
