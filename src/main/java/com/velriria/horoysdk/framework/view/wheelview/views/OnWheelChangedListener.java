/*
 * Callback receiving the wheel together with its previous and new current item index.
 */
package com.velriria.horoysdk.framework.view.wheelview.views;

/**
 * 滚轮当前项改变（滑动和 setCurrentItem 都会触发）
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
