package com.lanterel.jianjiao.ui.widgets.wheelview;

/**
 * Indexes run from 0 to getItemsCount() - 1, and getItem may return null outside that range.
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 通过index获得一个滑轮(wheel)的item
     * @param index the item index 索引值 item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     * 获取最大item的长度。它是用来确定轮宽。
     * 如果返回-1将会使用默认的轮子宽度。
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
