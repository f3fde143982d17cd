/*
 * Collects the points of an animation path in the order they are added; each add call appends one
 * PathPoint that records how the motion reaches it from the previous point. The animator's
 * evaluator reads them through getPoints.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A path for an ObjectAnimator with PathEvaluator: the points in order, each saying how the
 * motion reaches it from the previous one.
 */
public class AnimatorPath {
    /**
     * Order is the path order; the evaluator interpolates between each point and the one before
     * it.
     */
    private final List<PathPoint> mPoints = new ArrayList<>();

    public void moveTo(float x, float y) {
        mPoints.add(PathPoint.moveTo(x, y));
    }

    public void lineTo(float x, float y) {
        mPoints.add(PathPoint.lineTo(x, y));
    }

    /** Quadratic Bezier to (x, y) with the control point (c0X, c0Y). */
    public void secondBesselCurveTo(float c0X, float c0Y, float x, float y) {
        mPoints.add(PathPoint.secondBesselCurveTo(c0X, c0Y, x, y));
    }

    public Collection<PathPoint> getPoints() {
        // Returns the internal list itself, not a copy, so points added later show up in it.
        return mPoints;
    }
}
