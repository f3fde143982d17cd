/*
 * A View that draws a ring progress indicator with the percentage in its center. setProgress
 * clamps the value and invalidates the view, and onDraw sizes a centered square from the smaller
 * side. It draws a translucent full ring, then a white arc clockwise from the top.
 */
package com.lanterel.jianjiao.comm.tools.glide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress（0~100）画白色弧，中间显示百分比
 */
public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width and text size are given in dp and scaled by density, so 3 becomes 9 px
        // at density 3.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is centered on the oval's edge, so the stroke width is subtracted to keep it
        // inside. A 100x80 view with a 6 px stroke gives a 74 px square at left 13 and top 3, and
        // the stroke's outer edge touches 0.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0)
            return;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // Starting at -90 puts the arc's start at the top; progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        // ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the text's box is centered vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
