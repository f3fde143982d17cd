/*
 * Stand-in for TwinklingRefreshLayout's IBottomView (com.lcodecore.tkrefreshlayout): the view
 * shown below the content while pulling up and loading more. Heights are in pixels.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void onFinish();

    void reset();
}
