/*
 * Draws a white filled area whose top edge sags from the view's left to its right along a cubic
 * curve, and lets play() deepen the sag. initView reads the screen width and sets the sag depth;
 * onDraw builds the path from those fields and the measured height each frame. Because width is
 * the screen width, the curve is sized for a full-width view.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.xutils.common.util.DensityUtil;

/**
 * 顶边为三阶贝塞尔曲线的白色填充区域
 */
public class PathView extends View {

    private Paint paint;
    /**
     * Base sag depth that play() adds to, 46dp in pixels.
     */
    int height = 0;
    /**
     * Screen width in pixels, used as the right end of the curve.
     */
    int width = 0;
    /**
     * Sag depth, 36dp at first and recomputed by play().
     */
    int maxHeight = 0;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);

        width = DensityUtil.getScreenWidth();
        height = DensityUtil.dip2px(46);
        maxHeight = DensityUtil.dip2px(36);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 定义path
        Path path = new Path();

        // 该点为起点
        int marginTopHeiht = DensityUtil.dip2px(5);
        // Both ends sit 5dp down and both control points sit at 1.1 x maxHeight, at 15% and 85% of
        // the width; the lowest point, mid-width, is 0.25 x 5dp + 0.75 x 39.6dp, about 31dp for
        // the first 36dp depth.
        path.moveTo(0, marginTopHeiht + 0);

        // 绘制路径
        path.cubicTo((float)(width * 0.15), (float)(maxHeight * 1.1) + DensityUtil.dip2px(0), (float) (width * 0.85), (float) (maxHeight * 1.1) + DensityUtil.dip2px(0), width, marginTopHeiht + 0);
        // The right edge, bottom and left edge close the area under the curve, so the fill reaches
        // the view's measured bottom.
        path.lineTo(width, getMeasuredHeight());
        path.lineTo(0, getMeasuredHeight());
        path.lineTo(0, marginTopHeiht + 0);

        // 绘制三阶贝塞尔曲线
        canvas.drawPath(path, paint);
    }

    public void play(float offset) {
        // 按偏移量加深曲线的下凹程度
        maxHeight = height + (int)(DensityUtil.dip2px(15) * offset);
        // invalidate must run on the UI thread, so play() has to be called there.
        invalidate();
    }
}
