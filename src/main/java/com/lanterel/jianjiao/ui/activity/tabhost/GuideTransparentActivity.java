/*
 * Shows a guide overlay whose panel is chosen by a type string in the launching intent. intentData
 * reads the type and an optional avatar URL. It finishes at once when the type is empty, and
 * otherwise records the type in shared preferences as shown. initUI then makes the matching panel
 * visible and gives it a click listener that closes the screen; a touch that no panel consumes
 * also closes it. Dismissing the avatar guide can chain into the animator guide.
 */
package com.lanterel.jianjiao.ui.activity.tabhost;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.tool.SharedPreferencesTool;

public class GuideTransparentActivity extends BaseFragmentActivity {

    /**
     * The TYPE_ values are both the accepted values of the "extra_string" extra and the preference
     * keys written in intentData, so changing a value also changes the key its shown flag is saved
     * under.
     */
    public static final String TYPE_WISH = "TYPE_WISH";
    public static final String TYPE_WISH_LIST = "TYPE_WISH_LIST";
    public static final String TYPE_WISH_HEAD = "TYPE_WISH_HEAD";
    public static final String TYPE_DYNAMIC = "TYPE_DYNAMIC";
    public static final String TYPE_ONLINE_ANIMATOR = "TYPE_ONLINE_ANIMATOR";
    public static final String TYPE_ONLINE_AVATAR = "TYPE_ONLINE_AVATAR";
    public static final String TYPE_MAP_REDPACKET = "TYPE_MAP_REDPACKET";
    public static final String TYPE_MAP_REDPACKET_RECEIVE = "TYPE_MAP_REDPACKET_RECEIVE";
    public static final String TYPE_OTHER_MINE = "TYPE_OTHER_MINE";
    public static final String TYPE_FULI = "TYPE_FULI";

    /**
     * Intent extra key for the avatar image URL, used only by the TYPE_ONLINE_AVATAR panel.
     */
    public static final String URL = "_url";

    /**
     * Empty until intentData runs; initUI calls equals on it, so it depends on intentData having
     * stored a non-empty value.
     */
    String nowType = "";
    String avatarUrl = "";

    @Override
    protected boolean intentData() {
        if (null != preIntent) {
            nowType = preIntent.getStringExtra("extra_string");
            avatarUrl = preIntent.getStringExtra(URL);
        }
        // Covers both a missing extra (null) and an empty one; no preference is written then, so
        // the guide is not marked as shown.
        if (TextUtils.isEmpty(nowType)) {
            finish();
        } else {
            // 记录该引导已展示过
            SharedPreferencesTool.setEditor(UiUtils.getContext(), nowType, true);
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide_transparent);


    }

    @Override
    protected void initUI() {
        // Only one branch runs; a type matching none of them leaves every panel hidden, and the
        // screen then closes only on a touch.
        if (nowType.equals(TYPE_WISH)) {
            findViewById(R.id.rl_wish).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_wish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (nowType.equals(TYPE_MAP_REDPACKET)) {
            findViewById(R.id.rl_map).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (nowType.equals(TYPE_OTHER_MINE)) {
            View mainview;
            // The "extra_flag" boolean picks one of two profile panels: true shows
            // rl_other_profile_two, while false or an absent extra shows rl_other_profile_three.
            boolean flag = preIntent.getBooleanExtra("extra_flag", false);
            if (flag) {
                mainview = findViewById(R.id.rl_other_profile_two);
            } else {
                mainview = findViewById(R.id.rl_other_profile_three);
            }
            mainview.setVisibility(View.VISIBLE);
            mainview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (nowType.equals(TYPE_ONLINE_AVATAR)) {
            findViewById(R.id.rl_online_avatar).setVisibility(View.VISIBLE);
            ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
            // avatarUrl is null when the intent carried no URL extra; the image view is then left
            // as the layout defines it.
            if (avatarUrl != null) {
                BitmapHelp.display(GuideTransparentActivity.this, iv_avatar, avatarUrl,
                        R.drawable.hendpic, true);
            }
            findViewById(R.id.rl_online_avatar).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            // finish() only schedules closing, so this check still runs; the
                            // animator guide is started only when UserTool reports the user has a
                            // head image.
                            if (UserTool.checkHasHead()) {
                                MyViewTool.startGuideActivity(TYPE_ONLINE_ANIMATOR);
                            }
                        }
                    });
        } else if (nowType.equals(TYPE_ONLINE_ANIMATOR)) {
            findViewById(R.id.rl_online_animator).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_online_animator).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else if (nowType.equals(TYPE_WISH_LIST)) {
            findViewById(R.id.rl_wish1).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_wish1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (nowType.equals(TYPE_MAP_REDPACKET_RECEIVE)) {
            findViewById(R.id.rl_map1).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_map1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (nowType.equals(TYPE_DYNAMIC)) {
            findViewById(R.id.rl_dynamic).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_dynamic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (nowType.equals(TYPE_WISH_HEAD)) {
            findViewById(R.id.rl_wish_head).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_wish_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else if (nowType.equals(TYPE_FULI)) {
            findViewById(R.id.rl_fuli).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_fuli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }


    /**
     * Any touch the visible panel doesn't consume reaches the activity here and closes the
     * overlay, so tapping outside the panel dismisses the guide.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();

        return super.onTouchEvent(event);
    }


}
