/*
 * Forwards each change of the scroll position to one optional listener, passing only the new
 * vertical offset, for example to fade a title bar as the page scrolls.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to a listener.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        /** @param scrollY the current vertical scroll offset in pixels */
        void onScroll(int scrollY);
    }

    /**
     * Holds at most one listener; setting a new one replaces the old, and null stops the reports.
     */
    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs first so the ScrollView's own handling of the move is complete before the listener
        // sees it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only t, the new top offset, is passed on; horizontal and previous offsets are
            // dropped.
            onScrollListener.onScroll(t);
        }
    }
}
