/*
 * Holds one point of an animation path: the end of the segment, how the motion reaches it, and up
 * to two control points. Instances come only from the static factories, which set the operation
 * and fill just the fields that operation uses. The fields are public so the evaluator can read
 * them on every animation frame.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

/**
 * One point of an AnimatorPath: where the segment ends (mX, mY), how it gets there (mOperation:
 * 0 move, 1 line, 2 quadratic Bezier through control 0, 3 cubic Bezier through controls 0 and 1)
 * and its control points. PathEvaluator interpolates from the previous point to this one.
 */
public class PathPoint {
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int SECOND_CURVE = 2;
    public static final int THIRD_CURVE = 3;

    /**
     * Segment end point in the animated object's coordinates.
     */
    public float mX, mY;
    /**
     * The control point of a quadratic curve; left at 0 for move and line points.
     */
    public float mContorl0X, mContorl0Y;
    public float mContorl1X, mContorl1Y;
    /**
     * One of MOVE, LINE, SECOND_CURVE or THIRD_CURVE, chosen by the factory.
     */
    public int mOperation;

    /**
     * Private so every point is made by a factory that sets a matching operation.
     */
    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }

    public static PathPoint secondBesselCurveTo(float c0X, float c0Y, float x, float y) {
        // Only this factory fills control point 0; the second control point stays 0.
        PathPoint point = new PathPoint(SECOND_CURVE, x, y);
        point.mContorl0X = c0X;
        point.mContorl0Y = c0Y;
        return point;
    }
}
