/*
 * Scales ViewPager pages from 0.9 at the sides up to 1.0 in the centre, and nudges partly visible
 * pages slightly toward the centre.
 */
package com.lanterel.jianjiao.business.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(View page, float position) {

        // This page is way off-screen to the left.
        if (position < -1) {    // [-Infinity,-1)
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= MAX_SCALE) {    // [-1,1]
            // 0.100000024f is about MAX_SCALE - MIN_SCALE, so the scale is linear: position 0
            // gives 1.0, ±0.5 gives 0.95, and ±1 gives 0.9.
            float scaleFactor = MIN_SCALE + (MAX_SCALE - Math.abs(position)) * 0.100000024f;
            page.setScaleX(scaleFactor);
            if (position > 0) {

                // Right-hand pages shift left and left-hand pages shift right by twice the scale
                // in pixels; the centred page keeps its translation.
                page.setTranslationX(-scaleFactor * 2);

            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        } else {        // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }

    }
}
