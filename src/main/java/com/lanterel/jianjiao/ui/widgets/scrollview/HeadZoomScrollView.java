/*
 * Stretches a header view while the content is pulled down at the top of the scroll, then animates
 * it back. onTouchEvent records the header's resting height on the first touch, tracks where the
 * downward pull starts, resizes the header by a damped distance and consumes those moves. On
 * release a 250ms animation returns the header to its resting height; all other touches go to the
 * normal ScrollView handling. Without a zoom view set, it behaves as a plain ScrollView.
 */
package com.lanterel.jianjiao.ui.widgets.scrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose header picture (setZoomView) stretches when the content is pulled down at the
 * top, and springs back to its height on release.
 */
public class HeadZoomScrollView extends ScrollView {
    /** The header grows by half the finger's travel, at most by 60% of its own height. */
    private static final float RATE = 0.5f;
    private static final float MAX_ZOOM = 0.6f;
    /**
     * Must be a child whose layout params accept a fixed height; its height is set directly.
     */
    private View zoomView;
    /**
     * The resting height, read from the first measurement seen on a touch and then kept; later
     * size changes of the header are not picked up.
     */
    private int zoomViewHeight;
    /**
     * The y the zoom distance is measured from; while at the top it follows the highest finger
     * position.
     */
    private float startY;
    /**
     * True while the header is stretched beyond its resting height by the current gesture.
     */
    private boolean zooming;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView == null) {
            return super.onTouchEvent(ev);
        }
        if (zoomViewHeight <= 0) {
            // Read lazily because the header has no measured height before layout; it stays 0 if
            // the first touch comes before layout, and zooming is off until a later touch reads
            // it.
            zoomViewHeight = zoomView.getMeasuredHeight();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!zooming) {
                    if (getScrollY() == 0) {
                        // At the top, the start moves up with the finger, so the zoom begins from
                        // the point where the drag turns downward.
                        startY = Math.min(startY, ev.getY());
                    } else {
                        // Scrolled down: the start follows the finger and the ScrollView scrolls
                        // normally.
                        startY = ev.getY();
                        break;
                    }
                }
                float distance = (ev.getY() - startY) * RATE;
                if (distance > 0 && zoomViewHeight > 0) {
                    zooming = true;
                    // Example: resting 300px, finger 200px below start gives 100px, height 400;
                    // the cap of 180px gives at most 480 after 360px of drag.
                    setZoomHeight(zoomViewHeight + (int) Math.min(distance, zoomViewHeight * MAX_ZOOM));
                    // Consumed so the ScrollView does not scroll while the header stretches.
                    return true;
                }
                if (zooming) {
                    // The finger went back above its start: the header returns to rest at once and
                    // the ScrollView takes the move.
                    zooming = false;
                    setZoomHeight(zoomViewHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    // Animates from the current height back to rest and consumes the release, so
                    // no fling starts.
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        lp.height = height;
        zoomView.setLayoutParams(lp);
    }

    private void springBack() {
        // Each release makes a new animator; an earlier one still running is not cancelled.
        ValueAnimator animator = ValueAnimator.ofInt(zoomView.getLayoutParams().height, zoomViewHeight);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
