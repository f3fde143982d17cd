/*
 * Spawns small image views at the bottom centre of this layout and animates each one upward along
 * a randomized curve while it spins, fades and grows, removing the view once its animation
 * finishes. Calls to addHeart pick one of 42 drawables, size the view by the drawable's group,
 * attach it, and build its animation with getAnimator. That animation is a short enter phase
 * followed by a parallel phase that includes the curved path. The path's endpoints and random
 * control points use the size cached in onMeasure, so views should only be spawned after the
 * layout has been measured. The stopAddHeat flag gates spawning, and one Random instance feeds
 * every random choice.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanterel.jianjiao.R;

import java.util.Random;

import org.xutils.common.util.DensityUtil;

/**
 * Spawned children are placed only through layout rules and animated x/y, so any children added
 * from XML would share the layout with them.
 */
public class PeriscopeLayout extends RelativeLayout {
    /**
     * These four interpolators are created once and reused by every spawned animation through the
     * interpolators array.
     */
    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();

    /**
     * Filled in init with 42 entries in six groups of seven, and addHeart relies on that grouping
     * when it picks a view size.
     */
    private Drawable[] drawables;
    /**
     * Holds, in order, linear, accelerate, decelerate and accelerate-decelerate, and getAnimator
     * picks one by index 0 to 3.
     */
    private Interpolator[] interpolators;

    /**
     * Intrinsic size of drawables[33], used only to offset the start and end points of the curved
     * path.
     */
    private int dHeight, dWidth;
    /**
     * Measured size cached by onMeasure, and zero until the first measure pass.
     */
    private int mHeight, mWidth;

    /**
     * Reassigned on every addHeart call, so the value built in init is replaced before any view
     * uses it.
     */
    private LayoutParams lp;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor, so the drawables, path offsets and interpolators are ready
     * before any spawn.
     */
    private void init() {
        // Indexes 0-6, 7-13, 14-20, 21-27, 28-34 and 35-41 form the six groups that the size
        // branches in addHeart test against.
        drawables = new Drawable[42];

        drawables[0] = getResources().getDrawable(R.drawable.yinfu2_blue);
        drawables[1] = getResources().getDrawable(R.drawable.yinfu2_green);
        drawables[2] = getResources().getDrawable(R.drawable.yinfu2_pink);
        drawables[3] = getResources().getDrawable(R.drawable.yinfu2_pinkblue);
        drawables[4] = getResources().getDrawable(R.drawable.yinfu2_red);
        drawables[5] = getResources().getDrawable(R.drawable.yinfu2_white);
        drawables[6] = getResources().getDrawable(R.drawable.yinfu2_yellow);

        drawables[7] = getResources().getDrawable(R.drawable.yinfu4_4_blue);
        drawables[8] = getResources().getDrawable(R.drawable.yinfu4_4_green);
        drawables[9] = getResources().getDrawable(R.drawable.yinfu4_4_pink);
        drawables[10] = getResources().getDrawable(R.drawable.yinfu4_4_pinkblue);
        drawables[11] = getResources().getDrawable(R.drawable.yinfu4_4_red);
        drawables[12] = getResources().getDrawable(R.drawable.yinfu4_4_white);
        drawables[13] = getResources().getDrawable(R.drawable.yinfu4_4_yellow);

        drawables[14] = getResources().getDrawable(R.drawable.yinfu4_blue);
        drawables[15] = getResources().getDrawable(R.drawable.yinfu4_green);
        drawables[16] = getResources().getDrawable(R.drawable.yinfu4_pink);
        drawables[17] = getResources().getDrawable(R.drawable.yinfu4_pinkblue);
        drawables[18] = getResources().getDrawable(R.drawable.yinfu4_red);
        drawables[19] = getResources().getDrawable(R.drawable.yinfu4_white);
        drawables[20] = getResources().getDrawable(R.drawable.yinfu4_yellow);

        drawables[21] = getResources().getDrawable(R.drawable.yinfu8_blue);
        drawables[22] = getResources().getDrawable(R.drawable.yinfu8_green);
        drawables[23] = getResources().getDrawable(R.drawable.yinfu8_pink);
        drawables[24] = getResources().getDrawable(R.drawable.yinfu8_pinkblue);
        drawables[25] = getResources().getDrawable(R.drawable.yinfu8_red);
        drawables[26] = getResources().getDrawable(R.drawable.yinfu8_white);
        drawables[27] = getResources().getDrawable(R.drawable.yinfu8_yellow);

        drawables[28] = getResources().getDrawable(R.drawable.yinfu16_16_blue);
        drawables[29] = getResources().getDrawable(R.drawable.yinfu16_16_green);
        drawables[30] = getResources().getDrawable(R.drawable.yinfu16_16_pink);
        drawables[31] = getResources().getDrawable(R.drawable.yinfu16_16_pinkblue);
        drawables[32] = getResources().getDrawable(R.drawable.yinfu16_16_red);
        drawables[33] = getResources().getDrawable(R.drawable.yinfu16_16_white);
        drawables[34] = getResources().getDrawable(R.drawable.yinfu16_16_yellow);

        drawables[35] = getResources().getDrawable(R.drawable.yinfu16_blue);
        drawables[36] = getResources().getDrawable(R.drawable.yinfu16_green);
        drawables[37] = getResources().getDrawable(R.drawable.yinfu16_pink);
        drawables[38] = getResources().getDrawable(R.drawable.yinfu16_pinkblue);
        drawables[39] = getResources().getDrawable(R.drawable.yinfu16_red);
        drawables[40] = getResources().getDrawable(R.drawable.yinfu16_white);
        drawables[41] = getResources().getDrawable(R.drawable.yinfu16_yellow);

        // Both path offsets come from this one drawable even though spawned views get their own
        // sizes from the branch in addHeart.
        dHeight = drawables[33].getIntrinsicHeight();
        dWidth = drawables[33].getIntrinsicWidth();

        // Bottom-aligned and horizontally centred, mirroring the rules each spawned view receives.
        lp = new LayoutParams(dWidth, dHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//这行代码让图片靠底部
        lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);//这行代码让图片居中

        // The order here fixes which interpolator each random index 0-3 selects in getAnimator.
        interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;
    }

