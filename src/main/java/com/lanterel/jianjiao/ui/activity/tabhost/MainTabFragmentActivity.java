/*
 * Runs the app's main screen: a four-page pager switched from bottom tab buttons, a pop-out
 * publish menu, and a full-screen overlay where the user holds a microphone button to climb a
 * ranking. Tab taps, intent extras, back presses and event-bus messages all end in switchPage,
 * which recolours the tabs, sets NOW_ITEM, moves the pager and tells the chosen fragment it is
 * visible. Voice loudness flows from HomeRecordUtils through speedCallBack into the head view's
 * height, and that height decides on release whether the success event goes to OnLineFragment. The
 * overlay animations share the head-height fields, the isloading flag and the headlerLoad handler,
 * and the head fly-in relies on the position recorded after the first layout pass.
 */
package com.lanterel.jianjiao.ui.activity.tabhost;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.action.ActionTool;
import com.lanterel.jianjiao.business.baidu.LocationProvider;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.title.StatusbarUtils;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.HomeRecordUtils;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.glide.GlideApp;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.MineCountDomain;
import com.lanterel.jianjiao.domain.home.UserSignDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VUserVisitor;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.HomeDynamicFragment;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.home.Squarefragment;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.logo.LogoActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatsFragment;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.lanterel.jianjiao.ui.widgets.animator.PeriscopeLayout;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.ViewTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class MainTabFragmentActivity extends BaseFragmentActivity {

    /**
     * Intent-extra and event-bus method keys: EXTRA_GOTO_VIEW carries one of the TO_ constants for
     * switchPageByIntent, EXTRA_UNREAD carries an int unread count, and EXTRA_MINE_DOMAIN carries
     * a MineCountDomain, both read in getEventMessage.
     */
    public static final String EXTRA_GOTO_VIEW = "EXTRA_GOTO_VIEW";
    public static final String EXTRA_UNREAD = "UNREADMSGS";
    public static final String EXTRA_READ = "READMSGS";
    public static final String EXTRA_WEAL = "WEAL";
    public static final String EXTRA_MINE_DOMAIN = "extra_minedomain";

    /**
     * Event-bus method names checked in getEventMessage: EVENT_HOME returns to the first tab,
     * EVENT_LOGOUT leaves the tabs that need a user, and EVENT_NETWORK asks every page to re-check
     * the network.
     */
    public static final String EVENT_HOME = "EVENT_HOME";
    public static final String EVENT_LOGOUT = "EVENT_LOGOUT";
    public static final String EVENT_PRE = "EVENT_PRE";
    public static final String EVENT_NETWORK = "EVENT_NETWORK";

    /**
     * Static so other screens can read it. Set from the sign reply in getSignInfo, and forced to
     * true when that request fails or when onResume finds it is not the day's first check, so the
     * daily sign dialog only follows a successful reply saying not signed.
     */
    public static boolean isSign = false;

    // fragment实体
    public int NOW_ITEM = 0;
    /**
     * Pages in pager order: 0 OnLineFragment, 1 Squarefragment, 2 ChatsFragment, 3 MineFragment.
     * The adapter serves straight from this list, so its order has to match the TO_ constants and
     * NOW_ITEM; onDestroy empties and nulls it.
     */
    List<BaseFragment> listFragment;
    MainTabViewPagerAdapter mAdapter;

    /**
     * Page indexes used for NOW_ITEM and EXTRA_GOTO_VIEW. The values 10 and 11 are not pages:
     * switchPageByIntent opens the second page for both and then sends Squarefragment a follow-up
     * event.
     */
    public static final int TO_HOME = 0;
    public static final int TO_SENCOND = 1;
    public static final int TO_THIRD = 2;
    public static final int TO_FURNTH = 3;
    public static final int TO_SENCOND_FIRST = 10;
    public static final int TO_SENCOND_SENCOND = 11;

    @ViewInject(R.id.viewPager)
    MyViewPager viewPager;

    @ViewInject(R.id.rb_home)
    View rb_home;
    @ViewInject(R.id.rb_second)
    View rb_second;
    @ViewInject(R.id.rb_third)
    View rb_third;
    /**
     * The fourth button is bound to the rb_fuli id, which is the id switchPage checks for the mine
     * page and its login rule.
     */
    @ViewInject(R.id.rb_fuli)
    View rb_fourth;

    @ViewInject(R.id.tv_first)
    TextView tv_first;
    @ViewInject(R.id.tv_second)
    TextView tv_second;
    @ViewInject(R.id.tv_third)
    TextView tv_third;
    @ViewInject(R.id.tv_four)
    TextView tv_four;

    @ViewInject(R.id.iv_first)
    ImageView iv_first;
    @ViewInject(R.id.iv_second)
    ImageView iv_second;
    @ViewInject(R.id.iv_third)
    ImageView iv_third;
    @ViewInject(R.id.iv_four)
    ImageView iv_four;

    /**
     * Badges: tv_unread shows the chat unread count, capped at 99+; tv_number and tv_point are the
     * mine tab's count and dot, and getEventMessage and getMineData never set both visible at
     * once.
     */
    @ViewInject(R.id.tv_unread)
    TextView tv_unread;
    @ViewInject(R.id.tv_point)
    TextView tv_point;
    @ViewInject(R.id.tv_number)
    TextView tv_number;

    /**
     * Id of the last tab switchPage accepted; used to put the previous tab back when a login-only
     * tab is pressed without a logged-in user.
     */
    int pre_id = R.id.rb_home;
    /**
     * Hidden by every tab switch and by the goHome, goThird and goFourth helpers; only the Visible
     * event-bus message shows it.
     */
    @ViewInject(R.id.fl_dynamic)
    private FrameLayout fl_dynamic;

    @ViewInject(R.id.iv_camera)
    private ImageView iv_camera;
    @ViewInject(R.id.iv_img)
    private ImageView iv_img;
    @ViewInject(R.id.iv_text)
    private ImageView iv_text;
    @ViewInject(R.id.iv_video)
    private ImageView iv_video;

    /**
     * Dim backdrop behind the publish menu: startAnimator shows it and a tap on it closes the
     * menu.
     */
    @ViewInject(R.id.view_bg)
    private View view_bg;
    /**
     * iv_edit toggles the publish menu; iv_top sends the Top event to HomeDynamicFragment. The
     * event bus sets both alphas and iv_top's visibility.
     */
    @ViewInject(R.id.iv_edit)
    private ImageView iv_edit;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;

    /**
     * Always returns true; the intent extras this class reads are handled in onNewIntent through
     * switchPageByIntent.
     */
    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.activity_tabhost_fragment_maintab);
    }

    @Override
    protected void setSystemBarTint() {

    }

    @Override
    protected void initUI() {
        StatusbarUtils.setNavigationBar(this, tv_navigation_hight);
        tv_unread.setFocusable(false);
        // The pager and page list are built before setUI and before any tab switch, because
        // switchPage and onResume index listFragment.
        initViewPager();
        // A tap on the backdrop closes the publish menu; closeAnimator hides the backdrop too, so
        // the first line repeats that step.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_bg.setVisibility(View.GONE);
                closeAnimator();
            }
        });
        // Filled once in the global-layout callback; until then it holds zeros, so doHeadAnimator
        // would fly the head toward the top-left corner.
        postisonHead = new int[2];
        // Positions and sizes read as zero before the first layout pass, so they are taken in a
        // global-layout listener that removes itself on its first call and runs only once.
        rl_online_animator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_online_animator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                iv_head.getLocationOnScreen(postisonHead);
                // Shifts the recorded spot up and left in proportion to the head width: a 100 px
                // wide head moves x back by 18 px and y by 20 px.
                postisonHead[0] = (int) (postisonHead[0] - (iv_head.getWidth() * 0.18));
                postisonHead[1] = (int) (postisonHead[1] - (iv_head.getWidth() * 0.2));
                ivHeadHeight = iv_head.getLayoutParams().height;
                // The ceiling the head may grow to while recording: 200 dp above its layout
                // height.
                ivHeadHeight_MAX = ivHeadHeight + DensityUtil.dip2px(200);
                // Background height scaled to the screen width: a 1080 px wide screen gives 8116
                // px. Scrolling to this value parks the view at the bottom of the image, where
                // startSuccessAnimation later starts scrolling up from.
                maxBgHight = DensityUtil.getScreenWidth() * 8116 / 1080;
                iv_bg.getLayoutParams().width = DensityUtil.getScreenWidth();
                iv_bg.getLayoutParams().height = maxBgHight;
                iv_bg.requestFocus();
                sv_bg.scrollTo(0, maxBgHight);
                GlideApp.with(ct).load(R.drawable.bg_voice_animation).into(iv_bg);
            }
        });
        // Called by HomeRecordUtils with a loudness speed while recording. Below the ceiling the
        // head grows and hearts are added by loudness; once past it the head jitters within 4 dp
        // either side of the ceiling, adding one or two hearts, the same step startHeadLoading
        // uses.
        speedCallBack = new HomeRecordUtils.IDbSpeedCallBack() {
            @Override
            public void speedCallBack(double speed) {
                if (iv_head.getLayoutParams().height <= ivHeadHeight_MAX) {
                    ViewGroup.LayoutParams layoutParams = iv_head.getLayoutParams();
                    // Growth is twice the speed in pixels with the fraction dropped: speed 10 adds
                    // 20 px.
                    layoutParams.height = (int) (layoutParams.height + speed * 2);
                    int number = 2;
                    // Heart count by loudness: speed 3 or less adds 2; speed 10 gives (int)(7 *
                    // 0.3) + 3 = 5; speed 20 gives (int)5.1 + 3 = 8; anything above 20 is fixed at
                    // 8.
                    if (speed > 20) {
                        number = 8;
                    } else if (speed > 4) {
                        number = (int) ((speed - 3) * 0.3) + 3;
                    }
                    periscope.addHeart(number);
                    iv_head.requestLayout();
                } else {
                    // nextInt(2) picks above or below the ceiling with equal odds, and nextInt(5)
                    // picks a 0 to 4 dp distance.
                    if (new Random().nextInt(2) == 1) {
                        iv_head.getLayoutParams().height = ivHeadHeight_MAX + DensityUtil.dip2px(new Random().nextInt(5));
                        periscope.addHeart(1);
                    } else {
                        iv_head.getLayoutParams().height = ivHeadHeight_MAX - DensityUtil.dip2px(new Random().nextInt(5));
                        periscope.addHeart(2);
                    }
                    iv_head.requestLayout();
                }
            }
        };
        // Every touch is consumed. Without the microphone permission each touch only sends request
        // 800, whose denial shows the recording-permission toast; no recording starts.
        iv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AndPermission.hasPermission(ct, "android.permission.RECORD_AUDIO")) {
                    AndPermission.with(MainTabFragmentActivity.this)
                            .requestCode(800)
                            .permission("android.permission.RECORD_AUDIO")
                            .send();
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            iv_voice.setBackgroundResource(R.drawable.user_voice_hover);
                            // Created on the first press and then reused, always wired to
                            // speedCallBack.
                            if (recordUtils == null) {
                                recordUtils = new HomeRecordUtils(speedCallBack);
                            }
                            rl_tishi_main.setVisibility(View.GONE);
                            recordUtils.startRecord();
                            // isRecording gates ACTION_UP and stopVoiceRecord, so a release or
                            // cancel without a running recording does nothing.
                            isRecording = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            stopVoiceRecord();
                            break;
                        case MotionEvent.ACTION_UP:
                            // An UP without a recording started by DOWN, for example after a
                            // cancel, is ignored.
                            if (!isRecording) break;
                            isRecording = false;
                            iv_voice.setBackgroundResource(R.drawable.user_voice_1);
                            recordUtils.stopRecord();
                            // Success test on release: the head must have grown to within 10 dp of
                            // the ceiling. With a 300 px ceiling and 10 dp as 30 px, any height
                            // above 270 px passes. Success sends the voice info to OnLineFragment
                            // and starts the waiting jitter; failure shrinks the head back, clears
                            // hearts and flashes the low-volume icon.
                            if (iv_head.getLayoutParams().height + DensityUtil.dip2px(10) > ivHeadHeight_MAX) {
                                sendEventBus(new EventMessage<>(OnLineFragment.class, "EVENT_UPJIANJIAO", recordUtils.getVoiceInfo()));
                                startHeadLoading();
                            } else {
                                restoreHeadAnimation();
                                periscope.removeAllViews();
                                showNoHightToast();
                            }
                            LogHelper.i("totleDbCount:" + (int) HomeRecordUtils.totleDbCount);
                            break;
                    }
                }
                return true;
            }
        });
        // A tap anywhere on the overlay closes it, just as the back key does.
        rl_online_animator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOnlineAnimation();
            }
        });
        setUI();
        // The mine-tab badge fetch runs 2 seconds after setup; getMineData returns at once when no
        // user is logged in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMineData();
            }
        }, 2000);

    }

    /**
     * Asks the server for today's sign state, only with a logged-in user; without one isSign keeps
     * whatever value it already had.
     */
    private void getSignInfo() {
        if (UserTool.getUser() != null)
            request(0, PathHttpApi.API_GET_SIGN, false, false, null,
                    new INoHttpCallBack<UserSignDomain>() {

                        @Override
                        public void successCallBack(int what, UserSignDomain result) {
                            // A reply saying not yet signed opens the daily sign dialog with that
                            // reply.
                            isSign = result.IsSign;
                            if (!result.IsSign) {
                                DialogHelper.EverySignDialog(ct, result);
                            }
                            LogHelper.e(TAG, "" + isSign);
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                            // A failed request counts as signed, so no dialog appears.
                            isSign = true;
                            LogHelper.e(TAG, "" + isSign);
                        }
                    }, UserSignDomain.class);
    }

    /**
     * Fades the low-volume icon in, holds it and fades it out over 2.5 s; the four alpha values
     * are spaced evenly, about 0.83 s per stage. When the animator ends the icon is removed from
     * layout again.
     */
    private void showNoHightToast() {
        iv_no_hight_icon.setVisibility(View.VISIBLE);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(iv_no_hight_icon, alphaHolder);
        animator.setDuration(2500).start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_no_hight_icon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * One step of the waiting loop after a successful hold: clears hearts, sets the head to the
     * ceiling plus or minus 0 to 4 dp, adds one or two hearts, and while isloading is true posts
     * the next step to headlerLoad 100 ms later. The loop stops when closeOnlineAnimation or
     * startSuccessAnimation clears isloading, or when onDestroy drops the handler's messages.
     */
    private void startHeadLoading() {
        periscope.removeAllViews();
        if (new Random().nextInt(2) == 1) {
            iv_head.getLayoutParams().height = ivHeadHeight_MAX + DensityUtil.dip2px(new Random().nextInt(5));
            periscope.addHeart(1);
        } else {
            iv_head.getLayoutParams().height = ivHeadHeight_MAX - DensityUtil.dip2px(new Random().nextInt(5));
            periscope.addHeart(2);
        }
        if (isloading)
            headlerLoad.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Routes AndPermission results for requests sent from this screen. On success, 1001 opens the
     * publish screen for a camera photo and 1002 for a video, the same screens the camera and
     * video buttons open when permission is already held; any other granted code starts the
     * location provider. On denial, 800, 801, 802, 1001 and 1002 each get a specific settings hint
     * and other codes a general one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // 权限申请成功回调。
                if (1001 == requestCode) {
                    Intent intent = new Intent(ct, PublicDynamicActivity.class);
                    intent.putExtra("extra_flag", "image");
                    intent.putExtra("extra_string", "image_camera");
                    IntentTool.startActivity(intent);
                } else if (1002 == requestCode) {
                    Intent intent = new Intent(ct, PublicDynamicActivity.class);
                    intent.putExtra("extra_flag", "video");
                    IntentTool.startActivity(intent);
                } else {
                    LocationProvider.getInstance().start();// 百度定位
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // 权限申请失败回调。
                String strToast = "请到设置-权限管理中开打权限";

                if (requestCode == 801) {
                    strToast = "请到设置-权限管理中开打相机权限";
                } else if (requestCode == 802) {
                    strToast = "请到设置-权限管理中开打相机，录音权限";
                } else if (requestCode == 800) {
                    strToast = "请到设置-权限管理中开打录音权限";
                } else if (requestCode == 1001 || requestCode == 1002) {
                    strToast = "请到设置-权限管理中开打相机，录音权限";
                }
                showToast(strToast);
            }
        });
    }

    /**
     * On every return to the screen: sends Squarefragment EVENT_GUI_SQUARE, re-marks the current
     * page visible, reloads the head image for a logged-in user, and after 500 ms lets ActionTool
     * open any pending scheme target. The sign request runs only when MyViewTool reports the day's
     * first check; otherwise isSign is set to true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendEventBus(new EventMessage<String>(Squarefragment.class, "EVENT_GUI_SQUARE"));
        // Skips the visible callback before the pager is built or after onDestroy cleared the
        // list; the callback itself goes to the page at NOW_ITEM.
        if (viewPager != null && listFragment != null &&
                listFragment.get(viewPager.getCurrentItem()) != null) {
            listFragment.get(NOW_ITEM).onFragmentVisible();
        }
        NewUserDomain user = UserTool.getUser();
        if (user != null) BitmapHelp.display(ct, iv_head_real, user.HeadImg, R.drawable.login_headpic, true);
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionTool.goActivityByScheme();
            }
        }, 500);

        if (MyViewTool.isDayFirstSign()) {
            getSignInfo();
        } else {
            isSign = true;
        }
        LogHelper.e(TAG, "" + isSign);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops a running recording and returns the mic button and head to rest; it does nothing when
     * the recorder was never made or nothing is recording, so ACTION_CANCEL and onDestroy can call
     * it without checks.
     */
    private void stopVoiceRecord() {
        if (recordUtils != null && isRecording) {
            isRecording = false;
            recordUtils.stopRecord();
            iv_voice.setBackgroundResource(R.drawable.user_voice_1);
            restoreHeadAnimation();
            periscope.removeAllViews();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the four pages and the adapter, then marks the first tab selected by hand instead of
     * through switchPage, so no visible callback or event is sent here. The offscreen limit equals
     * the page count, so the pager keeps every created page rather than destroying neighbours.
     */
    public void initViewPager() {

        listFragment = new ArrayList<BaseFragment>(4);
        listFragment.add(new OnLineFragment());
        listFragment.add(new Squarefragment());
        listFragment.add(new ChatsFragment());
        listFragment.add(new MineFragment());

        mAdapter = new MainTabViewPagerAdapter(getSupportFragmentManager());
        viewPager.setSlideable(false);
        viewPager.setOffscreenPageLimit(listFragment.size());
        viewPager.setAdapter(mAdapter);

        // 添加事件
        pre_id = rb_home.getId();
        tv_first.setTextColor(colorgreean);
        iv_first.setImageResource(R.drawable.icon_online2_hover);
        // Each button passes its own view id, which switchPage matches against the layout ids.
        rb_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPage(v.getId());
            }
        });
        rb_second.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPage(v.getId());
            }
        });
        rb_third.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPage(v.getId());
            }
        });
        rb_fourth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPage(v.getId());
            }
        });
    }

    /**
     * Restarts from the logo screen: opens LogoActivity, finishes this activity and clears
     * HomeFragmentFactory's fragments. Reached through key_home_action 1 in onNewIntent.
     */
    @Override
    protected void protectApp() {
        startActivity(new Intent(this, LogoActivity.class));
        this.finish();
        HomeFragmentFactory.clearFragment();
    }

    /**
     * key_home_action defaults to 0, so an intent without it is routed by EXTRA_GOTO_VIEW; values
     * other than 0 and 1 are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int action = intent.getIntExtra("key_home_action", 0);
        switch (action) {
            case 0:
                switchPageByIntent(intent);
                break;

            case 1:
                protectApp();
                break;
        }
    }

    /**
     * Central tab switch. Chat and mine need a logged-in user: without one the previous tab is
     * re-selected and the login screen opens. Otherwise all labels and icons go grey, the chosen
     * one is highlighted, NOW_ITEM and the pager move without animation, Squarefragment gets
     * EVENT_GUI_SQUARE and the page at NOW_ITEM is told it is visible. An id matching no case
     * leaves NOW_ITEM unchanged, so the visible callback goes to the old page.
     */
    public void switchPage(int id) {
        //验证登录
        if (id == R.id.rb_fuli || id == R.id.rb_third) {
            if (UserTool.getUser() == null) {
                // Re-selecting the previous tab first keeps the highlight and the page in step
                // before the login screen covers them.
                switchPage(pre_id);
                IntentTool.startActivity(LoginActivity.class);
                return;
            }
        }

        pre_id = id;
        tv_first.setTextColor(colorgrey);
        iv_first.setImageResource(R.drawable.icon_online2);
        tv_second.setTextColor(colorgrey);
        iv_second.setImageResource(R.drawable.icon_squere);
        tv_third.setTextColor(colorgrey);
        iv_third.setImageResource(R.drawable.icon_chatmain);
        tv_four.setTextColor(colorgrey);
        iv_four.setImageResource(R.drawable.icon_mine);

        // Hidden on every switch; a page shows it again by sending the Visible event.
        fl_dynamic.setVisibility(View.GONE);

        switch (id) {
            case R.id.rb_home:
                tv_first.setTextColor(colorgreean);
                iv_first.setImageResource(R.drawable.icon_online2_hover);
                NOW_ITEM = 0;
                viewPager.setCurrentItem(NOW_ITEM, false);
                break;
            case R.id.rb_second:
                tv_second.setTextColor(colorgreean);
                iv_second.setImageResource(R.drawable.icon_squere_hover);
                NOW_ITEM = TO_SENCOND;
                viewPager.setCurrentItem(NOW_ITEM, false);
                break;
            case R.id.rb_third:
                tv_third.setTextColor(colorgreean);
                iv_third.setImageResource(R.drawable.icon_chat_hover);
                NOW_ITEM = TO_THIRD;
                viewPager.setCurrentItem(NOW_ITEM, false);

                break;
            case R.id.rb_fuli:
                tv_four.setTextColor(colorgreean);
                iv_four.setImageResource(R.drawable.icon_mine_hover);
                NOW_ITEM = TO_FURNTH;
                viewPager.setCurrentItem(NOW_ITEM, false);
                break;
        }
        // Sent on every switch, including switches to pages other than Squarefragment.
        sendEventBus(new EventMessage<String>(Squarefragment.class, "EVENT_GUI_SQUARE"));
        listFragment.get(NOW_ITEM).onFragmentVisible();
    }

    /**
     * performClick runs the same listener as a user tap, so these helpers go through switchPage
     * and its login rule; goFourth and goThird check the user first and open the login screen
     * directly when there is none.
     */
    public void goHome() {
        rb_home.performClick();
        fl_dynamic.setVisibility(View.GONE);
    }

    public void goFourth() {
        if (UserTool.getUser() != null) {
            rb_fourth.performClick();
            fl_dynamic.setVisibility(View.GONE);
        } else {
            IntentTool.startActivity(LoginActivity.class);
        }

    }

    public void goThird() {
        if (UserTool.getUser() != null) {
            rb_third.performClick();
            fl_dynamic.setVisibility(View.GONE);
        } else {
            IntentTool.startActivity(LoginActivity.class);
        }
    }

    /**
     * Leaves fl_dynamic to switchPage, which hides it on every switch anyway.
     */
    public void goSecond() {
        rb_second.performClick();
    }

    /**
     * Maps EXTRA_GOTO_VIEW to a tab: 3 mine, 2 chat, 1 square, 11 square then EVENT_TO_MAP, 10
     * square then event_to_desire; 0, a missing extra or any other value goes home. A null intent
     * changes nothing.
     */
    private void switchPageByIntent(Intent intent) {
        if (intent != null) {
            int gotoView = intent.getIntExtra(EXTRA_GOTO_VIEW, 0);
            if (gotoView == TO_FURNTH) {
                goFourth();
            } else if (gotoView == TO_THIRD) {
                goThird();
            } else if (TO_SENCOND == gotoView) {
                goSecond();
            } else if (TO_SENCOND_SENCOND == gotoView) {
                // goSecond runs first, so switchPage's visible callback to Squarefragment comes
                // before this follow-up event.
                goSecond();
                sendEventBus(new EventMessage<String>(Squarefragment.class, "EVENT_TO_MAP", "EVENT_TO_MAP"));
            } else if (TO_SENCOND_FIRST == gotoView) {
                goSecond();
                sendEventBus(new EventMessage<String>(Squarefragment.class, "event_to_desire", "event_to_desire"));
            } else {
                goHome();
            }
        }
    }

    /**
     * Dispatches event-bus messages by their method string after the base class has seen them;
     * unknown methods are ignored here.
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if (EVENT_HOME.equals(message.method)) {
            goHome();
        } else if (EVENT_LOGOUT.equals(message.method)) {
            // Logging out only moves away from the pages that need a user, chat and mine; home and
            // square stay where they are.
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == TO_THIRD || currentItem == TO_FURNTH) {
                goHome();
            }
        } else if (EXTRA_UNREAD.equals(message.method)) {
            // The count is capped for display: 5 shows 5, 150 shows 99+, and zero or less hides
            // the badge. message.obj has to hold an Integer for the cast to work.
            int unread = (int) message.obj;
            if (unread > 0) {
                if (unread > 99) {
                    tv_unread.setText("99+");
                } else {
                    tv_unread.setText(unread + "");
                }
                tv_unread.setVisibility(View.VISIBLE);
            } else {
                tv_unread.setVisibility(View.GONE);
            }
        } else if ("Visible".equals(message.method)) {
            fl_dynamic.setVisibility(View.VISIBLE);
        } else if ("GONE".equals(message.method)) {
            fl_dynamic.setVisibility(View.GONE);
        } else if ("Alpha".equals(message.method)) {
            iv_edit.setAlpha(1);
            iv_top.setAlpha(1);
        } else if ("HalfAlpha".equals(message.method)) {
            iv_edit.setAlpha(0.5f);
            iv_top.setAlpha(0.5f);
        } else if ("TopVisible".equals(message.method)) {
            iv_top.setVisibility(View.VISIBLE);
        } else if ("TopGone".equals(message.method)) {
            iv_top.setVisibility(View.GONE);
        } else if (EXTRA_MINE_DOMAIN.equals(message.method)) {
            // A positive number wins over the dot: number 3 with point 1 shows 3, number 0 with
            // point 1 shows only the dot, and both zero hide both. A null domain leaves the badges
            // as they are.
            MineCountDomain domain = (MineCountDomain) message.obj;
            if (domain != null) {
                if (domain.number > 0) {
                    tv_point.setVisibility(View.GONE);
                    tv_number.setVisibility(View.VISIBLE);
                    tv_number.setText(domain.number + "");
                } else if (domain.point > 0) {
                    tv_point.setVisibility(View.VISIBLE);
                    tv_number.setVisibility(View.GONE);
                } else {
                    tv_point.setVisibility(View.GONE);
                    tv_number.setVisibility(View.GONE);
                }
            }
        } else if (EVENT_NETWORK.equals(message.method)) {
            // Returns early once onDestroy has nulled the list.
            if (listFragment == null)
                return;
            for (BaseFragment baseFragment : listFragment) {
                baseFragment.checkNotNetWork();
            }
        }
    }

    /**
     * 按两次返回键退出程序
     */
    long exitTime;

    /**
     * Back key, first press only, since repeats and other keys go to the base class. It closes the
     * overlay if showing, else returns home from any other tab, else prompts for a second press.
     * exitTime holds the time of the last prompt: a press 1500 ms after it calls killAll, while
     * one 2500 ms after it prompts again and resets exitTime.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (rl_online_animator.getVisibility() == View.VISIBLE) {
                closeOnlineAnimation();
                return bRet;
            }
            if (NOW_ITEM != TO_HOME) {
                goHome();
            } else if (SystemClock.uptimeMillis() - exitTime > 2000) {
                showToast("再按一次返回键退出尖叫");
                exitTime = SystemClock.uptimeMillis();
            } else {
                killAll();
            }
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * After the base teardown: stops any recording, drops pending loop messages and nulls the
     * handler, then empties and nulls the page list so onResume and EVENT_NETWORK skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVoiceRecord();
        log(TAG + "---onDestroy---");
        if (headlerLoad != null) {
            headlerLoad.removeCallbacksAndMessages(null);
            headlerLoad = null;
        }
        if (listFragment != null) {
            listFragment.clear();
            listFragment = null;
        }
    }

    @Override
    public void loadInitData() {

    }

    /**
     * Wires the publish menu. Its four buttons start invisible but still laid out, and slide out
     * from their resting spots when opened. flag true means the menu is closed, so a tap on
     * iv_edit opens it; otherwise the tap closes it.
     */
    @Override
    protected void setUI() {
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag)
                    startAnimator();
                else
                    closeAnimator();
            }
        });
        // Hides itself and sends the Top event to HomeDynamicFragment.
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_top.setVisibility(View.GONE);
                sendEventBus(new EventMessage<String>(HomeDynamicFragment.class, "Top", "Top"));
            }
        });
        iv_text.setVisibility(View.INVISIBLE);
        iv_camera.setVisibility(View.INVISIBLE);
        iv_img.setVisibility(View.INVISIBLE);
        iv_video.setVisibility(View.INVISIBLE);

        iv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct, PublicDynamicActivity.class);
                intent.putExtra("extra_flag", "text");
                IntentTool.startActivity(intent);
                closeAnimator();
            }
        });
        // Camera photos need both camera and microphone permission; without them request 1001 is
        // sent and the publish screen opens from onRequestPermissionsResult once granted. The menu
        // closes either way.
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndPermission.hasPermission(MainTabFragmentActivity.this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    Intent intent = new Intent(ct, PublicDynamicActivity.class);
                    intent.putExtra("extra_flag", "image");
                    intent.putExtra("extra_string", "image_camera");
                    IntentTool.startActivity(intent);
                } else {
                    AndPermission.with(MainTabFragmentActivity.this)
                            .requestCode(1001)
                            .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                            .send();
                }
                closeAnimator();
            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct, PublicDynamicActivity.class);
                intent.putExtra("extra_flag", "image");
                intent.putExtra("extra_string", "image_albums");
                IntentTool.startActivity(intent);
                closeAnimator();
            }
        });
        // Same rule as the camera button, with request 1002 and the video publish screen.
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndPermission.hasPermission(MainTabFragmentActivity.this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    Intent intent = new Intent(ct, PublicDynamicActivity.class);
                    intent.putExtra("extra_flag", "video");
                    IntentTool.startActivity(intent);
                } else {
                    AndPermission.with(MainTabFragmentActivity.this)
                            .requestCode(1002)
                            .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                            .send();
                }
                closeAnimator();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*********************** 建焦动画 start ******************************/
    @ViewInject(R.id.rl_online_animator)
    View rl_online_animator;
    /**
     * Shown only during the success sequence and hidden again by closeOnlineAnimation.
     */
    @ViewInject(R.id.rl_other_title)
    View rl_other_title;
    @ViewInject(R.id.rl_tishi_main)
    View rl_tishi_main;
    @ViewInject(R.id.ll_up_number_first)
    View ll_up_number_first;
    @ViewInject(R.id.ll_up_number_second)
    View ll_up_number_second;
    @ViewInject(R.id.ll_up_number_third)
    View ll_up_number_third;
    @ViewInject(R.id.ll_up_line)
    View ll_up_line;

    @ViewInject(R.id.tv_easy_number01_first)
    ImageView tv_easy_number01_first;
    @ViewInject(R.id.tv_easy_number02_first)
    ImageView tv_easy_number02_first;

    @ViewInject(R.id.tv_easy_number01_second)
    ImageView tv_easy_number01_second;
    @ViewInject(R.id.tv_easy_number02_second)
    ImageView tv_easy_number02_second;

    @ViewInject(R.id.tv_easy_number01_third)
    ImageView tv_easy_number01_third;
    @ViewInject(R.id.tv_easy_number02_third)
    ImageView tv_easy_number02_third;
    @ViewInject(R.id.tv_easy_number03_third)
    ImageView tv_easy_number03_third;
    @ViewInject(R.id.tv_easy_number04_third)
    ImageView tv_easy_number04_third;
    /**
     * Low-volume icon, shown by showNoHightToast after a failed hold and hidden again when its
     * fade ends or the overlay opens.
     */
    @ViewInject(R.id.iv_no_hight_icon)
    View iv_no_hight_icon;


    @ViewInject(R.id.iv_bg)
    ImageView iv_bg;
    /**
     * The view whose height follows voice loudness and whose position the fly-in and end
     * animations move; iv_head_real shows the user's head image and is reloaded in onResume.
     */
    @ViewInject(R.id.iv_head)
    View iv_head;
    @ViewInject(R.id.iv_voice)
    ImageView iv_voice;
    /**
     * Heart layer: startOnlineAnimation starts it, speedCallBack and startHeadLoading add hearts,
     * and startSuccessAnimation stops it.
     */
    @ViewInject(R.id.periscope)
    PeriscopeLayout periscope;
    /**
     * Scrolls the tall background: hidden while the overlay opens, scrolled upward during success,
     * then faded out and hidden.
     */
    @ViewInject(R.id.sv_bg)
    ScrollView sv_bg;
    @ViewInject(R.id.iv_head_real)
    ImageView iv_head_real;
    @ViewInject(R.id.tv_navigation_hight)
    TextView tv_navigation_hight;
    /**
     * 原始位置
     **/
    private int[] postisonHead;
    /**
     * 图像高度
     **/
    private int ivHeadHeight = 0;
    /**
     * 图像最大高度
     **/
    private int ivHeadHeight_MAX = 0;
    /**
     * Created on the first mic press and kept for the activity's life.
     */
    HomeRecordUtils recordUtils;
    boolean isRecording = false;
    HomeRecordUtils.IDbSpeedCallBack speedCallBack;
    /**
     * Recomputed in startSuccessAnimation from the same formula, so it matches even before the
     * layout callback has run.
     */
    int maxBgHight = 0;
    /**
     * True from startOnlineAnimation until success or close; while true the headlerLoad loop keeps
     * reposting.
     */
    boolean isloading = false;
    private int my_num = 0;

    /**
     * 开启到达顶部背景及建焦动画
     *
     * @param myMoney 我的排名
     */
    public void startOnlineAnimation(int myMoney) {
        // The rank becomes the number of places to climb: rank 1 gives 0 and only shows the
        // already-first toast; rank 58 gives 57 for setUpNumber. Otherwise it resets the mic,
        // hearts and head height, hides the background, shows the overlay with a 200 ms pop-in,
        // and runs the mic bounce and the head fly-in together.
        myMoney = myMoney - 1;// 下标从最原始的下标开始...
        if (myMoney == 0) {
            showToast("您已经排在最前面了");
        } else {
            iv_voice.setVisibility(View.VISIBLE);
            ll_up_line.setVisibility(View.VISIBLE);
            iv_no_hight_icon.setVisibility(View.GONE);
            periscope.removeAllViews();
            periscope.startHeat();
            setUpNumber(myMoney);
            isloading = true;
            iv_head.getLayoutParams().height = ivHeadHeight;
            iv_head.requestLayout();
            sv_bg.setVisibility(View.INVISIBLE);
            rl_online_animator.setVisibility(View.VISIBLE);
            Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            rl_online_animator.startAnimation(animation);
            doanimator();
            doHeadAnimator();
        }
    }

    /**
     * Shows the climb count as digit images on one of three backgrounds. For 57: first_num 7,
     * second_num 5, three_num 0; 57 is under 100, so the hard background shows 5 then 7. Below 10
     * one digit shows, 10 to 19 show two on the easy background, 100 to 999 show three on the
     * fighting background, and above 999 shows 9, 9, 9 and a fourth image from
     * getNumberResuout(-1).
     */
    private void setUpNumber(int myMoney) {
        rl_tishi_main.setVisibility(View.VISIBLE);
        Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        rl_tishi_main.setAnimation(animation);
        animation.startNow();
        ll_up_number_first.setVisibility(View.GONE);
        ll_up_number_second.setVisibility(View.GONE);
        ll_up_number_third.setVisibility(View.GONE);
        int first_num = myMoney % 10;
        int second_num = myMoney / 10 % 10;
        int three_num = myMoney / 100 % 10;

        if (myMoney < 20) {//一位数 时要考虑前面一位是否为0
            rl_tishi_main.setBackgroundResource(R.drawable.bg_up_easy);
            ll_up_number_first.setVisibility(View.VISIBLE);
            if (myMoney > 9) {
                tv_easy_number01_first.setBackgroundResource(MyViewTool.getNumberResuout(second_num));
                tv_easy_number02_first.setBackgroundResource(MyViewTool.getNumberResuout(first_num));
                tv_easy_number02_first.setVisibility(View.VISIBLE);
            } else {
                tv_easy_number01_first.setBackgroundResource(MyViewTool.getNumberResuout(first_num));
                tv_easy_number02_first.setVisibility(View.GONE);
            }
        } else if (myMoney < 100) {
            rl_tishi_main.setBackgroundResource(R.drawable.bg_up_hard);
            ll_up_number_second.setVisibility(View.VISIBLE);
            tv_easy_number01_second.setBackgroundResource(MyViewTool.getNumberResuout(second_num));
            tv_easy_number02_second.setBackgroundResource(MyViewTool.getNumberResuout(first_num));
        } else {
            rl_tishi_main.setBackgroundResource(R.drawable.bg_up_fighting);
            ll_up_number_third.setVisibility(View.VISIBLE);
            if (myMoney > 999) {
                tv_easy_number01_third.setBackgroundResource(MyViewTool.getNumberResuout(9));
                tv_easy_number02_third.setBackgroundResource(MyViewTool.getNumberResuout(9));
                tv_easy_number03_third.setBackgroundResource(MyViewTool.getNumberResuout(9));
                tv_easy_number04_third.setBackgroundResource(MyViewTool.getNumberResuout(-1));
                tv_easy_number04_third.setVisibility(View.VISIBLE);
            } else {
                tv_easy_number01_third.setBackgroundResource(MyViewTool.getNumberResuout(three_num));
                tv_easy_number02_third.setBackgroundResource(MyViewTool.getNumberResuout(second_num));
                tv_easy_number03_third.setBackgroundResource(MyViewTool.getNumberResuout(first_num));
                tv_easy_number04_third.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selected and idle tab label colours, used by initViewPager and switchPage.
     */
    int colorgreean = Color.parseColor("#FF35354B");
    int colorgrey = Color.parseColor("#FF80828D");

    /**
     * 建焦成功，开启背景隐藏动画
     *
     * @param myMoney
     */
    public void startSuccessAnimation(final int myMoney) {
        // Success sequence: stops hearts and the waiting loop, hides the mic, shows the other
        // title, parks the background at its bottom and shows it. Over 1.5 s with ease-in-out it
        // then scrolls the background to the top while shrinking the head back to ivHeadHeight;
        // when that ends findEndLocation fades the background and moves the head.
        periscope.stopHeat();
        iv_voice.setVisibility(View.GONE);
        ll_up_line.setVisibility(View.GONE);
        rl_other_title.setVisibility(View.VISIBLE);
        rl_online_animator.setVisibility(View.VISIBLE);
        isloading = false;
        maxBgHight = DensityUtil.getScreenWidth() * 8116 / 1080;
        sv_bg.scrollTo(0, maxBgHight);
        sv_bg.setVisibility(View.VISIBLE);
        // The evaluator ignores its endpoints and returns the eased fraction, so the animated
        // value is a Float running from 0 to 1.
        ValueAnimator anim = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return fraction;
            }
        }, 0, 1);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1500);
        nowHeight = iv_head.getLayoutParams().height;
        // With the head at 300 px and ivHeadHeight 200, offset is 100; when the value reaches 0.5
        // the head is 250 px and the scroll sits at half of maxBgHight.
        offset = nowHeight - ivHeadHeight;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float scrollY = maxBgHight - maxBgHight * value;
                sv_bg.scrollTo(0, (int) scrollY);
                iv_head.getLayoutParams().height = (int) (nowHeight - offset * value);
                iv_head.requestLayout();
            }
        });
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                findEndLocation(myMoney);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * Runs two 1 s animations together: a fade of the background, whose end hides it and closes
     * the overlay, and a move of the head toward a spot chosen from myMoney. Both use fill-before
     * and do not keep their end state.
     */
    private void findEndLocation(int myMoney) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillBefore(true);
        sv_bg.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sv_bg.setVisibility(View.INVISIBLE);
                closeOnlineAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Horizontal target from myMoney: 1 and 5 stay put, 2 and 4 move a third of the screen
        // width left, 3 and 6 a third right, any other value stays. On a 1080 px screen, 2 moves
        // the head 360 px left.
        int[] location = new int[2];
        iv_head.getLocationOnScreen(location);
        int x = (int) (DensityUtil.getScreenWidth()) / 3;
        int toXDelta = 0;
        int toYDelta = 0;
        if (myMoney == 1 || myMoney == 5) {
            toXDelta = 0;
        } else if (myMoney == 2 || myMoney == 4) {
            toXDelta = -x;
        } else if (myMoney == 3 || myMoney == 6) {
            toXDelta = x;
        }

        // Vertical target: below 4 aims at 120 dp from the top, 4 to 6 at 240 dp, 7 and above at
        // 100 dp above the screen top, each minus the head's current y. A head at 900 px with
        // myMoney 2 gets dip(120) minus 900.
        if (myMoney < 4) {
            toYDelta = (int) (DensityUtil.dip2px(120) - location[1]);
        } else if (myMoney < 7) {
            toYDelta = (int) (DensityUtil.dip2px(240) - location[1]);
        } else {
            toYDelta = (int) (-DensityUtil.dip2px(100) - location[1]);
        }

        // For 4 to 6 the computed value is replaced by a small fixed lift of 15 or 45 dp, whatever
        // the head's position.
        if (myMoney == 4) toYDelta = (int) (-DensityUtil.dip2px(15));
        else if (myMoney == 5) toYDelta = (int) (-DensityUtil.dip2px(45));
        else if (myMoney == 6) toYDelta = (int) (-DensityUtil.dip2px(15));

        TranslateAnimation anim = new TranslateAnimation(
                0,
                toXDelta,
                0,
                toYDelta);
        anim.setDuration(1000);
        anim.setFillBefore(true);
        iv_head.setAnimation(anim);
        iv_head.startAnimation(anim);
    }

    /**
     * 关闭建焦动画
     */
    public void closeOnlineAnimation() {
        // Hides the overlay and success title, ends the waiting loop by clearing isloading, and
        // animates the head back to its layout height. Called from overlay taps, the back key and
        // the end of the success fade.
        rl_online_animator.setVisibility(View.GONE);
        rl_other_title.setVisibility(View.GONE);
        isloading = false;
        restoreHeadAnimation();
    }

    /**
     * 头像开启到达顶部动画
     */
    private void doHeadAnimator() {
        // Flies the head in from the bottom-right corner over 1 s: in the first half x and y move
        // in five equal steps from the screen edge to the recorded spot, x shifted 20 dp right,
        // while scale grows from 0.3 to 1; the second half holds still. A screen 2000 px high and
        // a recorded y of 600 give setoff 1400, so y goes 2000, 1720, 1440, 1160, 880, then 600.
        int screenHeight = DensityUtil.getScreenHeight();
        int screenWidth = DensityUtil.getScreenWidth();
        int setoff = screenHeight - postisonHead[1];
        int setoffX = screenWidth - postisonHead[0];

        PropertyValuesHolder frameHolderY = PropertyValuesHolder.ofKeyframe("y",
                Keyframe.ofFloat(0.0f, screenHeight),
                Keyframe.ofFloat(0.1f, screenHeight - 0.2f * setoff),
                Keyframe.ofFloat(0.2f, screenHeight - 0.4f * setoff),
                Keyframe.ofFloat(0.3f, screenHeight - 0.6f * setoff),
                Keyframe.ofFloat(0.4f, screenHeight - 0.8f * setoff),
                Keyframe.ofFloat(0.5f, postisonHead[1]),
                Keyframe.ofFloat(1.0f, postisonHead[1])
        );
        PropertyValuesHolder frameHolderX = PropertyValuesHolder.ofKeyframe("x",
                Keyframe.ofFloat(0.0f, screenWidth),
                Keyframe.ofFloat(0.1f, screenWidth - 0.2f * setoffX),
                Keyframe.ofFloat(0.2f, screenWidth - 0.4f * setoffX),
                Keyframe.ofFloat(0.3f, screenWidth - 0.6f * setoffX),
                Keyframe.ofFloat(0.4f, screenWidth - 0.8f * setoffX),
                Keyframe.ofFloat(0.5f, postisonHead[0] + DensityUtil.dip2px(20)),
                Keyframe.ofFloat(1.0f, postisonHead[0] + DensityUtil.dip2px(20))
        );
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0.0f, 0.3f),
                Keyframe.ofFloat(0.1f, 0.45f),
                Keyframe.ofFloat(0.2f, 0.6f),
                Keyframe.ofFloat(0.3f, 0.75f),
                Keyframe.ofFloat(0.4f, 0.9f),
                Keyframe.ofFloat(0.5f, 1.0f),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 0.3f),
                Keyframe.ofFloat(0.1f, 0.45f),
                Keyframe.ofFloat(0.2f, 0.6f),
                Keyframe.ofFloat(0.3f, 0.75f),
                Keyframe.ofFloat(0.4f, 0.9f),
                Keyframe.ofFloat(0.5f, 1.0f),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(iv_head, frameHolderX, frameHolderY, scaleXValuesHolder, scaleYValuesHolder);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 麦克风按钮开启按下弹性动画
     */
    private void doanimator() {
        // Pops the mic button over 1 s: scale climbs from 0.5 to full size by the midpoint,
        // overshoots to 1.2, settles back to 1.0, bounces to 1.1 and ends at 1.0. Both axes use
        // the same keyframes, so the shape is kept.
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0.0f, 0.5f),
                Keyframe.ofFloat(0.1f, 0.6f),
                Keyframe.ofFloat(0.2f, 0.7f),
                Keyframe.ofFloat(0.3f, 0.8f),
                Keyframe.ofFloat(0.4f, 0.9f),
                Keyframe.ofFloat(0.5f, 1.0f),
                Keyframe.ofFloat(0.6f, 1.2f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.0f),
                Keyframe.ofFloat(0.85f, 1.05f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(0.95f, 1.05f),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 0.5f),
                Keyframe.ofFloat(0.1f, 0.6f),
                Keyframe.ofFloat(0.2f, 0.7f),
                Keyframe.ofFloat(0.3f, 0.8f),
                Keyframe.ofFloat(0.4f, 0.9f),
                Keyframe.ofFloat(0.5f, 1.0f),
                Keyframe.ofFloat(0.6f, 1.2f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.0f),
                Keyframe.ofFloat(0.85f, 1.05f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(0.95f, 1.05f),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(iv_voice, scaleXValuesHolder, scaleYValuesHolder);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Start height and distance shared by restoreHeadAnimation and startSuccessAnimation; each
     * start overwrites them and both update listeners read them on every frame, so whichever
     * started last sets the values both use.
     */
    int nowHeight = 0;
    int offset = 0;

    /**
     * 头像恢复到之前的形态
     */
    public void restoreHeadAnimation() {
        // Moves the head from its current height to ivHeadHeight over 500 ms as the animated value
        // rises to 1. From 450 px with a 200 px rest, offset is 250, so at 0.4 the head is 350 px.
        // A head already at rest gives offset 0 and no visible change; a shorter head grows back
        // instead.
        nowHeight = iv_head.getLayoutParams().height;
        offset = nowHeight - ivHeadHeight;
        ValueAnimator anim = ValueAnimator.ofFloat(1f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                iv_head.getLayoutParams().height = (int) (nowHeight - (offset * animatedValue));
                iv_head.requestLayout();
            }
        });
        anim.setDuration(500);
        if (!anim.isRunning()) {
            anim.start();
        }
    }

    /*********************** 建焦动画 end ******************************/

    Handler headlerLoad = new Handler() {
        // Each message runs one step of startHeadLoading, which posts the next message while
        // isloading holds. The handler is created with the activity, on its thread, so the steps
        // run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startHeadLoading();
        }
    };

    /**
     * True while the publish menu is closed; closeAnimator sets it true and startAnimator false,
     * each right after starting its slide.
     */
    private boolean flag = true;

    /**
     * Slides the four publish buttons from their open offsets back to zero in 300 ms and hides
     * them with INVISIBLE at the end, keeping their layout space. Offsets in dp: text up 80 and
     * right 5, camera up 60 and left 45, image up 5 and left 70, video down 55 and left 50.
     * HomeDynamicClose goes out on the event bus before the slide starts.
     */
    private void closeAnimator() {
        view_bg.setVisibility(View.GONE);
        sendEventBus(new EventMessage<String>(MainTabFragmentActivity.class, "HomeDynamicClose", "HomeDynamicClose"));
        ObjectAnimator oatTextY = ObjectAnimator.ofFloat(iv_text, "translationY", -ViewTool.dip2px(ct, 80), 0f);
        ObjectAnimator oatTextX = ObjectAnimator.ofFloat(iv_text, "translationX", ViewTool.dip2px(ct, 5), 0f);

        ObjectAnimator oatCameraY = ObjectAnimator.ofFloat(iv_camera, "translationY", -ViewTool.dip2px(ct, 60), 0f);
        ObjectAnimator oatCameraX = ObjectAnimator.ofFloat(iv_camera, "translationX", -ViewTool.dip2px(ct, 45), 0f);

        ObjectAnimator oatImgY = ObjectAnimator.ofFloat(iv_img, "translationY", -ViewTool.dip2px(ct, 5), 0f);
        ObjectAnimator oatImgX = ObjectAnimator.ofFloat(iv_img, "translationX", -ViewTool.dip2px(ct, 70), 0f);

        ObjectAnimator oatVideoY = ObjectAnimator.ofFloat(iv_video, "translationY", ViewTool.dip2px(ct, 55), 0f);
        ObjectAnimator oatVideoX = ObjectAnimator.ofFloat(iv_video, "translationX", -ViewTool.dip2px(ct, 50), 0f);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(300);
        mAnimatorSet.playTogether(oatTextX, oatTextY, oatCameraY, oatCameraX, oatImgY, oatImgX, oatVideoY, oatVideoX);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_text.setVisibility(View.INVISIBLE);
                iv_camera.setVisibility(View.INVISIBLE);
                iv_img.setVisibility(View.INVISIBLE);
                iv_video.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet.start();
        flag = true;
    }

    /**
     * Mirror of closeAnimator: the backdrop and buttons are made visible first so they are drawn
     * while sliding out to the same offsets, then HomeDynamicOpen goes out and flag turns false.
     */
    private void startAnimator() {
        view_bg.setVisibility(View.VISIBLE);
        sendEventBus(new EventMessage<String>(MainTabFragmentActivity.class, "HomeDynamicOpen", "HomeDynamicOpen"));
        iv_text.setVisibility(View.VISIBLE);
        iv_camera.setVisibility(View.VISIBLE);
        iv_img.setVisibility(View.VISIBLE);
        iv_video.setVisibility(View.VISIBLE);

        ObjectAnimator oatTextY = ObjectAnimator.ofFloat(iv_text, "translationY", 0f, -ViewTool.dip2px(ct, 80));
        ObjectAnimator oatTextX = ObjectAnimator.ofFloat(iv_text, "translationX", 0f, ViewTool.dip2px(ct, 5));

        ObjectAnimator oatCameraY = ObjectAnimator.ofFloat(iv_camera, "translationY", 0f, -ViewTool.dip2px(ct, 60));
        ObjectAnimator oatCameraX = ObjectAnimator.ofFloat(iv_camera, "translationX", 0f, -ViewTool.dip2px(ct, 45));

        ObjectAnimator oatImgY = ObjectAnimator.ofFloat(iv_img, "translationY", 0f, -ViewTool.dip2px(ct, 5));
        ObjectAnimator oatImgX = ObjectAnimator.ofFloat(iv_img, "translationX", 0, -ViewTool.dip2px(ct, 70));

        ObjectAnimator oatVideoY = ObjectAnimator.ofFloat(iv_video, "translationY", 0f, ViewTool.dip2px(ct, 55));
        ObjectAnimator oatVideoX = ObjectAnimator.ofFloat(iv_video, "translationX", 0f, -ViewTool.dip2px(ct, 50));

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(300);
        mAnimatorSet.playTogether(oatTextX, oatTextY, oatCameraY, oatCameraX, oatImgY, oatImgX, oatVideoY, oatVideoX);
        mAnimatorSet.start();
        flag = false;
    }

    /**
     * Fills the mine-tab badge from the user fetched by UserTool.getUser4Tab. The count is new
     * fans plus new gifts; the dot counts new visitors among at most the first six. Example: 2
     * fans and 1 gift show 3; no fans or gifts with visitors new, old, new show the dot. When both
     * are zero the badges are left as they were. The view updates are posted with runOnUiThread.
     */
    private void getMineData() {
        if (UserTool.getUser() == null)
            return;
        UserTool.getUser4Tab(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, final NewUserDomain obj) {
                if (obj != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int numbers = obj.NewFansCount + obj.NewGiftCount;
                            int points = 0;
                            if (obj.Visitors != null) {
                                List<VUserVisitor> Visitors = obj.Visitors;
                                int size = Visitors.size();
                                for (int i = 0; i < size; i++) {
                                    // Only the first six visitors count: with ten visitors, a new
                                    // seventh is never seen.
                                    if (i >= 6)
                                        break;
                                    else {
                                        VUserVisitor userInfo = Visitors.get(i);
                                        if (userInfo.IsNew) {
                                            points++;
                                        }
                                    }
                                }
                            }
                            if (numbers > 0) {
                                tv_number.setText(numbers + "");
                                tv_number.setVisibility(View.VISIBLE);
                                tv_point.setVisibility(View.GONE);
                            } else if (points > 0) {
                                tv_point.setVisibility(View.VISIBLE);
                                tv_number.setVisibility(View.GONE);
                            }

                        }
                    });
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // A failed fetch only calls setLoadProgerss(false); the badges stay as they are.
                setLoadProgerss(false);
            }
        });
    }

    /**
     * Serves pages straight from listFragment, so the pager's count and order follow that list; it
     * reads the list on each call and so needs it non-null, which holds until onDestroy.
     */
    public class MainTabViewPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        public MainTabViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int actionPool) {
            return listFragment.get(actionPool);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }

    }
}
