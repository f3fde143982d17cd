/*
 * Supplies a ViewPager for the picture preview under its own name and an alias for its page
 * listener. It adds no behaviour of its own, so paging, adapters and offscreen limits work exactly
 * as in ViewPager.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Picture pager of the preview screen. Built on ViewPager, so at least the neighbouring page is
 * kept (setOffscreenPageLimit(0) counts as 1); OnPageChangeListener is its own name for the
 * ViewPager listener.
 */
public class NoPreloadViewPager extends ViewPager {

    /**
     * Declares no methods, so any ViewPager listener body can implement it unchanged.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