    /**
     * Caches the measured size after the normal measure pass so the path math in
     * getBezierValueAnimator and getPointF can use it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }


    /**
     * Spawns a batch whose size grows by one for every two units of heat, each view getting
     * independent random choices.
     */
    public void addHeart(int heat) {
        if (heat == 0) {
            heat = 1;
        }
        // Integer division sets the count, for example heat 0 (raised to 1) gives 1 view, heat 5
        // gives 3 and heat 10 gives 6, while heat -4 gives -1 and the loop spawns nothing.
        heat = heat / 2 + 1;
        for (int i = 0; i < heat; i++) {
            addHeart();
        }
    }

    /**
     * While true, addHeart returns at once; stopHeat sets it and startHeat clears it.
     */
    private boolean stopAddHeat = false;

    /**
     * Blocks new spawns and detaches every current child, including views whose animations are
     * still running.
     */
    public void stopHeat() {
        stopAddHeat = true;
        removeAllViews();
    }

    /**
     * Only clears the flag; views removed by stopHeat are not restored.
     */
    public void startHeat() {
        stopAddHeat = false;
    }

    /**
     * Builds one view, attaches it, then starts an animation whose end listener removes it again.
     */
    public void addHeart() {
        if(stopAddHeat) {
            return;
        }
        ImageView img = new ImageView(getContext());
        // Picks a drawable index from 0 to 41, for example d = 9 falls in the second group and
        // gets the 71 by 71 dip size.
        int d = random.nextInt(42);
        img.setImageDrawable(drawables[d]);


        // Each branch covers one group of seven indexes and halves the dip2px result, so group
        // sizes stay fixed whatever the drawable's own size.
        if (d < 7) {
            lp = new LayoutParams(DensityUtil.dip2px(22) / 2, DensityUtil.dip2px(70) / 2);
        } else if (d < 14) {
            lp = new LayoutParams(DensityUtil.dip2px(71) / 2, DensityUtil.dip2px(71) / 2);
        } else if (d < 21) {
            lp = new LayoutParams(DensityUtil.dip2px(22) / 2, DensityUtil.dip2px(69) / 2);
        } else if (d < 28) {
            lp = new LayoutParams(DensityUtil.dip2px(41) / 2, DensityUtil.dip2px(70) / 2);
        } else if (d < 35) {
            lp = new LayoutParams(DensityUtil.dip2px(70) / 2, DensityUtil.dip2px(70) / 2);
        } else {
            lp = new LayoutParams(DensityUtil.dip2px(43) / 2, DensityUtil.dip2px(70) / 2);
        }

        // Fresh params need the placement rules again, since each branch above creates a new
        // LayoutParams without them.
        lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//这行代码让图片靠底部
        lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);//这行代码让图片居中

