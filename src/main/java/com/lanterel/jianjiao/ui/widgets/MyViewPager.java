/*
 * Gates the ViewPager's touch handling behind one flag, so swiping can be switched off while page
 * changes in code keep working.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (setSlideable(false)); pages still change through
 * setCurrentItem.
 */
public class MyViewPager extends ViewPager {
    /**
     * Starts true, so the pager swipes like a plain ViewPager until setSlideable(false) is called.
     */
    private boolean slideable = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager never intercepts, so touches reach the page's own views.
        return slideable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, it returns false, so the touch is not consumed and no drag starts.
        return slideable && super.onTouchEvent(ev);
    }
}
