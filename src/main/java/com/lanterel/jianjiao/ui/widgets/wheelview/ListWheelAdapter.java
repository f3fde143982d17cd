/*
 * Exposes a List to the wheel as item text by calling toString on each element. The count comes
 * from the list's size, and the maximum length is a fixed value set at construction.
 */
package com.lanterel.jianjiao.ui.widgets.wheelview;

import java.util.List;

public class ListWheelAdapter<T> implements WheelAdapter {

    public static final int DEFAULT_LENGTH = -1;

    private List<T> items;
    private int length;

    public ListWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public ListWheelAdapter(List<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        // An index below zero or at or past the size returns null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index).toString() : null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
