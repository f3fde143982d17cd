/*
 * Shows one wish posted by another user and lets the viewer report it, open the poster's profile,
 * send a gift or take the wish to start a chat. The wish id comes from the intent in intentData,
 * initUI wires the click handlers and calls loadInitData, and a successful detail request stores
 * desireInfo and calls setUI to fill the screen. The gift and take actions first pass
 * checkWishLimite, and a successful take request opens ChatActivity and closes this page.
 * desireInfo stays null until the first detail response arrives, and mParamsMap is cleared before
 * each request builds its parameters.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.GlobalCollectDomain;
import com.lanterel.jianjiao.domain.home.desire.OtherDesireInfo;
import com.lanterel.jianjiao.domain.home.desire.UserDesireInfo;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.wish.WishLeftDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.FeedbackActivity;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserSendGiftActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;

import org.xutils.view.annotation.ViewInject;

/**
 * 心愿详情页
 */
public class WishDetailActivity extends BaseFragmentActivity {
    /**
     * Top-right button; initUI makes it visible and uses it to open the report dialog.
     */
    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.iv_vedio_icon)
    ImageView iv_vedio_icon;
    @ViewInject(R.id.iv_gift1)
    ImageView iv_gift1;
    @ViewInject(R.id.iv_gift2)
    ImageView iv_gift2;
    @ViewInject(R.id.iv_gift3)
    ImageView iv_gift3;
    @ViewInject(R.id.iv_gift4)
    ImageView iv_gift4;
    @ViewInject(R.id.iv_gift5)
    ImageView iv_gift5;
    @ViewInject(R.id.tv_gift1)
    TextView tv_gift1;
    @ViewInject(R.id.tv_gift2)
    TextView tv_gift2;
    @ViewInject(R.id.tv_gift3)
    TextView tv_gift3;
    @ViewInject(R.id.tv_gift4)
    TextView tv_gift4;
    @ViewInject(R.id.tv_gift5)
    TextView tv_gift5;

    /**
     * view_make and ll_make are shown only when the wish has at least one entry in GetDesireUsers,
     * with ll_makeup holding their avatars.
     */
    @ViewInject(R.id.view_make)
    View view_make;
    @ViewInject(R.id.ll_makeup)
    LinearLayout ll_makeup;

    @ViewInject(R.id.ll_make)
    LinearLayout ll_make;
    @ViewInject(R.id.tv_makeup)
    TextView tv_makeup;

    @ViewInject(R.id.iv_sex)
    ImageView iv_sex;
    @ViewInject(R.id.tv_ages)
    TextView tv_ages;
    @ViewInject(R.id.tv_nick)
    TextView tv_nick;
    @ViewInject(R.id.tv_timeanddistance)
    TextView tv_timeanddistance;
    @ViewInject(R.id.ll_sex)
    LinearLayout ll_sex;
    @ViewInject(R.id.tv_wish_type)
    TextView tv_wish_type;

    /**
     * tv_send_gift and tv_want_make are the two actions, gated by checkWishLimite with type 0 and
     * 1 respectively.
     */
    @ViewInject(R.id.tv_send_gift)
    TextView tv_send_gift;
    @ViewInject(R.id.tv_want_make)
    TextView tv_want_make;

    @ViewInject(R.id.ll_video)
    LinearLayout ll_video;
    @ViewInject(R.id.iv_wish)
    ImageView iv_wish;

    @ViewInject(R.id.tv_wish)
    TextView tv_wish;
    @ViewInject(R.id.iv_give)
    ImageView iv_give;

    @ViewInject(R.id.tv_give)
    TextView tv_give;
    @ViewInject(R.id.ll_wish_ask)
    LinearLayout ll_wish_ask;

    @ViewInject(R.id.iv_ask)
    ImageView iv_ask;
    @ViewInject(R.id.tv_ask)
    TextView tv_ask;

    @ViewInject(R.id.tv_gift)
    TextView tv_gift;
    @ViewInject(R.id.ll_gift)
    LinearLayout ll_gift;

    /**
     * Visibility is finally set from UserInfo.IsHotToday at the end of setUI, after the sex switch
     * has also set it.
     */
    @ViewInject(R.id.iv_tip)
    ImageView iv_tip;

    /**
     * 发布的心愿ID
     */
    private String desirId;

    /**
     * Null until the detail request succeeds; the head click and checkWishLimite both return early
     * while it is null, so actions do nothing before the first load.
     */
    private OtherDesireInfo desireInfo;

    /**
     * Logged-in user read in initUI; may be null for a guest, and checkWishLimite reads
     * UserTool.getUser again before sending the viewer to login.
     */
    private NewUserDomain myinfo;


    /**
     * A message whose text is "extra_refresh" shows the gift views, logs an analytics event and
     * reloads the detail. A message whose method is "EVENT_GOTOBUYCISHU" sends the take request
     * directly, without the checks in checkWishLimite.
     */
    @Override
    protected void getEventMessage(EventMessage msg) {
        super.getEventMessage(msg);
        if ("extra_refresh".equals(msg.text)) {
            tv_send_gift.setVisibility(View.VISIBLE);
            ll_gift.setVisibility(View.VISIBLE);
            MobclickAgentUtil.onEvent(ct, "um_wish_gift");
            loadInitData();
        }
        if ("EVENT_GOTOBUYCISHU".equals(msg.method)) {
            wantMakeDesire(false);
        }
    }

    /**
     * Without an "extra_id" string the activity finishes and reports false; an empty string still
     * passes.
     */
    @Override
    protected boolean intentData() {
        desirId = preIntent.getStringExtra("extra_id");
        LogHelper.i("desirId--->" + desirId);
        if (desirId == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wish_detail);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "心愿详情");
        myinfo = UserTool.getUser();
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.group_more);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Report dialog: a guest is sent to login, otherwise FeedbackActivity opens with
                // the wish id under "extra_flag".
                DialogCommHelper.getTextDialog(ct, true, "举报心愿", null, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            Intent intent = new Intent(ct, FeedbackActivity.class);
                            intent.putExtra("extra_flag", desirId);
                            IntentTool.startActivity(intent);
                        }
                    }
                }, null);
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The profile opens only once the detail has loaded.
                if (desireInfo == null) {
                    return;
                }
                MobclickAgentUtil.onEvent(ct, "um_wish_image2");
                Intent intent = new Intent(ct, OtherProfileActivity.class);
                intent.putExtra("extra_id", desireInfo.UserInfo.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });
        // Type 1 makes checkWishLimite also apply the popular-today block, which the gift button
        // below skips.
        tv_want_make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkWishLimite(1)) {
                    wantMakeDesire(false);
                }
            }
        });
        // The whole loaded desireInfo object is passed as the extra, and checkWishLimite has
        // already ensured it is non-null.
        tv_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkWishLimite(0)) {
                    Intent intent = new Intent(ct, UserSendGiftActivity.class);
                    intent.putExtra("extra_id", desireInfo);
                    IntentTool.startActivity(intent);
                }
            }
        });

        // The tips page opens only when the global settings give a non-empty DesireTipsUrl.
        ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = MyViewTool.getGlobalSettings().DesireTipsUrl;
                if (!TextUtils.isEmpty(url))
                    IntentTool.startWebActivity(MyViewTool.getGlobalSettings().DesireTipsUrl);
            }
        });

        loadInitData();
    }


    /**
     * Returns true only when the detail is loaded, the viewer is logged in, the wish is not
     * already taken and every limit set on the wish is met. An already taken wish sends
     * "extra_finish" to ChatActivity with the poster's id, opens the chat with that user and
     * closes this page. Type 1 is also refused when the poster is popular today.
     */
    private boolean checkWishLimite(int type) {
        boolean canGetDesir = true;
        if (desireInfo == null) {
            canGetDesir = false;
        } else {
            if (myinfo == null) {
                myinfo = UserTool.getUser();
                if (myinfo == null) {
                    MyViewTool.toLogin();
                    return false;
                }

            }
            if (desireInfo.IsGet) {
                sendEventBus(new EventMessage<>(ChatActivity.class, "extra_finish", desireInfo.UserInfo.UserInfoId));
                Intent intent = new Intent(ct, ChatActivity.class);
                intent.putExtra("chat_single", desireInfo.UserInfo.UserInfoId);
                IntentTool.startActivity(intent);
                finish();
                return false;
            }
            // For a female poster and a male viewer, the dialog also suggests taking the wish and
            // sending a gift instead.
            if (desireInfo.UserInfo.IsHotToday && type == 1) {
                String content = "对方收到太多消息，今日人气太高，无法通过表明意愿的方式建立会话，你可以寻找其他今日人气还没有达到上限的用户进行搭讪";
                if (desireInfo.UserInfo.Sex == 2 && myinfo.Sex == 1) {
                    content = "对方收到太多消息，今日人气太高，无法通过表明意愿的方式建立会话，你可以寻找其他今日人气还没有达到上限的用户进行搭讪，或者通过摘下心愿并送给TA礼物的方式建立联系";
                }
                DialogCommHelper.getOneBtnDialog(ct, "提示", content, null, true, "我知道了", null);
                return false;
            }
            // errNotice builds the requirement phrase for the toast. A status counts as met when
            // it is 3 or null. Example: video and car are required with statuses 1 and 0, LimitSex
            // is 2 and the viewer's Sex is 1. The phrase goes "通过视频认证", then "通过视频认证，车辆认证", then
            // "通过视频认证，车辆认证的女性".
            String errNotice = "";
            if (desireInfo.Desire.LimitVideo) {
                if (myinfo.VideoStatus != null && myinfo.VideoStatus != 3) {
                    errNotice = errNotice + "通过视频认证";
                    canGetDesir = false;
                }
            }
            if (desireInfo.Desire.LimitCar) {
                if (myinfo.CarStatus != null && myinfo.CarStatus != 3) {
                    canGetDesir = false;
                    if (TextUtils.isEmpty(errNotice)) {
                        errNotice = "通过车辆认证";
                    } else {
                        errNotice = errNotice + "，车辆认证";
                    }
                }
            }
            // LimitSex 0 means no limit, and the switch maps 1 and 2 to the male and female words.
            // When the sex matches or there is no limit, "的人" closes the phrase. When only the sex
            // fails, the phrase is just the sex word.
            if (desireInfo.Desire.LimitSex != 0) {
                String limitesex = "";
                if (myinfo.Sex != desireInfo.Desire.LimitSex) {
                    canGetDesir = false;
                    switch (desireInfo.Desire.LimitSex) {
                        case 1:
                            limitesex = "男性";
                            break;
                        case 2:
                            limitesex = "女性";
                            break;
                    }
                    if (TextUtils.isEmpty(errNotice)) {
                        errNotice = limitesex;
                    } else {
                        errNotice = errNotice + "的" + limitesex;
                    }
                } else {
                    errNotice = errNotice + "的人";
                }
            } else {
                errNotice = errNotice + "的人";
            }
            // The toast appears only on failure, so a passing viewer sees nothing here even though
            // errNotice has been built.
            if (!canGetDesir) {
                showToast("对方仅允许" + errNotice + "实现TA的心愿");
            }
        }
        return canGetDesir;
    }

    /**
     * Fetches today's take count and the viewer's coin balance. A free take is made while
     * GetWishFreeCountEveryday minus GetDesireCountToday is positive; for example 3 - 2 = 1 takes
     * for free, while 3 - 3 = 0 asks the viewer to pay GetWishFaceCoin.
     */
    private void checkGetWish() {
        request(PathHttpApi.API_WISH_LEFT_COUNT, true, null, new INoHttpCallBack<WishLeftDomain>() {
            @Override
            public void successCallBack(int what, final WishLeftDomain result) {
                final GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
                // Nothing happens when global settings are missing, and request errors are
                // ignored.
                if (globalSettings != null) {
                    if (globalSettings.GetWishFreeCountEveryday - result.GetDesireCountToday > 0) {
                        wantMakeDesire(false);
                    } else {
                        DialogCommHelper.getTwoBtnDialog(ct, "提示", "您今天免费获取心愿的次数已经用完，是否支付" + MyViewTool.getGlobalSettings().GetWishFaceCoin + "个尖椒获取一个心愿？", true, "去支付", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // If SurplusCoin is below the price, the viewer is offered a
                                // recharge page that receives this class's simple name. Otherwise
                                // the paid take is sent with isPay true.
                                if (result.SurplusCoin < globalSettings.GetWishFaceCoin) {
                                    DialogCommHelper.getTwoBtnDialog(WishDetailActivity.this, "提示", "您的尖椒账户余额不足，是否充值？", true, "去充值", "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent in = new Intent(UiUtils.getContext(), JajoAccountActivity.class);
                                            in.putExtra("extra_string", WishDetailActivity.class.getSimpleName());
                                            IntentTool.startActivity(in);
                                        }
                                    }, null);
                                } else {
                                    wantMakeDesire(true);
                                }
                            }
                        }, null);
                    }
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, WishLeftDomain.class);
    }

    /**
     * Posts DesireId and IsPay. On success it tells WishHomeFragment through "extra_MAKE", marks
     * the local copy as taken and reloads the detail, then opens the chat with the poster and
     * finishes. Errors show nothing here.
     */
    private void wantMakeDesire(boolean isPay) {
        MobclickAgentUtil.onEvent(ct, "um_wish_achieve");
        mParamsMap.clear();
        mParamsMap.put("DesireId", desirId);
        mParamsMap.put("IsPay", isPay);
        request(PathHttpApi.API_DESIRE_HI, true, mParamsMap, new INoHttpCallBack<Integer>() {
            @Override
            public void successCallBack(int what, Integer result) {
                showToast("摘下心愿成功");
                sendEventBus(new EventMessage<>(WishHomeFragment.class, "extra_MAKE", Integer.valueOf(1)));
                desireInfo.IsGet = true;
                tv_want_make.setText("进入对话");
                loadInitData();
                Intent intent = new Intent(ct, ChatActivity.class);
                intent.putExtra("chat_single", desireInfo.UserInfo.UserInfoId);
                IntentTool.startActivity(intent);
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
            }
        }, Integer.class);
    }

    /**
     * UI 数据展示
     */
    @Override
    protected void setUI() {
        // setUI reads desireInfo without null checks and is called only after loadInitData has
        // confirmed it is non-null. The head image path gets a resize query for a 166 by 166 fill.
        BitmapHelp.display(ct, iv_head, MyViewTool.imagePath(desireInfo.UserInfo.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
        // A verified poster gets the video badge, and an unverified one gets the tips entry
        // instead.
        if (desireInfo.UserInfo.IsVideo) {
            iv_vedio_icon.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.GONE);
        } else {
            iv_vedio_icon.setVisibility(View.GONE);
            ll_video.setVisibility(View.VISIBLE);
        }
        // Only the first five gifts get a slot, but the header total adds every gift's Count. For
        // example, counts 2, 1 and 3 fill three slots and give "收到的礼物（6）".
        int size = desireInfo.Gifts == null ? 0 : desireInfo.Gifts.size();
        if (desireInfo.Gifts != null && size > 0) {
            int count = 0;
            for (int i = 0; i < size; i++) {
                count = count + desireInfo.Gifts.get(i).Count;
                if (i == 0) {
                    tv_gift1.setVisibility(View.VISIBLE);
                    BitmapHelp.display(ct, iv_gift1, desireInfo.Gifts.get(i).ImgUrl);
                    tv_gift1.setText(desireInfo.Gifts.get(i).Count + "");
                } else if (i == 1) {
                    tv_gift2.setVisibility(View.VISIBLE);
                    BitmapHelp.display(ct, iv_gift2, desireInfo.Gifts.get(i).ImgUrl);
                    tv_gift2.setText(desireInfo.Gifts.get(i).Count + "");
                } else if (i == 2) {
                    tv_gift3.setVisibility(View.VISIBLE);
                    BitmapHelp.display(ct, iv_gift3, desireInfo.Gifts.get(i).ImgUrl);
                    tv_gift3.setText(desireInfo.Gifts.get(i).Count + "");
                } else if (i == 3) {
                    tv_gift4.setVisibility(View.VISIBLE);
                    BitmapHelp.display(ct, iv_gift4, desireInfo.Gifts.get(i).ImgUrl);
                    tv_gift4.setText(desireInfo.Gifts.get(i).Count + "");
                } else if (i == 4) {
                    tv_gift5.setVisibility(View.VISIBLE);
                    BitmapHelp.display(ct, iv_gift5, desireInfo.Gifts.get(i).ImgUrl);
                    tv_gift5.setText(desireInfo.Gifts.get(i).Count + "");
                }
            }
            tv_gift.setText("收到的礼物（" + count + "）");
        } else {
            tv_gift.setVisibility(View.GONE);
            ll_gift.setVisibility(View.GONE);
        }
        if (desireInfo.GetDesireUsers == null || desireInfo.GetDesireUsers.size() == 0) {
            view_make.setVisibility(View.GONE);
            ll_make.setVisibility(View.GONE);
        } else {
            ll_make.setVisibility(View.VISIBLE);
            view_make.setVisibility(View.VISIBLE);
            // Avatars are sized 27dp; the text gives the count of users who offered to fulfil the
            // wish.
            MyViewTool.setAvatarUserBase(UiUtils.dip2px(27), ll_makeup, desireInfo.GetDesireUsers);
            tv_makeup.setText("等" + desireInfo.GetDesireUsers.size() + "人有意愿为TA实现心愿");
        }
        tv_nick.setText(desireInfo.UserInfo.NickName);
        MyViewTool.setSexBackGround(ll_sex, iv_sex, desireInfo.UserInfo.Sex);
        tv_ages.setText(desireInfo.UserInfo.Age + "");
        // Distance runs from the stored current location, passed as longitude then latitude, to
        // the poster's Lng and Lat, and is shown next to the last active time.
        CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
        tv_timeanddistance.setText(FormatTool.getActiveTime(desireInfo.UserInfo.LoginTime) + " | 距离" + FormatTool.formatDistance(BaiduDistanceTool.Distance(lp.lon, lp.lat, desireInfo.UserInfo.Lng, desireInfo.UserInfo.Lat)));

        if (TextUtils.isEmpty(desireInfo.Desire.DesireType)) {
            tv_wish_type.setText("发布了一个心愿");
        } else {
            // Only the wish-type word is coloured inside the sentence.
            tv_wish_type.setText(FormatTool.setPartTextColor("发布了一个" + desireInfo.Desire.DesireType + "的心愿", desireInfo.Desire.DesireType, "#3385ff"));
        }

        // A male poster hides the gift button; a female poster shows it only to a male viewer. A
        // guest, or a Sex value other than 1 or 2, leaves the views as they were.
        switch (desireInfo.UserInfo.Sex) {
            case 1:
                iv_wish.setBackgroundResource(R.drawable.icon_heart_male_3x);
                iv_give.setBackgroundResource(R.drawable.icon_wine_glass_3x);
                iv_ask.setBackgroundResource(R.drawable.icon_require_male);


                tv_send_gift.setVisibility(View.GONE);
                iv_tip.setVisibility(View.GONE);
                break;
            case 2:
                iv_wish.setBackgroundResource(R.drawable.icon_heart_female_3x);
                iv_give.setBackgroundResource(R.drawable.icon_mouse_3x);
                iv_ask.setBackgroundResource(R.drawable.icon_require_female);
                if (myinfo != null)
                    if (myinfo.Sex == 1) {
                        tv_send_gift.setVisibility(View.VISIBLE);
                        iv_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_send_gift.setVisibility(View.GONE);
                        iv_tip.setVisibility(View.GONE);
                    }
                break;
        }

        tv_wish.setText(desireInfo.Desire.Content);
        tv_give.setText(desireInfo.Desire.DesireWayContent);

        // The requirement text lists car, then video, then sex, joined with "，". For example, all
        // three limits with LimitSex 2 give "通过车辆认证，通过视频认证，仅限女性". Any LimitSex other than 0 or 1
        // is shown as female-only.
        StringBuilder builder = new StringBuilder();
        if (desireInfo.Desire.LimitCar) {
            builder.append("通过车辆认证");
        }
        if (desireInfo.Desire.LimitVideo) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("，");
            }
            builder.append("通过视频认证");

        }
        if (desireInfo.Desire.LimitSex != 0) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("，");
            }
            if (desireInfo.Desire.LimitSex == 1) {
                builder.append("仅限男性");
            } else {
                builder.append("仅限女性");
            }
        }
        // With no limits set, the whole requirement row is hidden.
        if (TextUtils.isEmpty(builder.toString())) {
            ll_wish_ask.setVisibility(View.GONE);
        }
        tv_ask.setText(builder.toString());
        if (desireInfo.UserInfo.IsHotToday) {
            iv_tip.setVisibility(View.VISIBLE);
        } else {
            iv_tip.setVisibility(View.GONE);
        }
        // A taken wish hides the gift button and relabels the take button, and checkWishLimite
        // then turns a tap on it into opening the chat.
        if (desireInfo.IsGet) {
            tv_send_gift.setVisibility(View.GONE);
            tv_want_make.setText("进入对话");
        }
    }

    /**
     * Runs on first display, after the "extra_refresh" event and after a successful take. Each
     * successful load sends "extra_view" to WishHomeFragment.
     */
    @Override
    protected void loadInitData() {
        mParamsMap.clear();
        mParamsMap.put("DesireId", desirId);
        setLoadProgerss(true);
        request(PathHttpApi.API_DESIRE_DETAIL, false, mParamsMap, new INoHttpCallBack<UserDesireInfo>() {
            @Override
            public void successCallBack(int what, UserDesireInfo result) {
                desireInfo = result.DesireInfo;
                if (desireInfo != null) {
                    setUI();
                    setProgerssDismiss();
                    //用于更新心愿社区的view数
                    sendEventBus(new EventMessage<>(WishHomeFragment.class, "extra_view", Integer.valueOf(1)));
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Error status 10004 closes the page; any other error only hides the progress
                // indicator.
                if (obj.Status == 10004) {
                    finish();
                }
                setProgerssDismiss();
            }
        }, UserDesireInfo.class);
    }
}
