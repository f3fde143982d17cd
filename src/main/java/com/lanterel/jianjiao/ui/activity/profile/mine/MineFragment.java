/*
 * The "mine" tab: it fetches the signed-in user's profile through UserTool.getUser4Tab, caches it
 * in the static userDomain, and setUI then fills the header, level row, badge counts and four
 * verification rows from it. initUI wires the click handlers once and builds the server-configured
 * menu rows. A load is started by onFragmentVisible when nothing is cached, by onActivityCreated
 * on restore, and by an "event_refresh" event. Each change to countDomain is posted as an
 * "extra_minedomain" event to MainTabFragmentActivity. onStop clears the cache, so the next
 * visible call reloads.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.action.ActionTool;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.DeviceInfoTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.GlobalCollectDomain;
import com.lanterel.jianjiao.domain.global.UserCenterMenuDomain;
import com.lanterel.jianjiao.domain.home.MineCountDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.profile.InvitationFriendActivity;
import com.lanterel.jianjiao.ui.activity.profile.MyAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.SettingHomeActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.AuthenticationActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.FriendsFActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.MyFriendsFActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.scrollview.HeadZoomScrollView;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.SharedPreferencesTool;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {
    @ViewInject(R.id.damp_view)
    HeadZoomScrollView damp_view;
    @ViewInject(R.id.iv_headbg)
    ImageView iv_headbg;
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.tv_nick)
    TextView tv_nick;

    @ViewInject(R.id.tv_friend_count)
    TextView tv_friend_count;

    @ViewInject(R.id.tv_account_count)
    TextView tv_account_count;
    @ViewInject(R.id.ll_friends)
    LinearLayout ll_friends;
    @ViewInject(R.id.ll_account)
    LinearLayout ll_account;
    @ViewInject(R.id.ll_weal)
    LinearLayout ll_weal;
    @ViewInject(R.id.ll_visitor)
    LinearLayout ll_visitor;
    @ViewInject(R.id.ll_invite)
    LinearLayout ll_invite;
    @ViewInject(R.id.ll_setting)
    LinearLayout ll_setting;
    @ViewInject(R.id.tv_identy)
    TextView tv_identy;
    @ViewInject(R.id.tv_vedio)
    TextView tv_vedio;
    @ViewInject(R.id.iv_identy)
    ImageView iv_identy;
    @ViewInject(R.id.iv_vedio)
    ImageView iv_vedio;
    @ViewInject(R.id.ll_identy)
    LinearLayout ll_identy;

    @ViewInject(R.id.ll_vedio)
    LinearLayout ll_vedio;
    @ViewInject(R.id.ll_heads)
    LinearLayout ll_heads;
    @ViewInject(R.id.tv_career)
    TextView tv_career;
    @ViewInject(R.id.iv_career)
    ImageView iv_career;
    @ViewInject(R.id.tv_car)
    TextView tv_car;
    @ViewInject(R.id.iv_car)
    ImageView iv_car;

    @ViewInject(R.id.ll_career)
    LinearLayout ll_career;


    @ViewInject(R.id.ll_car)
    LinearLayout ll_car;


    @ViewInject(R.id.tv_charm)
    TextView tv_charm;
    @ViewInject(R.id.iv_charm)
    ImageView iv_charm;
    @ViewInject(R.id.tv_charm_left)
    TextView tv_charm_left;
    @ViewInject(R.id.ll_level)
    View ll_level;

    @ViewInject(R.id.ll_group_add_menu)
    LinearLayout ll_group_add_menu;
    /**
     * Badge totals shared with the tab host. number is set in setUI to new fans plus new gifts,
     * and the friends and account taps subtract their share. point is set from setAvatarSocketList
     * and reset to 0 by the visitor tap.
     */
    private MineCountDomain countDomain = new MineCountDomain();
    /**
     * Static cache of the last fetched profile, shared by every instance of this class. null means
     * a reload is needed: onFragmentVisible loads only when it is null, and onStop and a detached
     * setUI reset it.
     */
    public static NewUserDomain userDomain;

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Skips all work until viewRoot has been set in onCreateView.
        if (viewRoot != null) {
            if (UserTool.getUser() != null) {
                // A cached profile suppresses the fetch. Because onStop nulls the cache, returning
                // to the tab after the host was stopped fetches again.
                if (userDomain == null) {
                    setLoadProgerss(true);
                    loadInitData();
                }

            } else {
                //去登陆
                IntentTool.startActivity(LoginActivity.class);
            }
            // Only for users with Sex == 2. If the "TYPE_FULI" preference is still false
            // (default), the scroll view is reset to the top before the guide for that key is
            // started.
            if (UserTool.getUser() != null && UserTool.getUser().Sex == 2) {
                boolean isVisit = (boolean) SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "TYPE_FULI", false);
                //没有访问过
                if (!isVisit && damp_view != null) {
                    damp_view.scrollTo(0, 0);
                }
                MyViewTool.startGuideActivity("TYPE_FULI");
            }


        }
    }

    @Override
    protected void loadInitData() {

        // On success the profile goes into both the static cache and UserTool before setUI draws
        // it. On error only the progress is turned off, so userDomain stays null and the next
        // visible call retries.
        UserTool.getUser4Tab(new INoHttpCallBack<NewUserDomain>() {

            @Override
            public void successCallBack(int what, NewUserDomain obj) {
                userDomain = obj;
                UserTool.updateUserDomain(obj);
                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                setLoadProgerss(false);
            }
        });


    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mine, null);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so that the viewRoot check in onFragmentVisible can see that the view exists.
        viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        return viewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation from saved state, a logged-in user's profile is fetched at once, without
        // consulting the static cache.
        if (savedInstanceState != null) {
            if (TAG.contains(MineFragment.class.getSimpleName()))
                LogHelper.i("lxh:MineFragment:savedInstanceState");
            //是否登录过
            if (UserTool.getUser() != null) {
                setLoadProgerss(true);
                loadInitData();
            }

        }
    }

    @Override
    protected void initUI() {
        damp_view.setZoomView(iv_headbg);
        int pw = DeviceInfoTool.getDeviceInfo(getActivity()).width;
        // The header background keeps a 720:536 ratio to the device width, with integer division.
        // For example, width 1080 gives 1080 * 536 / 720 = 804 px.
        int th = pw * 536 / 720;
        // The cast requires iv_headbg's parent in fragment_mine to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_headbg.getLayoutParams();
        lp.height = th;
        iv_headbg.setLayoutParams(lp);
        //中间姓名最大宽度
        double maxwidth = DensityUtil.getScreenWidth() * 0.55;
        tv_nick.setMaxWidth((int) maxwidth);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的主页
                IntentTool.startActivity(MineProfileActivity.class);
            }
        });

        ll_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                    return;
                }

                // Subtracting here assumes setUI already ran. It is skipped when nothing is cached
                // or when an earlier tap already hid the badge.
                if (userDomain != null && tv_friend_count.getVisibility() == View.VISIBLE) {
                    // Removes the fans share from the combined badge and posts it. For example,
                    // number 5 from 3 fans + 2 gifts becomes 2.
                    countDomain.number = countDomain.number - userDomain.NewFansCount;
                    sendEventBus(new EventMessage(MainTabFragmentActivity.class, "extra_minedomain", countDomain));
                }

                Intent in = new Intent(UiUtils.getContext(), MyFriendsFActivity.class);
                // Hiding the badge here makes the visibility check above fail on the next tap, so
                // the fans count is subtracted only once per setUI.
                tv_friend_count.setVisibility(View.GONE);
                // The extra is decided from UserTool's user, not from the cached userDomain.
                if (UserTool.getUser().NewFansCount != null && UserTool.getUser().NewFansCount > 0) {
                    in.putExtra("extra_fans", true);
                }
                goActivity(in);
            }
        });
        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the friends click, this has no login check and reads the cached
                // userDomain when one is present.
                if (userDomain != null) {
                    // Removes the gift share from the combined badge and posts the new total to
                    // the tab host.
                    countDomain.number = countDomain.number - userDomain.NewGiftCount;
                    sendEventBus(new EventMessage(MainTabFragmentActivity.class, "extra_minedomain", countDomain));
                }
                IntentTool.startActivity(MyAccountActivity.class);
            }
        });
        //福利商城
        ll_weal.setVisibility(View.GONE);
        GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
        if (globalSettings != null) {
            ll_weal.setVisibility(globalSettings.IsShowMall ? View.VISIBLE : View.GONE);


        }


        ll_weal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
                // Global settings are read again at tap time to get MallUrl.
                MyViewTool.toH5Activi(globalSettings.MallUrl, "");
            }
        });
        ll_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the visitor row clears the visitor point and posts it before opening the
                // screen.
                countDomain.point = 0;
                sendEventBus(new EventMessage(MainTabFragmentActivity.class, "extra_minedomain", countDomain));
                goActivity(FriendsFActivity.class);
            }
        });
        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(InvitationFriendActivity.class);
            }
        });
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() != null) {
                    IntentTool.startActivity(SettingHomeActivity.class);
                } else {
                    IntentTool.startActivity(LoginActivity.class);
                }
            }
        });

        ll_vedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转视频认证页面
                MyViewTool.intentToVideoAuth();


            }
        });


        ll_career.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyViewTool.intentToCareerAuth();
            }
        });



        ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转车辆认证页面
                MyViewTool.intentToCarAuth();
            }
        });





        ll_identy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转身份认证页面
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                    return;
                }
                // Status 3 is the state that setUI shows as verified. In that state the tap opens
                // nothing.
                if (UserTool.getUser().VerifyStatus != 3) {
                    IntentTool.startActivity(AuthenticationActivity.class);
                }
            }
        });

        setAddMenu();


    }

    /**
     * Clears and hides the container first, so repeated calls do not stack duplicate rows. It is
     * shown only for a non-empty UserCenterMenu list. Each entry becomes one inflated row that
     * opens its Uri through ActionTool.goActivityByScheme.
     */
    private void setAddMenu() {
        ll_group_add_menu.removeAllViews();
        ll_group_add_menu.setVisibility(View.GONE);
        GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
        if (globalSettings != null && globalSettings.UserCenterMenu != null && globalSettings.UserCenterMenu.size() != 0) {
            ll_group_add_menu.setVisibility(View.VISIBLE);
            for (final UserCenterMenuDomain centerMenuDomain : globalSettings.UserCenterMenu) {
                View menuView = View.inflate(UiUtils.getContext(), R.layout.item_profile_fragment_add_menu, null);
                TextView tv_name = (TextView) menuView.findViewById(R.id.tv_name);
                TextView tv_desc = (TextView) menuView.findViewById(R.id.tv_desc);
                ImageView iv_icon = (ImageView) menuView.findViewById(R.id.iv_icon);

                tv_name.setText("" + centerMenuDomain.Name);
                tv_desc.setText("" + centerMenuDomain.Description);

                // A null or empty Icon makes the icon INVISIBLE rather than GONE, so it still
                // takes its space and the texts stay aligned across rows.
                if (!TextUtils.isEmpty(centerMenuDomain.Icon)) {

                    BitmapHelp.display(UiUtils.getContext(), iv_icon, centerMenuDomain.Icon, R.drawable.default_head);
                    iv_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_icon.setVisibility(View.INVISIBLE);

                }

                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionTool.goActivityByScheme(centerMenuDomain.Uri);
                    }
                });
                ll_group_add_menu.addView(menuView);


            }
        }
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        LogHelper.e("mine push msg:" + message.method);
        // Only the "event_refresh" method reloads. Unlike the visible path, it shows no progress
        // and ignores the cache.
        if ("event_refresh".equals(message.method)) {
            loadInitData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the cache forces a fresh fetch at the next onFragmentVisible.
        userDomain = null;
    }

    @Override
    protected void setUI() {
        // If the response arrives after the fragment is detached, it is dropped and the cache
        // cleared, so the next visible call fetches again.
        if (!isAdded()) {
            userDomain = null;
            return;
        }
        // Combined badge number, for example 3 new fans + 2 new gifts = 5. It is posted together
        // with point further down.
        countDomain.number = userDomain.NewFansCount + userDomain.NewGiftCount;
        // The background image is applied asynchronously through a SimpleTarget. The loaded bitmap
        // is rewrapped with this fragment's resources and set as the view background.
        BitmapHelp.display(userDomain.BackgroundImg, new SimpleTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                if (resource != null)
                    iv_headbg.setBackground(new BitmapDrawable(getResources(), resource.getBitmap()));
            }
        }, false);
        String headImg = UserTool.getVisibleHead();
        // The head URL gets a resize suffix requesting a 166×166 fill before it is displayed.
        BitmapHelp.displayBound(UiUtils.getContext(), iv_head, MyViewTool.imagePath(headImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"));
        tv_friend_count.setVisibility(userDomain.NewFansCount > 0 ? View.VISIBLE : View.GONE);
        tv_friend_count.setText("" + userDomain.NewFansCount);
        // ll_heads and Visitors go to setAvatarSocketList, and its return value becomes point,
        // which is sent in the event on the next line.
        countDomain.point = MyViewTool.setAvatarSocketList(ll_heads, userDomain.Visitors);
        sendEventBus(new EventMessage(MainTabFragmentActivity.class, "extra_minedomain", countDomain));
        tv_nick.setText(userDomain.NickName);
        if (MyViewTool.getGlobalSettings() != null) {
            tv_charm.setText(MyViewTool.getGlobalSettings().CarLogoHost);
        }
        // UserLevel is dereferenced three times here and below, so the profile must carry it.
        BitmapHelp.display(UiUtils.getContext(), iv_charm, userDomain.UserLevel.LevelImg);
        tv_charm.setText(userDomain.UserLevel.LevelName);

        // The unit word depends on Sex: 1 gives 财富值, anything else 魅力值. For example, Sex 1 with
        // LevelupLeft 120 yields "距离下一等级还差120个财富值".
        String valueType = "魅力值";
        if (userDomain.Sex == 1) {
            valueType = "财富值";
        }
        // The listener reads userDomain at tap time and does nothing once the cache has been
        // cleared. Sex 1 opens RicheUrl, any other value opens CharmUrl.
        ll_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
                if (userDomain == null) {
                    return;
                }
                if (userDomain.Sex == 1) {
                    IntentTool.startWebActivity(globalSettings.RicheUrl);
                } else {
                    IntentTool.startWebActivity(globalSettings.CharmUrl);
                }
            }
        });

        tv_charm_left.setText("距离下一等级还差" + userDomain.UserLevel.LevelupLeft + "个" + valueType);
        // Sex 1 shows the car verification row and hides career; every other value shows career
        // and hides car.
        if (userDomain.Sex == 1) {
            ll_car.setVisibility(View.VISIBLE);
            ll_career.setVisibility(View.GONE);
        } else {
            ll_car.setVisibility(View.GONE);
            ll_career.setVisibility(View.VISIBLE);
        }

        tv_account_count.setVisibility(userDomain.NewGiftCount > 0 ? View.VISIBLE : View.GONE);
        tv_account_count.setText(String.valueOf(userDomain.NewGiftCount));

        // Only codes 0, 2, 3 and 4 are handled. Any other value, 1 included, leaves the row's
        // previous text, color and icon untouched. The three switches below follow the same rule.
        switch (userDomain.VideoStatus) {

            case 0://未提交
                tv_vedio.setText("视频未认证");
                tv_vedio.setTextColor(Color.parseColor("#b0b3c1"));
                iv_vedio.setBackgroundResource(R.drawable.icon_video_disagreement);
                break;
            case 2://审核中
                tv_vedio.setText("视频认证中");
                tv_vedio.setTextColor(Color.parseColor("#222231"));
                iv_vedio.setBackgroundResource(R.drawable.icon_video_inauthentication_3x);
                break;
            case 3://审核成功
                tv_vedio.setText("视频已认证");
                tv_vedio.setTextColor(Color.parseColor("#222231"));
                iv_vedio.setBackgroundResource(R.drawable.icon_video_agreement_3x);
                break;
            case 4://审核失败
                tv_vedio.setText("视频认证失败");
                tv_vedio.setTextColor(Color.parseColor("#b0b3c1"));
                iv_vedio.setBackgroundResource(R.drawable.icon_video_disagreement);
                break;
        }

        switch (userDomain.CareerStatus) {

            case 0://未提交
                tv_career.setText("职业未认证");
                tv_career.setTextColor(Color.parseColor("#b0b3c1"));
                iv_career.setBackgroundResource(R.drawable.icon_profession_disagreement);
                break;
            case 2://审核中
                tv_career.setText("职业认证中");
                tv_career.setTextColor(Color.parseColor("#222231"));
                iv_career.setBackgroundResource(R.drawable.icon_profession_inauthentication_3x);
                break;
            case 3://审核成功
                tv_career.setText("职业已认证");
                tv_career.setTextColor(Color.parseColor("#222231"));
                iv_career.setBackgroundResource(R.drawable.icon_profession_agreemen);
                break;
            case 4://审核失败
                tv_career.setText("职业认证失败");
                tv_career.setTextColor(Color.parseColor("#b0b3c1"));
                iv_career.setBackgroundResource(R.drawable.icon_profession_disagreement);
                break;
        }
        switch (userDomain.CarStatus) {

            case 0://未提交
                tv_car.setText("车辆未认证");
                tv_car.setTextColor(Color.parseColor("#b0b3c1"));
                iv_car.setBackgroundResource(R.drawable.icon_car_disagreement);
                break;
            case 2://审核中
                tv_car.setText("车辆认证中");
                tv_car.setTextColor(Color.parseColor("#222231"));
                iv_car.setBackgroundResource(R.drawable.icon_car_inauthentication_3x);
                break;
            case 3://审核成功
                tv_car.setText("车辆已认证");
                tv_car.setTextColor(Color.parseColor("#222231"));
                iv_car.setBackgroundResource(R.drawable.icon_car_agreemen);
                break;
            case 4://审核失败
                tv_car.setText("车辆认证失败");
                tv_car.setTextColor(Color.parseColor("#b0b3c1"));
                iv_car.setBackgroundResource(R.drawable.icon_car_disagreement);
                break;
        }

        switch (userDomain.VerifyStatus) {

            case 0://未提交
                tv_identy.setText("身份未认证");
                tv_identy.setTextColor(Color.parseColor("#b0b3c1"));
                iv_identy.setBackgroundResource(R.drawable.icon_id_disagreement);
                break;
            case 2://审核中
                tv_identy.setText("身份认证中");
                tv_identy.setTextColor(Color.parseColor("#222231"));
                iv_identy.setBackgroundResource(R.drawable.icon_id_inauthentication_3x);
                break;
            case 3://审核成功
                tv_identy.setText("身份已认证");
                tv_identy.setTextColor(Color.parseColor("#222231"));
                iv_identy.setBackgroundResource(R.drawable.icon_id_agreement);
                break;
            case 4://审核失败
                tv_identy.setText("身份认证失败");
                tv_identy.setTextColor(Color.parseColor("#b0b3c1"));
                iv_identy.setBackgroundResource(R.drawable.icon_id_disagreement);
                break;
        }

        // The progress started by the callers is dismissed only on this success path; the error
        // path turns it off in loadInitData.
        setProgerssDismiss();
    }
}
