/*
 * Stands in for Robolectric's ViewAnimator shadow in the profile tests that list it, and only
 * changes showNext.
 */
package com.lanterel.jianjiao.profile;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Host fix: Robolectric's ViewAnimator shadow divides by the child count in showNext, so a ViewFlipper
 * flipping with no children (the red-packet map's ticker before it has news) throws; Android shows nothing.
 */
@Implements(ViewAnimator.class)
public class EmptyFlipperShadow extends ShadowViewAnimator {
    @Implementation
    @Override
    protected void showNext() {
        // With zero children the call does nothing and the flipper keeps its state. With one or
        // more children the stock shadow flips as usual.
        if (((ViewGroup) realView).getChildCount() > 0) super.showNext();
    }
}
