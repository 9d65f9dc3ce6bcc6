/*
 * Callback pair marking when a user drag on the wheel begins and when it has fully settled.
 */
package com.velriria.horoysdk.framework.view.wheelview.views;

/**
 * 用户滑动滚轮的开始和结束（结束时已停在某一项上）
 */
public interface WheelChangeListener {
    void onChangeStarted(WheelView wheel);

    void onChangeFinished(WheelView wheel);
}
