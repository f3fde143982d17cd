package com.lanterel.jianjiao.ui.widgets.wheelview;

/**
 * Wheel scrolled listener interface.
 * Wheel滚动监听器接口
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 在滚动开始时要调用的回调方法。
     * @param wheel the wheel view whose state has changed.
     * 有状态改变的wheelview
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 滚动结束时要调用的回调方法。
     * @param wheel the wheel view whose state has changed.
     * 有状态改变的wheelview
     */
    void onScrollingFinished(WheelView wheel);
}
