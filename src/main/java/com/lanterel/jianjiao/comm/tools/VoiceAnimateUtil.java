/*
 * Animates voice playback: over the given duration a ClipDrawable is revealed from level 0 to
 * 10000 while a view slides right and the icon shows stop. One shared instance holds the current
 * AnimatorSet; the end or cancel listener resets the clip, restores the start icon, snaps the view
 * back and clears the field so the next call rebuilds.
 */
package com.lanterel.jianjiao.comm.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.galbefen.sdk.tool.ViewTool;

public class VoiceAnimateUtil {

    private AnimatorSet set;


    public static VoiceAnimateUtil voiceAnimateUtil;

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static VoiceAnimateUtil getInstance(){
        if(voiceAnimateUtil==null)
            voiceAnimateUtil=new VoiceAnimateUtil();
        return voiceAnimateUtil;
    }




    public void voiceAnim( View iv,   ImageView flForeground, final int duration, final ImageView imageView){

        // A non-null set means an animation was already built and not yet ended or cancelled; it
        // is ended first so the animation is rebuilt for the current views and duration.
        if(set!=null) {
            set.end();
        }
        if(set==null) {

            imageView.setImageResource(R.drawable.icon_stopvoice);//显示暂停
            int max = 10000;
            final ClipDrawable clipDrawable = (ClipDrawable) flForeground.getDrawable();
            clipDrawable.setLevel(0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(clipDrawable, "level", 0, max);


            final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iv, "translationX",   ViewTool.dip2px(UiUtils.getContext(), 4.0F), ViewTool.dip2px(UiUtils.getContext(), 211.0F));   //滑动

            final ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(iv, "translationX",    ViewTool.dip2px(UiUtils.getContext(), 211.0F), ViewTool.dip2px(UiUtils.getContext(), 4.0F));   //滑动


            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//按播放进度更新裁剪等级
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (duration > 0) {
                        // Level follows elapsed play time, not the int animator's value; e.g.
                        // duration 5000 ms at 2500 ms gives 2500*10000/5000 = 5000, half revealed.
                        // The duration check avoids dividing by zero.
                        int progress = (int) (animation.getCurrentPlayTime() * 10000L / duration);
                        clipDrawable.setLevel(progress);
                    }
                }
            });


            // This animator is not in the set, so its 10 ms stays and it snaps the view from 211
            // dp back to 4 dp.
            objectAnimator3.setDuration(10L);
            set = new AnimatorSet();//组合动画


            // The set's duration overrides its children's, so the clip and slide animators both
            // span the playback time.
            set.setDuration(duration);

            set.playTogether(objectAnimator, objectAnimator2);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clipDrawable.setLevel(0);
                    imageView.setImageResource(R.drawable.icon_startvoice);
                    objectAnimator3.start();
                    // Clearing the field lets the next voiceAnim build a fresh set and makes
                    // stopAnim do nothing until then.
                    set=null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    clipDrawable.setLevel(0);
                    imageView.setImageResource(R.drawable.icon_startvoice);
                    objectAnimator3.start();
                    set=null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }else{
            imageView.setImageResource(R.drawable.icon_stopvoice);
        }
        set.start();
    }


    public void stopAnim(ImageView imageView){
        if(set!=null) {
            set.end();
        }
        // Sets the start icon even when no set exists; when one does, ending it also sets the icon
        // through the listener.
        imageView.setImageResource(R.drawable.icon_startvoice);
    }
    public void stopAnim( ){
        if(set!=null) {
            set.end();
        }

    }

}
