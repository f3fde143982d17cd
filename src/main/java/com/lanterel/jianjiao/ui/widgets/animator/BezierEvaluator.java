/*
 * Computes a point on a cubic Bézier curve for a property animation, using the animation's start
 * and end values as the ends and the two control points fixed in the constructor.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

// 自定义的贝塞尔曲线估值器
public class BezierEvaluator implements TypeEvaluator<PointF> {
    /**
     * First and second control points; the same pair is used for every frame.
     */
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue,
                           PointF endValue) {
        float timeLeft = 1.0f - time;
        // A fresh PointF each call, so frames never share one object.
        PointF point = new PointF();

        // The four weights are the cubic Bernstein terms; at time 0.5 they are 0.125, 0.375, 0.375
        // and 0.125, and at time 0 or 1 the point equals the start or end value.
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3 * timeLeft * timeLeft * time * (pointF1.x)
                + 3 * timeLeft * time * time * (pointF2.x)
                + time * time * time * (endValue.x);

        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3 * timeLeft * timeLeft * time * (pointF1.y)
                + 3 * timeLeft * time * time * (pointF2.y)
                + time * time * time * (endValue.y);

        return point;
    }

}
