/*
 * A custom view that draws a half-ring gauge. Two paints share one stroke width. The track always
 * covers the full 180 degrees, and the coloured arc covers drawnAngle. setSweepAngle only stores a
 * target. startCustomAnimation moves drawnAngle toward it over 300 ms, redrawing on each step, and
 * detaching cancels any animation still running.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Half-circle gauge (the upper half of a ring, drawn from left to right). setSweepAngle sets the
 * target in degrees, 0 to 180; startCustomAnimation moves the drawn arc to it.
 */
public class CircleBar extends View {
    private static final float MAX_ANGLE = 180f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * sweepAngle is the target. drawnAngle is what onDraw shows, and only the animator changes it.
     */
    private float sweepAngle;
    private float drawnAngle;
    private ValueAnimator animator;

    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp stroke converted to pixels, for example 24 px at density 3.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#33ffffff"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#e84286"));
    }

    public void setSweepAngle(float sweepAngle) {
        // Clamped into 0 to 180, so 200 becomes 180 and -5 becomes 0. Nothing is redrawn until
        // startCustomAnimation runs.
        this.sweepAngle = Math.max(0, Math.min(MAX_ANGLE, sweepAngle));
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    /** Animates the arc from where it is drawn now to the last set angle. */
    public void startCustomAnimation() {
        // Cancelling first stops two animators from writing drawnAngle. The new animation starts
        // from the partly drawn value.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(drawnAngle, sweepAngle);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new angle and requests a redraw.
                drawnAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        // The ring fits the largest square inside the padding, centred on the longer side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The oval is inset by half the stroke so the stroke is not clipped. In a 200x100 view
        // with no padding and an 8 px stroke, size is 100, left is 50, and the oval is (54, 4,
        // 146, 96).
        oval.set(left + half, top + half, left + size - half, top + size - half);
        // Start angle 180 is the left point. A positive sweep runs clockwise, over the top to the
        // right point.
        canvas.drawArc(oval, 180, MAX_ANGLE, false, trackPaint);
        // Skipped at 0, where the round caps would still draw a dot.
        if (drawnAngle > 0) {
            canvas.drawArc(oval, 180, drawnAngle, false, arcPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled so the update listener does not keep invalidating a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
