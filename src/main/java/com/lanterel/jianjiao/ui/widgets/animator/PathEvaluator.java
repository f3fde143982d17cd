/*
 * Interpolates a PathPoint animation one segment at a time; the segment type and its control
 * points come from the end value. mOperation 3 evaluates a cubic Bézier, 2 a quadratic one, 1 a
 * straight line, and any other value jumps to the end point. Each call builds a new point with
 * PathPoint.moveTo.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint> {
	@Override
	public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
		float lerpX = 0.0f;
		float lerpY = 0.0f;
		// Shared 1 - t used by all curve weights.
		float oneMiunsT = 1 - t;
		// 3: 三阶贝塞尔, 2: 二阶贝塞尔, 1: 直线, 其他: 直接跳到终点
		if (endValue.mOperation == 3) {
			// Cubic weights, e.g. t = 0.5 gives 0.125 for the start, 0.375 for each control and
			// 0.125 for the end.
			lerpX = startValue.mX * oneMiunsT * oneMiunsT * oneMiunsT + endValue.mContorl0X * 3 * t * oneMiunsT * oneMiunsT + endValue.mContorl1X
			        * 3 * t * t * oneMiunsT + endValue.mX * t * t * t;

			lerpY = startValue.mY * oneMiunsT * oneMiunsT * oneMiunsT + endValue.mContorl0Y * 3 * t * oneMiunsT * oneMiunsT + endValue.mContorl1Y
			        * 3 * t * t * oneMiunsT + endValue.mY * t * t * t;

		} else if (endValue.mOperation == 2) {
			// Quadratic weights with one control; at t = 0.5 they are 0.25, 0.5 and 0.25.
			lerpX = (oneMiunsT * oneMiunsT * startValue.mX + 2 * t * oneMiunsT * endValue.mContorl0X + t * t * endValue.mX);
			lerpY = (oneMiunsT * oneMiunsT * startValue.mY + 2 * t * oneMiunsT * endValue.mContorl0Y + t * t * endValue.mY);
		} else if (endValue.mOperation == 1) {
			// Straight line, e.g. from x 0 to 100 at t = 0.3 gives 30.
			lerpX = startValue.mX + (endValue.mX - startValue.mX) * t;
			lerpY = startValue.mY + (endValue.mY - startValue.mY) * t;
		} else {
			// Any other operation places the point on the end for the whole segment, whatever t
			// is.
			lerpX = endValue.mX;
			lerpY = endValue.mY;
		}

		// The result is a plain point built with PathPoint.moveTo, not a curve segment.
		return PathPoint.moveTo(lerpX, lerpY);
	}
}
