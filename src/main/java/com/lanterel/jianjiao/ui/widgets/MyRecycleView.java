/*
 * Measures the RecyclerView against the largest AT_MOST height a measure spec can carry, so all
 * items are laid out, and turns nested scrolling off so the enclosing scroll view moves the
 * content.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that takes the full height of its items and leaves scrolling to the enclosing
 * scroll view.
 */
public class MyRecycleView extends RecyclerView {

    public MyRecycleView(Context context) {
        // Delegates with null attributes so that nested scrolling is switched off for both
        // constructors.
        this(context, null);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