        img.setLayoutParams(lp);
        // The view must be attached before its animation starts so the setX/setY updates move a
        // child of this layout.
        addView(img);
        // The end listener is what keeps the child count from growing with every spawn.
        Animator set = getAnimator(img);
        set.addListener(new AnimEndListener(img));
        set.start();
    }

/**
 * Removes its one view when the animation set ends, and because a cancelled Animator also reports
 * its end, a cancelled set removes the view too.
 */
private class AnimEndListener extends AnimatorListenerAdapter {
    private View target;

    public AnimEndListener(View target) {
        this.target = target;
    }

    /**
     * removeView runs on the outer layout, since this is an inner class.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        removeView(target);
    }
}
    /**
     * Plays the 200 ms enter set first and then the 1500 ms parallel set, so one spawned view
     * lives about 1.7 s.
     */
    private Animator getAnimator(View target) {
        AnimatorSet set = getEnterAnimtor(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
        // Runs the path, two full turns (0 to 720 degrees), a fade from 1 to 0 and a growth from 1
        // to 1.6 in scale, each over 1500 ms.
        AnimatorSet finalSetnew = new AnimatorSet();
        finalSetnew.playTogether(
                bezierValueAnimator,
                ObjectAnimator.ofFloat(target, "rotation", new float[] { 0.0F, 360F, 720F}).setDuration(1500L),
                ObjectAnimator.ofFloat(target, "alpha", new float[] { 1F, 0F }).setDuration(1500L),
                ObjectAnimator.ofFloat(target, "scaleX", new float[] { 1F, 1.6F }).setDuration(1500L),
                ObjectAnimator.ofFloat(target, "scaleY", new float[] { 1F, 1.6F }).setDuration(1500L)
        );
        // The outer set ties both phases together, so the single end listener on it fires only
        // after the whole sequence ends.
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(set);
        finalSet.playSequentially(set, finalSetnew);
        // One random interpolator is applied to the combined set, so timing varies from view to
        // view.
        finalSet.setInterpolator(interpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     * Shared by addHeart, getAnimator and getPointF for every random choice in this class.
     */
    private Random random = new Random();

    /**
     * Chains ten ObjectAnimators that turn rotationX in 30-degree steps from 0 to 300, each step
     * starting where the last one ended.
     */
    private AnimatorSet getBezierValueRotationX(View target) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator bezierValueAnimatorRotationX1 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 0.0F, 30F });
        bezierValueAnimatorRotationX1.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX2 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 30F, 60F });
        bezierValueAnimatorRotationX2.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX3 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 60F, 90F });
        bezierValueAnimatorRotationX3.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX4 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 90F, 120F });
        bezierValueAnimatorRotationX4.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX5 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 120F, 150F });
        bezierValueAnimatorRotationX4.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX6 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 150F, 180F });
        bezierValueAnimatorRotationX4.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX7 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 180F, 210F });
        bezierValueAnimatorRotationX4.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX8 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 210F, 240F });
        bezierValueAnimatorRotationX4.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX9 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 240F, 270F });
        bezierValueAnimatorRotationX4.setDuration(150L);
        ObjectAnimator bezierValueAnimatorRotationX10 = ObjectAnimator.ofFloat(target, "rotationX", new float[] { 270F, 300F });
        bezierValueAnimatorRotationX4.setDuration(150L);
        // playSequentially starts each step only after the previous one ends.
        set.playSequentially(bezierValueAnimatorRotationX1,
                bezierValueAnimatorRotationX2,
                bezierValueAnimatorRotationX3,
                bezierValueAnimatorRotationX4,
                bezierValueAnimatorRotationX5,
                bezierValueAnimatorRotationX6,
                bezierValueAnimatorRotationX7,
                bezierValueAnimatorRotationX8,
                bezierValueAnimatorRotationX9,
                bezierValueAnimatorRotationX10

        );
        set.setTarget(target);
        return set;
    }

    /**
     * Same ten-step chain as the rotationX builder but on rotationY, with the first four steps
     * given 300 ms.
     */
    private AnimatorSet getBezierValueRotationY(View target) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator bezierValueAnimatorRotationX1 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 0.0F, 30F });
        bezierValueAnimatorRotationX1.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX2 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 30F, 60F });
        bezierValueAnimatorRotationX2.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX3 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 60F, 90F });
        bezierValueAnimatorRotationX3.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX4 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 90F, 120F });
        bezierValueAnimatorRotationX4.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX5 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 120F, 150F });
        bezierValueAnimatorRotationX4.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX6 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 150F, 180F });
        bezierValueAnimatorRotationX4.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX7 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 180F, 210F });
        bezierValueAnimatorRotationX4.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX8 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 210F, 240F });
        bezierValueAnimatorRotationX4.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX9 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 240F, 270F });
        bezierValueAnimatorRotationX4.setDuration(300L);
        ObjectAnimator bezierValueAnimatorRotationX10 = ObjectAnimator.ofFloat(target, "rotationY", new float[] { 270F, 300F });
        bezierValueAnimatorRotationX4.setDuration(300L);
        set.playSequentially(bezierValueAnimatorRotationX1,
                bezierValueAnimatorRotationX2,
                bezierValueAnimatorRotationX3,
                bezierValueAnimatorRotationX4,
                bezierValueAnimatorRotationX5,
                bezierValueAnimatorRotationX6,
                bezierValueAnimatorRotationX7,
                bezierValueAnimatorRotationX8,
                bezierValueAnimatorRotationX9,
                bezierValueAnimatorRotationX10


        );
        set.setTarget(target);
        return set;
    }

    /**
     * Scales both axes from 0.8 to 1.2 over 3000 ms with deceleration, starting at the scale the
     * enter set ends on.
     */
    private AnimatorSet getBigerAnimtor(View target) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[] { 0.8F, 1.2F });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[] { 0.8F, 1.2F });

        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(3000L);
        enter.setInterpolator(new DecelerateInterpolator());
        enter.playTogether(animator1, animator2);
        enter.setTarget(target);
        return enter;
    }

    /**
     * Fades in from 0.2 to 1 and scales from 0.2 to 0.8 on both axes, all together over 200 ms
     * with a linear curve.
     */
    private AnimatorSet getEnterAnimtor(View target) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, View.ALPHA, new float[] { 0.2F, 1F });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[] { 0.2F, 0.8F });
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[] { 0.2F, 0.8F });
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(200L);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(animator1, animator2, animator3);
        enter.setTarget(target);
        return enter;
    }
    /**
     * Produces the PointF values that BezierListener writes to the view's x and y for 1500 ms.
     */
    private ValueAnimator getBezierValueAnimator(View target) {
        // The second argument gets control y values from the full height, while the first gets y
        // values at most half as large.
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(2), getPointF(1));  //使用BezierEvaluator的构造函数
        // Start and end share one x and travel from the bottom edge to the top, for example a
        // width of 400, a dWidth of 40, a height of 800 and a dHeight of 60 give (180, 740) to
        // (180, 0).
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF((mWidth - dWidth) / 2, mHeight - dHeight),
                new PointF((mWidth - dWidth) / 2, 0));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        animator.setDuration(1500);
        return animator;
    }
    /**
     * Random.nextInt throws when its bound is not positive, so both measured dimensions must
     * exceed 100 px before a view is spawned.
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        // The x value falls in [0, mWidth - 100), and y falls in [0, mHeight - 100) divided by
        // scale, for example a height of 800 and scale 2 give a y of at most 349.
        pointF.x = random.nextInt((mWidth - 100));
        pointF.y = random.nextInt((mHeight - 100)) / scale;
        return pointF;
    }

    /**
     * Applies each animated PointF to the view's absolute position, overriding the placement its
     * layout rules gave it.
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        /**
         * The cast needs the evaluator to return a PointF on every frame.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Fades with the path's own fraction, while the parallel alpha animator also writes
            // alpha over the same 1500 ms.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }

    }

}
