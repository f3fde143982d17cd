/*
 * Shows another user's profile, picked by the id in the launching intent, and lets the viewer act
 * on it: follow, chat, send gifts, blacklist or report, invite the owner to fill in missing
 * sections, play their voice signature and share the viewer's own wishes. initUI wires the fixed
 * click listeners and then calls loadInitData, whose async fetch stores the result in userDomain
 * and calls setUI to fill every section. Nearly every handler reads userDomain, so they rely on
 * that first load having finished. Bus events handled in getEventMessage drive the rest: the
 * finished voice download, reload requests, album previews, submitted evaluations and
 * scream-volume results. Voice playback goes through one MediaPlayer that startPlay creates lazily
 * and stopPlay releases.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.title.StatusbarUtils;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.http.HttpService;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.domain.profile.UserTopicDomain;
import com.lanterel.jianjiao.domain.user.VAlbums;
import com.lanterel.jianjiao.domain.user.VDesires;
import com.lanterel.jianjiao.domain.user.VEvaluates;
import com.lanterel.jianjiao.domain.user.VUserTopic;
import com.lanterel.jianjiao.domain.wish.UserDesireDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewAlbumActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.OtherAnswerQuestionListActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateOtherActivity;
import com.lanterel.jianjiao.ui.adapter.ProfileDesirAdapter;
import com.lanterel.jianjiao.ui.adapter.ProfileReceiveGiftAdapter;
import com.lanterel.jianjiao.ui.adapter.RecycleAlbumAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogChatHelper;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.lanterel.jianjiao.ui.widgets.MyGridView;
import com.lanterel.jianjiao.ui.widgets.MyListView;
import com.lanterel.jianjiao.ui.widgets.MyRecycleView;
import com.lanterel.jianjiao.ui.widgets.MyScrollView;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.galbefen.sdk.tool.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class OtherProfileActivity extends BaseFragmentActivity {

    @ViewInject(R.id.sv_main)
    MyScrollView sv_main;

    @ViewInject(R.id.ll_dynamicline)
    LinearLayout ll_dynamicline;

    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;

    /**
     * The voice-signature block uses three rows that setUI and the playback methods switch
     * between. ll_norecord is the invite row shown when the user has no voice sign. ll_record is
     * the idle play button showing the duration. ll_recordplay is shown while audio plays.
     */
    @ViewInject(R.id.ll_norecord)
    LinearLayout ll_norecord;
    @ViewInject(R.id.ll_record)
    LinearLayout ll_record;
    @ViewInject(R.id.ll_recordplay)
    LinearLayout ll_recordplay;
    /**
     * This spinner replaces iv_play while the voice file is downloading; startLoadingVoice swaps
     * the two.
     */
    @ViewInject(R.id.iv_loading_loading)
    ImageView iv_loading_loading;
    @ViewInject(R.id.iv_play)
    ImageView iv_play;

    /**
     * tv_send_gift and tv_send run the same gift logic. setUI hides both when gifting is not
     * offered for this pair of users.
     */
    @ViewInject(R.id.tv_send_gift)
    TextView tv_send_gift;

    @ViewInject(R.id.recyclerview)
    MyRecycleView recyclerview;

    @ViewInject(R.id.listview_wishes)
    MyListView listview_wishes;

    @ViewInject(R.id.ll_share_wish)
    LinearLayout ll_share_wish;

    @ViewInject(R.id.ll_dynamics)
    LinearLayout ll_dynamics;
    /**
     * This frame holds the video preview and is only made visible by setUI when the profile's
     * VideoStatus is 3. Tapping it follows the same path as tv_vedio_action.
     */
    @ViewInject(R.id.fl_pre)
    FrameLayout fl_pre;
    @ViewInject(R.id.tv_sendpack)
    TextView tv_sendpack;

    @ViewInject(R.id.tv_nopack)
    TextView tv_nopack;
    @ViewInject(R.id.ll_packline)
    LinearLayout ll_packline;

    @ViewInject(R.id.view_comment_divider)
    View view_comment_divider;

    @ViewInject(R.id.ll_interview)
    LinearLayout ll_interview;

    @ViewInject(R.id.tv_nogift)
    TextView tv_nogift;
    @ViewInject(R.id.ll_gift)
    LinearLayout ll_gift;

    /**
     * The title bar's background alpha is driven by the scroll listener in initUI, so it fades in
     * over the first 75dp of scrolling.
     */
    @ViewInject(R.id.rl_title)
    LinearLayout rl_title;
    /**
     * This spacer view is handed to StatusbarUtils.setNavigationBar in initUI.
     */
    @ViewInject(R.id.tv_navigation_hight)
    View tv_navigation_hight;
    @ViewInject(R.id.tv_nowish)
    TextView tv_nowish;

    @ViewInject(R.id.tv_pubwish)
    TextView tv_pubwish;

    @ViewInject(R.id.tv_dynamic_content)
    TextView tv_dynamic_content;

    @ViewInject(R.id.ll_invite_topic)
    LinearLayout ll_invite_topic;

    @ViewInject(R.id.tv_invite_topic)
    TextView tv_invite_topic;
    @ViewInject(R.id.tv_topic)
    TextView tv_topic;

    @ViewInject(R.id.tag_body)
    TagCloudLayout tag_body;

    @ViewInject(R.id.ll_weight)
    LinearLayout ll_weight;
    @ViewInject(R.id.tv_weight)
    TextView tv_weight;

    @ViewInject(R.id.ll_career)
    LinearLayout ll_career;
    @ViewInject(R.id.tv_career)
    TextView tv_career;

    @ViewInject(R.id.ll_income)
    LinearLayout ll_income;
    @ViewInject(R.id.tv_income)
    TextView tv_income;

    @ViewInject(R.id.ll_spend)
    LinearLayout ll_spend;
    @ViewInject(R.id.tv_spend)
    TextView tv_spend;

    @ViewInject(R.id.ll_life)
    LinearLayout ll_life;
    @ViewInject(R.id.tv_life)
    TextView tv_life;

    @ViewInject(R.id.tag_emotion)
    TagCloudLayout tag_emotion;
    @ViewInject(R.id.tv_emotion)
    TextView tv_emotion;

    @ViewInject(R.id.ll_friend)
    LinearLayout ll_friend;
    @ViewInject(R.id.tv_friend)
    TextView tv_friend;

    @ViewInject(R.id.ll_tosex)
    LinearLayout ll_tosex;
    @ViewInject(R.id.tv_tosex)
    TextView tv_tosex;

    @ViewInject(R.id.ll_tolove)
    LinearLayout ll_tolove;
    @ViewInject(R.id.tv_tolove)
    TextView tv_tolove;

    @ViewInject(R.id.ll_emotion)
    LinearLayout ll_emotion;
    @ViewInject(R.id.tv_change)
    TextView tv_change;

    @ViewInject(R.id.tag_skills)
    TagCloudLayout tag_skills;
    @ViewInject(R.id.tv_skills)
    TextView tv_skills;

    @ViewInject(R.id.tag_wantskills)
    TagCloudLayout tag_wantskills;
    @ViewInject(R.id.tv_wantskills)
    TextView tv_wantskills;

    @ViewInject(R.id.ll_wantskills)
    LinearLayout ll_wantskills;
    @ViewInject(R.id.ll_skill)
    LinearLayout ll_skill;

    @ViewInject(R.id.ll_addr)
    LinearLayout ll_addr;
    @ViewInject(R.id.ll_star)
    LinearLayout ll_star;
    @ViewInject(R.id.ll_high)
    LinearLayout ll_high;

    @ViewInject(R.id.iv_bg)
    ImageView iv_bg;
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.iv_dynamics)
    ImageView iv_dynamics;
    @ViewInject(R.id.iv_more)
    ImageView iv_more;
    @ViewInject(R.id.tv_tags)
    TextView tv_tags;
    @ViewInject(R.id.tv_care)
    TextView tv_care;
    @ViewInject(R.id.tv_send)
    TextView tv_send;
    @ViewInject(R.id.tv_chat)
    TextView tv_chat;
    @ViewInject(R.id.tv_ages)
    TextView tv_ages;
    @ViewInject(R.id.iv_vedio_icon)
    ImageView iv_vedio_icon;

    @ViewInject(R.id.tv_seconds)
    TextView tv_seconds;
    @ViewInject(R.id.tv_playtime)
    TextView tv_playtime;
    @ViewInject(R.id.ll_sex)
    LinearLayout ll_sex;
    @ViewInject(R.id.iv_sex)
    ImageView iv_sex;

    @ViewInject(R.id.iv_pre)
    ImageView iv_pre;

    @ViewInject(R.id.tv_nick)
    TextView tv_nick;
    @ViewInject(R.id.iv_charm)
    ImageView iv_charm;

    @ViewInject(R.id.tv_zhiye)
    TextView tv_zhiye;
    @ViewInject(R.id.tv_zhiye_status)
    TextView tv_zhiye_status;
    @ViewInject(R.id.iv_zhiye)
    ImageView iv_zhiye;

    @ViewInject(R.id.tv_car_name)
    TextView tv_car_name;
    @ViewInject(R.id.tv_car)
    TextView tv_car;
    @ViewInject(R.id.tv_car_action)
    TextView tv_car_action;
    @ViewInject(R.id.iv_car)
    ImageView iv_car;

    @ViewInject(R.id.iv_identy)
    ImageView iv_identy;
    @ViewInject(R.id.tv_identy)
    TextView tv_identy;
    @ViewInject(R.id.ll_identy)
    LinearLayout ll_identy;

    @ViewInject(R.id.tv_vedio)
    TextView tv_vedio;
    @ViewInject(R.id.tv_vedio_action)
    TextView tv_vedio_action;
    @ViewInject(R.id.iv_vedio)
    ImageView iv_vedio;

    @ViewInject(R.id.tv_identy_action)
    TextView tv_identy_action;
    @ViewInject(R.id.tv_aboutme)
    TextView tv_aboutme;

    @ViewInject(R.id.ll_car)
    LinearLayout ll_car;

    //车辆认证

    @ViewInject(R.id.ll_car_main)
    LinearLayout ll_car_main;
    @ViewInject(R.id.iv_car_logo)
    ImageView iv_car_logo;

    @ViewInject(R.id.ll_zhiye)
    LinearLayout ll_zhiye;

    @ViewInject(R.id.tv_comment_action)
    TextView tv_comment_action;
    @ViewInject(R.id.tv_comment)
    TextView tv_comment;

    @ViewInject(R.id.tag_comment)
    TagCloudLayout tag_comment;

    @ViewInject(R.id.gridGift)
    MyGridView gridGift;

    @ViewInject(R.id.tv_gift)
    TextView tv_gift;

    @ViewInject(R.id.tv_expect)
    TextView tv_expect;
    @ViewInject(R.id.tv_album)
    TextView tv_album;
    @ViewInject(R.id.tv_wishes)
    TextView tv_wishes;
    @ViewInject(R.id.tv_dynamics)
    TextView tv_dynamics;
    @ViewInject(R.id.tv_redpacks)
    TextView tv_redpacks;
    @ViewInject(R.id.tv_popular)
    TextView tv_popular;
    @ViewInject(R.id.tv_charm)
    TextView tv_charm;

    @ViewInject(R.id.tv_star)
    TextView tv_star;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_high)
    TextView tv_high;

    @ViewInject(R.id.iv_packs)
    ImageView iv_packs;
    @ViewInject(R.id.ll_red_pack)
    LinearLayout ll_red_pack;
    @ViewInject(R.id.ll_packs)
    LinearLayout ll_packs;

    @ViewInject(R.id.tv_nocommet)
    TextView tv_nocommet;

    @ViewInject(R.id.tv_body)
    TextView tv_body;

    @ViewInject(R.id.tv_sign)
    TextView tv_sign;

    @ViewInject(R.id.tv_interview)
    TextView tv_interview;

    /**
     * Holds the profile being shown. It is null until the first loadInitData callback and is
     * replaced by every reload. Handlers and callbacks read whatever object is current when they
     * run.
     */
    NewUserDomain userDomain;

    int topItem = 0;
    /**
     * Index into userDomain.Topics of the topic shown in tv_topic. changeTopic sets it, and
     * tv_invite_topic sends that topic's Id.
     */
    int topicIndex = 0;
    /**
     * colormain is used for filled-in profile values. colorred is used for prompts such as the
     * empty-signature text and the locked "view" links.
     */
    int colormain = Color.parseColor("#80828d");
    int colorred = Color.parseColor("#ec4989");

    /**
     * Event method names matched in getEventMessage. EXTRA_VOICE carries a downloaded voice file
     * path in message.text; EXTRA_HASCHAT marks that a chat already exists.
     */
    public static final String EXTRA_VOICE = "voice_sign";
    public static final String EXTRA_HASCHAT = "extra_haschat";

    /**
     * Local copy of the voice signature. It is set from the cache path in the ll_record handler or
     * from the download event, and startPlay only plays it when the file exists.
     */
    private File voiceFile;

    /**
     * Created lazily by startPlay and released and nulled by stopPlay, so each playback starts
     * from a fresh player.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The profile owner's id from the intent. It is the key for the profile fetch and for every
     * invite, blacklist, report, chat, evaluation and scream request.
     */
    private String userInfoID = null;

    List<UserTopicDomain> topics;

    UserTopicDomain top;

    /**
     * Set from PullBlackState just before the more-menu opens. Its negation is passed to
     * HttpService.addBlack, and it is overwritten with the Boolean the success callback returns.
     */
    private boolean IsBlack = true;

    /**
     * Computed in setUI, which loadInitData runs just before handing this value to
     * MyViewTool.startGuideActivity. It therefore always reflects the profile that was just
     * loaded.
     */
    boolean hasSendGift;//是否允许送礼物

    /**
     * Reads the profile id from "extra_id". If the extra is absent, userInfoID stays null and the
     * later fetch and invite calls receive null.
     */
    @Override
    protected boolean intentData() {
        // Reads the profile id that the activity opens on.
        userInfoID = preIntent.getStringExtra("extra_id");
        return true;
    }

    /**
     * The translucent status bar is enabled before the layout is inflated. initUI then pads the
     * layout with tv_navigation_hight through StatusbarUtils.setNavigationBar.
     */
    @Override
    protected void initView() {
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.fragment_otherprofile);
    }

    @Override
    protected void setSystemBarTint() {

    }

    /**
     * Registers the listeners that don't depend on loaded data. Most handlers check
     * UserTool.getUser() first and send logged-out viewers to login. The final loadInitData call
     * starts the fetch that fills the page through setUI.
     */
    @Override
    protected void initUI() {
        StatusbarUtils.setNavigationBar(this, tv_navigation_hight);

        // Title-bar alpha grows linearly from 0 at the top to 255 at 75dp of scroll. For example,
        // if dip2px(75) is 150px and scrollY is 75, scale is 0.5, alpha is 127.5 and is truncated
        // to 127. Any scroll of 150px or more gives a fully opaque bar.
        sv_main.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY <= 0)//scrollY高度
                    rl_title.setBackgroundColor(Color.argb(0, 0x22, 0x22, 0x31));
                else if (scrollY > 0 && scrollY < DensityUtil.dip2px(75)) {
                    float scale = (float) scrollY / DensityUtil.dip2px(75);
                    float alpha = (255 * scale);
                    rl_title.setBackgroundColor(Color.argb((int) alpha, 0x22, 0x22, 0x31));
                } else {
                    rl_title.setBackgroundColor(Color.argb(255, 0x22, 0x22, 0x31));
                }
            }
        });

        // All three voice rows start hidden; setUI shows ll_record or ll_norecord once the profile
        // says whether a voice sign exists.
        ll_record.setVisibility(View.GONE);
        ll_recordplay.setVisibility(View.GONE);
        ll_norecord.setVisibility(View.GONE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown only when the profile has no voice sign. It sends an invite of type 0 for this
        // user, after logging an analytics event.
        ll_norecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    MobclickAgentUtil.onEvent(ct, "um_Personal_visit_voice");
                    HttpService.inviteMessage(userInfoID, 0, null);
                }
            }
        });

        // Tapping during playback stops it. stopPlay releases the player and restores the idle
        // ll_record row.
        ll_recordplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    stopPlay();
                }
            }
        });

        // Shown when the profile has no wishes; it sends an invite of type 2 for this user.
        tv_pubwish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    MobclickAgentUtil.onEvent(ct, "um_Personal_visit_make");

                    HttpService.inviteMessage(userInfoID, 2, null);
                }
            }
        });

        // Plays the voice sign from the local cache, or downloads it first. On the download path,
        // playback resumes in getEventMessage when the EXTRA_VOICE event arrives.
        ll_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    // The cache name is the last path segment of VoiceSign. For example,
                    // "a/b/x_12_340.mp4" maps to PathFile.CACHEVIDEO + "x_12_340.mp4". With no "/"
                    // in VoiceSign, voiceFile keeps whatever value it had before.
                    String[] spl = userDomain.VoiceSign.split("/");
                    if (spl.length > 1) {
                        String filePath = PathFile.CACHEVIDEO + spl[spl.length - 1];
                        voiceFile = new File(filePath);
                    }
                    // A missing or absent file starts the download and shows the spinner. A cached
                    // file hides the spinner and plays at once.
                    if (voiceFile == null || !voiceFile.exists()) {
                        loadVoiceSign();
                        startLoadingVoice(true);
                    } else {
                        startLoadingVoice(false);
                        startPlay();
                    }
                }
            }
        });

        // Lets the viewer share one of their own wishes with this user. The viewer's own
        // verification state decides whether the wish list is fetched or a prompt to verify by
        // video is shown.
        ll_share_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {

                    MobclickAgentUtil.onEvent(ct, "um_Personal_visit_share");
                    // Here the viewer's own VideoStatus is checked, not the profile's. At 3 the
                    // wishes load directly; otherwise bit 0x4 of the viewer's VisitRoles decides
                    // between the verification dialog and loading anyway.
                    if (UserTool.getUser().VideoStatus == 3) {
                        getMyWishes();
                    } else {//没有视频认证
                        if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x4) <= 0) {
                            DialogCommHelper.getTwoBtnDialog(ct, "提示", "只有通过了视频认证的用户才能分享自己的心愿给其它人,现在认证,火速通过!", false, "是", "否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyViewTool.intentToVideoAuth();
                                }
                            }, null);
                        } else
                            getMyWishes();
                    }
                }
            }
        });

        // Both dynamic rows open UserDynamicActivity with the owner's Id and NickName. Only this
        // one checks userDomain for null first.
        ll_dynamicline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDomain != null) {
                    Intent intent = new Intent(OtherProfileActivity.this, UserDynamicActivity.class);
                    intent.putExtra("userId", userDomain.Id);
                    intent.putExtra("userNICK", userDomain.NickName);
                    IntentTool.startActivity(intent);
                }
            }
        });

        ll_dynamics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherProfileActivity.this, UserDynamicActivity.class);
                intent.putExtra("userId", userDomain.Id);
                intent.putExtra("userNICK", userDomain.NickName);
                IntentTool.startActivity(intent);
            }
        });

        // If the profile's VideoStatus is 3, the video can be viewed. Viewing needs bit 0x1 of the
        // viewer's VisitRoles; without it a dialog offers UserTool.Complete. Any other status
        // sends an invite of type 3.
        tv_vedio_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    switch (userDomain.VideoStatus) {
                        case 3:
                            if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x1) <= 0) {
                                DialogCommHelper.getTwoBtnDialog(ct, "提示", "需要完善必填资料，才能查看别人的认证视频", true, "去完善", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserTool.Complete();
                                    }
                                }, null);
                            } else {
                                // The whole profile object is passed as the extra, so
                                // VideoAuthenticateOtherActivity gets the video data without
                                // another fetch.
                                Intent intent = new Intent(OtherProfileActivity.this, VideoAuthenticateOtherActivity.class);
                                if (userDomain != null)
                                    intent.putExtra(VideoAuthenticateOtherActivity.EXTRA_DATA, userDomain);
                                IntentTool.startActivity(intent);
                            }
                            break;
                        default:
                            MobclickAgentUtil.onEvent(ct, "um_Personal_visit_video");
                            HttpService.inviteMessage(userInfoID, 3, null);
                            break;
                    }
                }
            }
        });


        // Same logic as tv_vedio_action. setUI makes this frame visible only when VideoStatus is
        // 3, so in practice the default branch is reached only if the status changes after that.
        fl_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    switch (userDomain.VideoStatus) {
                        case 3:
                            if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x1) <= 0) {
                                DialogCommHelper.getTwoBtnDialog(ct, "提示", "需要完善必填资料，才能查看别人的认证视频", true, "去完善", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserTool.Complete();
                                    }
                                }, null);
                            } else {

                                Intent intent = new Intent(OtherProfileActivity.this, VideoAuthenticateOtherActivity.class);
                                if (userDomain != null)
                                    intent.putExtra(VideoAuthenticateOtherActivity.EXTRA_DATA, userDomain);
                                IntentTool.startActivity(intent);
                            }
                            break;
                        default:
                            MobclickAgentUtil.onEvent(ct, "um_Personal_visit_video");
                            HttpService.inviteMessage(userInfoID, 3, null);
                            break;
                    }
                }
            }
        });

        // Shown by setUI only when the profile's VerifyStatus is not 3; it sends an invite of type
        // 36.
        tv_identy_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    HttpService.inviteMessage(userInfoID, 36, null);
                }
            }
        });

        // Opens the evaluation dialog for the owner's sex. The chosen tags come back as an
        // "Evaluate" event, which getEventMessage posts to the server.
        tv_comment_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    MobclickAgentUtil.onEvent(ct, "um_Personal_visit_evaluation");
                    DialogHelper.EvaluateDialog(ct, userDomain.Sex, false);
                }
            }
        });

        // Opens the owner's full interview list; setUI hides this row when there are no
        // interviews.
        ll_interview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    Intent intent = new Intent(OtherProfileActivity.this, OtherAnswerQuestionListActivity.class);
                    intent.putExtra(OtherAnswerQuestionListActivity.EXTRA_ID, userDomain.Id);
                    IntentTool.startActivity(intent);
                }
            }
        });

        // Picks another random topic to show next to the invite button.
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    changeTopic();
                }
            }
        });

        // Invites the owner with type 7 and the Id of the topic currently shown. The size check
        // guards the get, and topicIndex is always set from the same list by changeTopic.
        tv_invite_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    MobclickAgentUtil.onEvent(ct, "um_Personal_visit_topic");
                    if (userDomain.Topics != null && userDomain.Topics.size() > 0) {
                        HttpService.inviteMessage(userInfoID, 7, userDomain.Topics.get(topicIndex).Id);
                    }
                }
            }
        });

        // Opens the gift screen with the whole profile object. This button blocks only when
        // PullBlackState is 2 or 4, which the toast text ties to the owner having blacklisted the
        // viewer.
        tv_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_Personal_visit_gift");
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    if (userDomain.PullBlackState == 2 || userDomain.PullBlackState == 4) {
                        showToast("对方已经把你加入黑名单，无法送礼物");
                    } else {
                        Intent intent = new Intent(ct, UserSendGiftActivity.class);
                        intent.putExtra("extra_domain", userDomain);
                        IntentTool.startActivity(intent);
                    }
                }
            }
        });

        // Same behaviour as tv_send_gift, including the same analytics event.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_Personal_visit_gift");
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    if (userDomain.PullBlackState == 2 || userDomain.PullBlackState == 4) {
                        showToast("对方已经把你加入黑名单，无法送礼物");
                    } else {
                        Intent intent = new Intent(ct, UserSendGiftActivity.class);
                        intent.putExtra("extra_domain", userDomain);
                        IntentTool.startActivity(intent);
                    }

                }
            }
        });

        // The chat entry point. Blacklist states are checked first. A chat opens directly only
        // when FollowState is 3 or HasChat is set; otherwise the viewer first picks an icebreaker
        // from a dialog.
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    // States 2 and 4 mean blacklisted by the owner, going by the toast text, and
                    // state 1 means the viewer did the blacklisting. All of these stop the chat.
                    if (userDomain.PullBlackState == 2 || userDomain.PullBlackState == 4) {
                        showToast("对方已经把你加入黑名单，无法发起聊天");
                    } else if (userDomain.PullBlackState == 1) {
                        showToast("对方已经被你加入黑名单，无法发起聊天");
                    } else if (userDomain.FollowState == 3 || userDomain.HasChat) {
                        Intent intent = new Intent(ct, ChatActivity.class);
                        intent.putExtra("chat_single", userInfoID);
                        IntentTool.startActivity(intent);
                    } else {
                        // The four listeners serve the dialog's options in order: scream greeting,
                        // opening a wish, sharing a wish and sending a gift.
                        DialogChatHelper.getViewpageDialog(ct, userDomain, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgentUtil.onEvent(ct, "um_Personal_visit_scream");
                                // LeftJajoCount is the remaining daily scream allowance that jajo
                                // decrements. At zero, a dialog shows the HelloCount limit from
                                // global settings instead of starting the recorder.
                                if (userDomain.LeftJajoCount > 0)//显示jajo界面
                                {
                                    DialogHelper.showVoice(ct, userDomain);
                                } else {
                                    DialogCommHelper.getOneBtnDialog(ct, "提示", "", "你今天已经为" + MyViewTool.getGlobalSettings().HelloCount + "位用户尖叫过了，尝试通过实现TA的心愿或者送礼物进行搭讪吧！", true, "我知道了", null);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgentUtil.onEvent(ct, "um_Personal_visit_will");
                                // The dialog attaches the tapped wish to the view's tag. A null
                                // tag does nothing; otherwise the tag is cast to
                                // VDesires.VUserDesire.
                                Object obj = v.getTag();
                                if (obj != null) {
                                    VDesires.VUserDesire vUserDesire = (VDesires.VUserDesire) obj;
                                    Intent intent = new Intent(ct, WishDetailActivity.class);
                                    intent.putExtra("extra_id", vUserDesire.Id);
                                    IntentTool.startActivity(intent);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sharing is allowed only while LeftShareWishCount is above zero.
                                // shareDesire lowers it locally on success, so the limit dialog
                                // appears without another fetch.
                                if (userDomain.LeftShareWishCount > 0) {
                                    Object obj = v.getTag();
                                    if (obj != null) {
                                        VDesires.VUserDesire vUserDesire = (VDesires.VUserDesire) obj;
                                        shareDesire(vUserDesire.Id);
                                    }
                                } else {
                                    DialogCommHelper.getOneBtnDialog(ct, "提示", "", "你今天已经分享过" + MyViewTool.getGlobalSettings().GetWishFreeCountEveryday + "次了，明天再来分享吧！", true, "我知道了", null);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgentUtil.onEvent(ct, "um_Personal_visit_gift");
                                // Unlike the two gift buttons, this path also blocks
                                // PullBlackState 1, meaning the viewer has blacklisted the owner.
                                if (userDomain.PullBlackState == 2 || userDomain.PullBlackState == 4) {
                                    showToast("对方已经把你加入黑名单，无法送礼物");
                                } else if (userDomain.PullBlackState == 1) {
                                    showToast("对方已经被你加入黑名单，无法送礼物");
                                } else {
                                    Intent intent = new Intent(ct, UserSendGiftActivity.class);
                                    intent.putExtra("extra_domain", userDomain);
                                    IntentTool.startActivity(intent);
                                }
                            }
                        });
                    }

                }
            }
        });

        // Toggles following. The request direction comes from the current FollowState, and the
        // local state and label change only after the server reports success.
        tv_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    boolean flag = false;
                    // States 0 and 2 send flag true, which follows. States 1 and 3 send false,
                    // which unfollows. Any other value leaves flag false.
                    switch (userDomain.FollowState) {
                        case 0:
                        case 2:
                            flag = true;
                            MobclickAgentUtil.onEvent(ct, "um_Personal_visit_focus");
                            break;
                        case 1:
                        case 3:
                            flag = false;
                            MobclickAgentUtil.onEvent(ct, "um_Personal_visit_cancel");
                            break;
                    }
                    HttpService.attentionFriend(userDomain.Id, flag, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int what, Object obj) {
                            BaseDomain<String> baseDomain = (BaseDomain<String>) obj;
                            // On Status 1 the state flips in pairs: 0 becomes 1, 1 becomes 0, 2
                            // becomes 3 and 3 becomes 2. For example, a user who already follows
                            // the viewer (2) is followed back and becomes mutual (3). Any other
                            // status leaves the page unchanged.
                            if (baseDomain.Status == 1) {
                                switch (userDomain.FollowState) {
                                    case 0:
                                        tv_care.setText("已关注");
                                        userDomain.FollowState = 1;
                                        break;
                                    case 1:
                                        tv_care.setText("+关注");
                                        userDomain.FollowState = 0;
                                        break;
                                    case 2:
                                        tv_care.setText("相互关注");
                                        userDomain.FollowState = 3;//相互关注
                                        break;
                                    case 3:
                                        tv_care.setText("已被TA关注");
                                        userDomain.FollowState = 2;
                                        break;
                                }
                            }
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, Object obj) {

                        }
                    });
                }
            }
        });

        // Started last, after every listener is attached, so setUI can rely on them when the data
        // arrives.
        loadInitData();
    }

    /**
     * true shows the spinning loader in place of the play icon and disables ll_record, so taps
     * during a download can't start a second download. false reverses all three.
     */
    private void startLoadingVoice(boolean start) {
        if (start) {
            iv_loading_loading.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(),
                    R.anim.download_loading_progressbar_anim));
            iv_loading_loading.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            ll_record.setEnabled(false);
        } else {
            iv_loading_loading.clearAnimation();
            iv_loading_loading.setVisibility(View.INVISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            ll_record.setEnabled(true);
        }
    }

    /**
     * Picks a random topic. If the first draw repeats the current index, it draws once more, which
     * can still repeat. For example, with 3 topics and topicIndex 1, draws of 1 then 2 give 2.
     * With a single topic the index is always 0.
     */
    private void changeTopic() {
        Random random = new Random();
        if (userDomain.Topics != null && userDomain.Topics.size() > 0) {
            if (userDomain.Topics.size() == 0) {
                topicIndex = 0;
            } else {
                int index = random.nextInt(userDomain.Topics.size());
                if (index == topicIndex)
                    index = random.nextInt(userDomain.Topics.size());
                topicIndex = index;
            }
            // This local variable shadows the field named top and has a different type; only the
            // title is used, wrapped in "#" on both sides.
            VUserTopic top = userDomain.Topics.get(topicIndex);
            tv_topic.setText("#" + top.Title + "#");
        }
    }

    /**
     * Called from setUI only when Topics is non-empty, so the first topic shown is random as well.
     */
    private void getTopics() {
        changeTopic();
    }

    /**
     * Dispatches bus events by their method string. The base handling runs first, then at most one
     * branch matches.
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // The download has finished or failed. The spinner always stops, and playback starts only
        // when a non-empty path points at an existing file.
        if (EXTRA_VOICE.equals(message.method)) {
            startLoadingVoice(false);
            if (!TextUtils.isEmpty(message.text)) {
                voiceFile = new File(message.text);
                if (voiceFile.exists()) {
                    startPlay();
                }
            }
        } else if ("extra_refresh".equals(message.method)) {
            // Triggers a reload. The flag is set on the object held now, and the reload's result
            // replaces userDomain when it arrives.
            loadInitData();
            userDomain.IsEvaluted = true;
        } else if ("event_loadinit".equals(message.method)) {
            loadInitData();
        } else if ("Bitmap".equals(message.method)) {
            // Opens the album viewer at the position in message.text. It is gated on bit 0x1 of
            // the viewer's VisitRoles, like the video preview.
            if (UserTool.getUser() == null) {
                MyViewTool.toLogin();
            } else {
                if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x1) <= 0) {
                    DialogCommHelper.getTwoBtnDialog(ct, "提示", "需要完善必填资料，才能查看大图", true, "去完善", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserTool.Complete();
                        }
                    }, null);
                } else {
                    Intent intent = new Intent(this, PreviewAlbumActivity.class);
                    intent.putExtra("extra_domain", userDomain.Albums);
                    intent.putExtra("extra_current_position", message.text);
                    intent.putExtra("extra_id", userInfoID);
                    IntentTool.startActivity(intent);
                }
            }


        } else if ("Evaluate".equals(message.method)) {
            // Joins the chosen tags with commas and no spaces. For example, tags "a" and "b" give
            // "a,b"; an empty list gives "".
            List<BasicDataDomain> list = (List<BasicDataDomain>) message.obj;
            StringBuffer sb = new StringBuffer();
            boolean flag = false;
            for (BasicDataDomain basic : list) {
                if (flag)
                    sb.append(",");
                sb.append(basic.Content);
                flag = true;
            }

            // mParamsMap is shared by every request in this class, so it is cleared first to keep
            // earlier parameters out of this one.
            mParamsMap.clear();
            mParamsMap.put("UserInfoId", userInfoID);
            mParamsMap.put("Evaluates", sb.toString());

            request(0, PathHttpApi.API_ACCOUNT_ADD_EVALUATE, false, true, mParamsMap, new INoHttpCallBack<String>() {
                @Override
                public void successCallBack(int what, String result) {
                    // After success the page reloads, the evaluate button and its divider are
                    // hidden at once, and the updated profile is written to CommDBDAO.
                    showToast("评价成功");
                    loadInitData();
                    userDomain.IsEvaluted = true;
                    tv_comment_action.setVisibility(View.GONE);
                    view_comment_divider.setVisibility(View.GONE);
                    CommDBDAO.getInstance().setUserDomainNew(userDomain);
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, String.class);

        } else if ("Dialog".equals(message.method)) {
            // message.text holds the measured decibel value, which is shown in the failure dialog.
            // The retry button opens the scream recorder again.
            DialogCommHelper.getOneBtnDialog(this, "提示", "", "你的尖叫声只有" + message.text + "分贝，打招呼失败了，下次一定要更大声呀～", true, "再试一次", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showVoice(ct, userDomain);
                }
            });
        } else if ("Chat".equals(message.method)) {//每次尖叫声音回调
            // Debounce: an event within 2000 ms of the previous one only moves lastClickTime
            // forward and is ignored. For example, events at 0, 1500 and 3000 ms send only the
            // first, because each ignored event restarts the window. A timeD of 0 or less is
            // treated as a new send.
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            if (0 < timeD && timeD < 2000) {
                lastClickTime = time;
            } else {
                lastClickTime = time;
                jajo(Integer.valueOf(message.text));
            }

        } else if (EXTRA_HASCHAT.equals(message.method)) {
            // From now on tv_chat opens the chat directly instead of showing the icebreaker
            // dialog.
            userDomain.HasChat = true;
        }
    }

    /**
     * Static, so the 2-second scream debounce is shared by every instance of this activity in the
     * process.
     */
    static private long lastClickTime = 0;

    /**
     * Fills every section from userDomain and runs after each successful fetch. Many listeners
     * here are set again each time, replacing the earlier ones. Sections with empty or zero data
     * are hidden or switched to invite prompts.
     */
    @Override
    protected void setUI() {

        tv_nick.setText(userDomain.NickName);
        // The distance is computed from the profile's Lat and Lng to the location saved in
        // preferences, then formatted by FormatTool.
        CurrentLocationParam location = PreferenceUtil.getInstance().getCurrentLocation();
        String distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(userDomain.Lat, userDomain.Lng, location.lat, location.lon));

        String time = null;

        // The activity time appears only when InteractionTime is positive.
        if (userDomain.InteractionTime != null && userDomain.InteractionTime > 0) {
            time = FormatTool.getActiveTime(userDomain.InteractionTime);
        }

        // The tag line is location, three spaces, distance, then an optional active time. For
        // example, "Paris   1.2km | 5 min ago", or just "1.2km" when the location and time are
        // empty.
        String loc = "";
        if (!TextUtils.isEmpty(userDomain.Location))
            loc = userDomain.Location + "   ";
        if (TextUtils.isEmpty(time))
            tv_tags.setText(loc + distance);
        else
            tv_tags.setText(loc + distance + " | " + time);

        tv_ages.setText("" + MyViewTool.getAgeNum(userDomain.BirthDay));
        MyViewTool.setSexBackGround(ll_sex, iv_sex, userDomain.Sex);
        iv_vedio_icon.setVisibility(userDomain.VideoStatus == 3 ? View.VISIBLE : View.GONE);

        // A voice sign shows the play row and its duration. No voice sign shows the invite row
        // instead.
        if (!TextUtils.isEmpty(userDomain.VoiceSign)) {
            ll_record.setVisibility(View.VISIBLE);
            ll_norecord.setVisibility(View.GONE);
            // The duration is read from the file name. For "x_12_340.mp4", ".mp4" is removed and
            // the "_" split gives ["x","12","340"], so seconds is 12. Millis of 340 is above zero,
            // so the shown value rounds up to 13s. A value that doesn't parse, or a name without
            // "_", shows 0s.
            String[] split = userDomain.VoiceSign.replace(".mp4", "").split("_");

            if (split.length > 1) {
                try {
                    int seconds = Integer.parseInt(split[split.length - 2]);
                    int mills = Integer.parseInt(split[split.length - 1]);
                    if (mills > 0)
                        seconds += 1;
                    tv_seconds.setText(seconds + "s");
                    tv_playtime.setText(seconds + "s");
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_seconds.setText("0s");
                    tv_playtime.setText("0s");
                }
            } else {
                tv_seconds.setText("0s");
                tv_playtime.setText("0s");
            }


        } else {
            ll_record.setVisibility(View.GONE);
            ll_norecord.setVisibility(View.VISIBLE);
        }

        // The more-menu offers reporting and blacklisting. The second label is chosen from
        // PullBlackState when the menu opens.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String blackText = "";
                // States 0 and 2 offer "add to blacklist" and set IsBlack to false, so addBlack
                // gets true. States 1 and 4 offer removal. Any other state is treated as removal
                // too.
                if (userDomain.PullBlackState == 2 || userDomain.PullBlackState == 0) {
                    blackText = "加入黑名单";
                    IsBlack = false;
                } else {
                    IsBlack = true;
                    blackText = "取消黑名单";
                }
                DialogCommHelper.getTextDialog(ct, true, "举报该用户", blackText, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            Intent intent = new Intent(ct, ReportActivity.class);
                            intent.putExtra("extra_id", userInfoID);
                            IntentTool.startActivity(intent);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            // Shows a progress dialog that both callbacks dismiss.
                            showDialog();
                            HttpService.addBlack(userInfoID, new IHttpCallBack() {
                                @Override
                                public void successCallBack(int what, Object obj) {
                                    // Posts a refresh event for ChatActivity so its data reloads
                                    // after the change.
                                    EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, "event_refresh"));
                                    DismissDialog();
                                    IsBlack = (Boolean) obj;
                                    // The toast is chosen from the state before the toggle below.
                                    // Blacklisting also deletes the stored chat between the
                                    // viewer's Identifier and this user.
                                    if (userDomain.PullBlackState != 2 && userDomain.PullBlackState != 0)
                                        showToast("取消黑名单成功");
                                    else {
                                        showToast("拉黑成功，对方将无法给您发送聊天信息");
                                        CommDBDAO.getInstance().deleteChat(UserTool.getUser().Identifier, userInfoID);
                                    }
                                    // Each state flips to its partner: 0 to 1, 1 to 0, 2 to 4 and
                                    // 4 to 2. For example, when the owner already blacklisted the
                                    // viewer (2) and the viewer blacklists back, the state becomes
                                    // 4. Any other value is left as it is.
                                    switch (userDomain.PullBlackState) {
                                        case 0:
                                            userDomain.PullBlackState = 1;
                                            break;
                                        case 1:
                                            userDomain.PullBlackState = 0;
                                            break;
                                        case 2:
                                            userDomain.PullBlackState = 4;
                                            break;
                                        case 4:
                                            userDomain.PullBlackState = 2;
                                            break;
                                    }
                                }

                                @Override
                                public void errorCallBack(int errorCode, int what, Object obj) {
                                    DismissDialog();
                                    showToast("操作失败");
                                }
                            }, null, !IsBlack);
                        }
                    }
                });

            }
        });

        // Loads the background asynchronously. Only a non-null result is applied, as a new
        // drawable wrapping its bitmap.
        BitmapHelp.display(userDomain.BackgroundImg, new SimpleTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> glideAnimation) {
                if (resource != null)
                    iv_bg.setBackground(new BitmapDrawable(getResources(),resource.getBitmap()));
            }
        }, false);

        // The head image URL gets a resize query for a 166×166 fill before display. Tapping opens
        // the full image, and an empty HeadImg makes the tap do nothing.
        BitmapHelp.displayBound(UiUtils.getContext(), iv_head, MyViewTool.imagePath(userDomain.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"));
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userDomain.HeadImg)) {
                    Intent intent = new Intent(ct, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", UITool.getPhotoInfo(userDomain.HeadImg));
                    intent.putExtra("extra_current_position", 0);
                    intent.putExtra("extra_title", "头像");
                    intent.putExtra("extra_title_back", "个人主页");
                    goActivity(intent);
                }
            }
        });

        // UserLevel is used without a null check, so every profile handled here needs a level
        // object.
        BitmapHelp.display(UiUtils.getContext(), iv_charm, userDomain.UserLevel.LevelImg);
        tv_charm.setText(userDomain.UserLevel.LevelName);
        // When IsHigh is set, two lines show the scream count. Otherwise a positive count starts
        // with a newline, so it still sits on the second line; a zero count clears the text.
        if (userDomain.IsHigh) {
            tv_popular.setText("今日人气很高\n" + "有" + userDomain.ScreamCount + "位用户为TA尖叫");
        } else if (userDomain.ScreamCount > 0) {
            tv_popular.setText("\n有" + userDomain.ScreamCount + "位用户为TA尖叫");
        } else {
            tv_popular.setText("");
        }

        // An empty signature shows placeholder text, colored through FormatTool.setPartTextColor,
        // with colorred as the base text color.
        if (TextUtils.isEmpty(userDomain.CustomerSign)) {
            String text = "这人太懒，什么都没写…";
            tv_sign.setText(FormatTool.setPartTextColor(text, text, "#222231"));
            tv_sign.setTextColor(colorred);
        } else {
            tv_sign.setText(userDomain.CustomerSign);
            tv_sign.setTextColor(colormain);
        }


        // Status 3 counts as verified, and any other value as unverified. Verified shows the
        // preview frame and hides the invite button; unverified shows the invite button and hides
        // the frame.
        switch (userDomain.VideoStatus) {
            case 3:
                tv_vedio.setText("视频已认证");
                tv_vedio.setTextColor(Color.parseColor("#222231"));
                iv_vedio.setBackgroundResource(R.drawable.icon_video_agreement_3x);
                fl_pre.setVisibility(View.VISIBLE);
                MyViewTool.setVideoPre(this, iv_pre, userDomain.VideoUrl);
                tv_vedio_action.setVisibility(View.GONE);
                tv_vedio_action.setText("查看");
                tv_vedio_action.setBackgroundResource(R.drawable.shape_round_rad_4dp_222231);
                break;
            default:
                tv_vedio_action.setVisibility(View.VISIBLE);
                fl_pre.setVisibility(View.GONE);
                tv_vedio.setText("视频未认证");
                tv_vedio_action.setText("邀请认证");
                tv_vedio_action.setBackgroundResource(R.drawable.shape_round_222231);
                break;
        }

        // Identity works the same way as video: 3 hides the invite button and shows ll_identy, and
        // any other value does the reverse.
        switch (userDomain.VerifyStatus) {
            case 3:
                tv_identy.setText("身份已认证");
                tv_identy.setTextColor(Color.parseColor("#222231"));
                iv_identy.setBackgroundResource(R.drawable.icon_id_agreement);
                tv_identy_action.setVisibility(View.GONE);
                ll_identy.setVisibility(View.VISIBLE);
                break;
            default:
                tv_identy.setText("身份未认证");
                tv_identy_action.setText("邀请认证");
                tv_identy_action.setBackgroundResource(R.drawable.shape_round_rad_4dp_222231);
                tv_identy_action.setVisibility(View.VISIBLE);
                ll_identy.setVisibility(View.GONE);
                break;
        }

        // Profiles with Sex 1 hide the career section and show the car section only when CarStatus
        // is 3. Other profiles hide the car section and show the career section only when
        // CareerStatus is 3.
        if (userDomain.Sex == 1) {
            ll_zhiye.setVisibility(View.GONE);
            ll_car.setVisibility(View.GONE);
            switch (userDomain.CarStatus) {
                case 3:
                    tv_car.setText("车辆已认证");
                    tv_car.setTextColor(Color.parseColor("#222231"));
                    iv_car.setBackgroundResource(R.drawable.icon_car_agreemen);
                    ll_car.setVisibility(View.VISIBLE);
                    tv_car_action.setVisibility(View.GONE);
                    tv_car_name.setText(userDomain.CarName);
                    BitmapHelp.display(ct, iv_car_logo, userDomain.CarLogo);
                    ll_car_main.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_car.setText("车辆未认证");
                    tv_car_action.setBackgroundResource(R.drawable.shape_round_rad_4dp_222231);
                    ll_car_main.setVisibility(View.GONE);
                    break;
            }

        } else {
            ll_car_main.setVisibility(View.GONE);
            switch (userDomain.CareerStatus) {
                case 3:
                    tv_zhiye_status.setText("职业已认证");
                    tv_zhiye_status.setTextColor(Color.parseColor("#222231"));
                    iv_zhiye.setBackgroundResource(R.drawable.icon_profession_agreemen);
                    tv_zhiye.setVisibility(View.VISIBLE);
                    tv_zhiye.setText(userDomain.CareerName);
                    tv_zhiye.setTextColor(Color.parseColor("#222231"));
                    ll_zhiye.setVisibility(View.VISIBLE);
                    break;
                default:
                    iv_zhiye.setBackgroundResource(R.drawable.icon_profession_disagreement);
                    tv_zhiye_status.setText("职业未认证");
                    tv_zhiye.setVisibility(View.GONE);
                    ll_zhiye.setVisibility(View.GONE);
                    break;
            }
        }
        // InformationPercent is shown as a whole-number percentage in the header.
        tv_aboutme.setText("关于TA  (" + userDomain.InformationPercent + "%)");
        // StarCategory is 1-based, and 0 means unset. For example, 3 reads index 2 of
        // MyViewTool.getConstellation().
        if (userDomain.StarCategory == 0) {
            ll_star.setVisibility(View.GONE);
        } else {
            ll_star.setVisibility(View.VISIBLE);
            tv_star.setText(MyViewTool.getConstellation().get(userDomain.StarCategory - 1));
            tv_star.setTextColor(colormain);
        }

        // The address row depends only on Province; City is appended after a space as is.
        if (TextUtils.isEmpty(userDomain.Province)) {
            ll_addr.setVisibility(View.GONE);
        } else {
            ll_addr.setVisibility(View.VISIBLE);
            tv_addr.setTextColor(colormain);
            tv_addr.setText(userDomain.Province + " " + userDomain.City);
        }

        // Height, Weight, Income and Spend all use 0 for unset and then hide their row. Income and
        // Spend are stored as indexes that MyViewTool turns into text.
        if (userDomain.Height == 0) {
            ll_high.setVisibility(View.GONE);
        } else {
            ll_high.setVisibility(View.VISIBLE);
            tv_high.setTextColor(colormain);
            tv_high.setText(userDomain.Height + "cm");
        }

        if (userDomain.Weight == 0) {
            ll_weight.setVisibility(View.GONE);
        } else {
            ll_weight.setVisibility(View.VISIBLE);
            tv_weight.setTextColor(colormain);
            tv_weight.setText(userDomain.Weight + "kg");
        }

        if (TextUtils.isEmpty(userDomain.Career)) {
            ll_career.setVisibility(View.GONE);
        } else {
            ll_career.setVisibility(View.VISIBLE);
            tv_career.setTextColor(colormain);
            tv_career.setText(userDomain.Career);
        }
        if (userDomain.Income == 0) {
            ll_income.setVisibility(View.GONE);
        } else {
            ll_income.setVisibility(View.VISIBLE);
            tv_income.setTextColor(colormain);
            tv_income.setText(MyViewTool.getIndexInCome(userDomain.Income));
        }
        if (userDomain.Spend == 0) {
            ll_spend.setVisibility(View.GONE);
        } else {
            ll_spend.setVisibility(View.VISIBLE);
            tv_spend.setTextColor(colormain);
            tv_spend.setText(MyViewTool.getIndexCost(userDomain.Spend));
        }
        if (TextUtils.isEmpty(userDomain.LifeLableStype)) {
            ll_life.setVisibility(View.GONE);
        } else {
            ll_life.setVisibility(View.VISIBLE);
            tv_life.setTextColor(colormain);
            tv_life.setText(userDomain.LifeLableStype);
        }
        // Skill rows appear only for non-empty lists, and their tags replace the plain text view.
        if (userDomain.GoodSkills == null || userDomain.GoodSkills.size() == 0) {
            ll_skill.setVisibility(View.GONE);
        } else {
            ll_skill.setVisibility(View.VISIBLE);
            tv_skills.setVisibility(View.GONE);
            tag_skills.setVisibility(View.VISIBLE);
            MyViewTool.setTags(tag_skills, userDomain.GoodSkills);
        }

        if (userDomain.WantSkills == null || userDomain.WantSkills.size() == 0) {
            ll_wantskills.setVisibility(View.GONE);
        } else {
            ll_wantskills.setVisibility(View.VISIBLE);
            tv_wantskills.setVisibility(View.GONE);
            tag_wantskills.setVisibility(View.VISIBLE);
            MyViewTool.setTags(tag_wantskills, userDomain.WantSkills);
        }

        // An empty parts list shows tv_body as an invite of type 4. Otherwise the parts are shown
        // as tags.
        if (userDomain.MostSatisfactoryParts == null || userDomain.MostSatisfactoryParts.size() == 0) {
            tv_body.setVisibility(View.VISIBLE);
            tag_body.setVisibility(View.GONE);
            tv_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserTool.getUser() == null) {
                        MyViewTool.toLogin();
                    } else {
                        MobclickAgentUtil.onEvent(ct, "um_Personal_visit_part");
                        HttpService.inviteMessage(userInfoID, 4, null);
                    }
                }
            });
        } else {
            tv_body.setVisibility(View.GONE);
            tag_body.setVisibility(View.VISIBLE);
            MyViewTool.setTags(tag_body, userDomain.MostSatisfactoryParts);
        }

        // An empty Expectations value shows an invite of type 5. A filled value is readable only
        // when bit 0x2 of the viewer's VisitRoles is set; otherwise a "view" link opens
        // toCompleteInfo.
        if (TextUtils.isEmpty(userDomain.Expectations)) {
            tv_expect.setTextColor(colorred);
            tv_expect.setText("邀请填写");
            tv_expect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserTool.getUser() == null) {
                        MyViewTool.toLogin();
                    } else {
                        MobclickAgentUtil.onEvent(ct, "um_Personal_visit_hope");

                        HttpService.inviteMessage(userInfoID, 5, null);
                    }
                }
            });
        } else {
            // Bit 0x2 of the viewer's VisitRoles gates this section and the emotion, friends, sex
            // and love sections below. A logged-out viewer always gets the locked link.
            if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x2) <= 0) {
                tv_expect.setTextColor(colorred);
                tv_expect.setText("查看");
                tv_expect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            toCompleteInfo();
                        }
                    }
                });
            } else {
                tv_expect.setTextColor(colormain);
                tv_expect.setText(userDomain.Expectations);
            }
        }
        // The emotional state is a string split by UITool.convertStringToList into tags. It is
        // shown only to viewers with bit 0x2 set.
        if (TextUtils.isEmpty(userDomain.EmotionalState)) {
            ll_emotion.setVisibility(View.GONE);
        } else {
            ll_emotion.setVisibility(View.VISIBLE);
            if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x2) <= 0) {
                tag_emotion.setVisibility(View.GONE);
                tv_emotion.setVisibility(View.VISIBLE);
                tv_emotion.setTextColor(colorred);
                tv_emotion.setText("查看");
                tv_emotion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            toCompleteInfo();
                        }
                    }
                });
            } else {
                tv_emotion.setVisibility(View.GONE);
                tag_emotion.setVisibility(View.VISIBLE);
                tv_emotion.setTextColor(colormain);
                MyViewTool.setTags(tag_emotion, UITool.convertStringToList(userDomain.EmotionalState));
            }
        }

        if (TextUtils.isEmpty(userDomain.FriendsDeclaration)) {
            ll_friend.setVisibility(View.GONE);
        } else {
            ll_friend.setVisibility(View.VISIBLE);
            if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x2) <= 0) {
                tv_friend.setTextColor(colorred);
                tv_friend.setText("查看");
                tv_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            toCompleteInfo();
                        }
                    }
                });
            } else {
                tv_friend.setTextColor(colormain);
                tv_friend.setText(userDomain.FriendsDeclaration);
            }
        }

        if (TextUtils.isEmpty(userDomain.AttitudeToSex)) {
            ll_tosex.setVisibility(View.GONE);
        } else {
            ll_tosex.setVisibility(View.VISIBLE);
            if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x2) <= 0) {
                tv_tosex.setTextColor(colorred);
                tv_tosex.setText("查看");
                tv_tosex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            toCompleteInfo();
                        }
                    }
                });
            } else {
                tv_tosex.setTextColor(colormain);
                tv_tosex.setText(userDomain.AttitudeToSex);
            }

        }

        // When AttitudeToLove is empty the row is hidden, so the placeholder text and the empty
        // listener set here are never visible.
        if (TextUtils.isEmpty(userDomain.AttitudeToLove)) {
            ll_tolove.setVisibility(View.GONE);
            tv_tolove.setTextColor(colorred);
            tv_tolove.setText("查看");
            tv_tolove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else {
            ll_tolove.setVisibility(View.VISIBLE);
            if (UserTool.getUser() == null || (UserTool.getUser().VisitRoles & 0x2) <= 0) {
                tv_tolove.setTextColor(colorred);
                tv_tolove.setText("查看");
                tv_tolove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            toCompleteInfo();
                        }
                    }
                });
            } else {
                tv_tolove.setTextColor(colormain);
                tv_tolove.setText(userDomain.AttitudeToLove);
            }
        }
        // A Type 3 item is always appended after the photos, so the 4-column grid has one extra
        // cell. For example, 5 photos give 6 items, and no album gives a single item.
        // RecycleAlbumAdapter gets this list along with the owner id.
        VAlbums.VUserAlbum add = new VAlbums.VUserAlbum();
        add.Type = 3;
        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager2);

        List<VAlbums.VUserAlbum> vUserAlbumList = new ArrayList<>();
        if (userDomain.Albums != null && userDomain.Albums.List != null) {
            // The header shows the server's Count, which can differ from the number of items in
            // List.
            tv_album.setText("个人相册  (" + userDomain.Albums.Count + ")");
            vUserAlbumList.addAll(userDomain.Albums.List);
            vUserAlbumList.add(add);
            RecycleAlbumAdapter adapter = new RecycleAlbumAdapter(ct, RecycleAlbumAdapter.TYPE.OTHER, userInfoID);
            adapter.setData(vUserAlbumList);
            recyclerview.setAdapter(adapter);
        } else {
            vUserAlbumList.add(add);
            RecycleAlbumAdapter adapter = new RecycleAlbumAdapter(ct, RecycleAlbumAdapter.TYPE.OTHER, userInfoID);
            adapter.setData(vUserAlbumList);
            recyclerview.setAdapter(adapter);
        }

        // No wishes shows the empty text and the invite button and hides the share row. With
        // wishes, the list adapter is filled and the share row appears.
        if (userDomain.Desires == null || userDomain.Desires.List == null || userDomain.Desires.List.size() == 0) {
            tv_nowish.setVisibility(View.VISIBLE);
            ll_share_wish.setVisibility(View.GONE);
            tv_pubwish.setVisibility(View.VISIBLE);
        } else {
            tv_wishes.setText("TA的心愿  (" + userDomain.Desires.Count + ")");
            ProfileDesirAdapter profileDesirAdapter = new ProfileDesirAdapter(ct, userDomain.Id);
            profileDesirAdapter.setData(userDomain.Desires.List);
            listview_wishes.setAdapter(profileDesirAdapter);
            ll_share_wish.setVisibility(View.VISIBLE);
            tv_nowish.setVisibility(View.GONE);
            tv_pubwish.setVisibility(View.GONE);
        }

        // Red packets are added as views into ll_packs by UITool.addProfileRedpack. Empty or
        // missing packet data shows the empty label instead.
        if (userDomain.RedPackets == null || userDomain.RedPackets.List == null || userDomain.RedPackets.List.size() == 0) {
            tv_nopack.setVisibility(View.VISIBLE);
            tv_sendpack.setVisibility(View.VISIBLE);
            ll_red_pack.setVisibility(View.GONE);
            ll_packline.setVisibility(View.GONE);
        } else {
            tv_nopack.setVisibility(View.GONE);
            tv_sendpack.setVisibility(View.GONE);
            ll_packline.setVisibility(View.VISIBLE);
            ll_red_pack.setVisibility(View.VISIBLE);
            tv_redpacks.setText("TA的红包  (" + userDomain.RedPackets.Count + ")");
            UITool.addProfileRedpack(this, userDomain.RedPackets.List, ll_packs, false);
        }

        // The packets icon is hidden whatever data arrives.
        iv_packs.setVisibility(View.GONE);

        // With no dynamics, the topic invite row replaces the dynamics preview and a random topic
        // is picked when Topics exists.
        if (userDomain.Dynamics == null || userDomain.Dynamics.List == null || userDomain.Dynamics.List.size() == 0) {
            tv_dynamics.setText("TA的动态(0)");
            ll_dynamicline.setVisibility(View.GONE);
            ll_invite_topic.setVisibility(View.VISIBLE);
            if (userDomain.Topics != null && userDomain.Topics.size() > 0) {
                getTopics();
            }
        } else {

            tv_dynamics.setText("TA的动态  (" + userDomain.Dynamics.Count + ")");
            LogHelper.e("TA的动态:" + GsonUtil.toJson(userDomain.Dynamics.List));
            ll_dynamicline.setVisibility(View.VISIBLE);
            ll_invite_topic.setVisibility(View.GONE);
            // MyViewTool.isImage returns the image list of the dynamics. With no images, the first
            // dynamic's Content is parsed as JSON into UserDynamicDomain and its Text is shown.
            List<String> list = MyViewTool.isImage(userDomain.Dynamics);
            if (list == null || list.size() == 0) {
                ll_dynamics.setVisibility(View.GONE);
                tv_dynamic_content.setVisibility(View.VISIBLE);
                UserDynamicDomain userDynamicDomain = GsonUtil.toDomain(userDomain.Dynamics.List.get(0).Content, UserDynamicDomain.class);
                tv_dynamic_content.setText(userDynamicDomain.Text);
            } else {

                MyViewTool.setImage(list, ll_dynamics, this);
                tv_dynamic_content.setVisibility(View.GONE);
                ll_dynamics.setVisibility(View.VISIBLE);
            }
        }


        // Gifts go into a grid adapter. The header shows the server's Count, or (0) when the list
        // is empty or missing.
        if (userDomain.ReceiveGifts == null || userDomain.ReceiveGifts.List == null || userDomain.ReceiveGifts.List.size() == 0) {
            tv_gift.setText("收到的礼物 (0)");
            tv_nogift.setVisibility(View.VISIBLE);
            gridGift.setVisibility(View.GONE);
        } else {
            tv_gift.setText("收到的礼物  (" + userDomain.ReceiveGifts.Count + ")");
            tv_nogift.setVisibility(View.GONE);
            gridGift.setVisibility(View.VISIBLE);
            ProfileReceiveGiftAdapter profileReceiveGiftAdapter = new ProfileReceiveGiftAdapter(this);
            profileReceiveGiftAdapter.setData(userDomain.ReceiveGifts.List);
            gridGift.setAdapter(profileReceiveGiftAdapter);
        }
        // The divider starts hidden on every pass and is shown only next to a visible evaluate
        // button.
        view_comment_divider.setVisibility(View.GONE);
        if (userDomain.Evaluates != null && userDomain.Evaluates.List != null && userDomain.Evaluates.List.size() != 0) {
            tv_comment.setText("收到评价  (" + userDomain.Evaluates.Count + ")");
            tag_comment.setVisibility(View.VISIBLE);
            tv_nocommet.setVisibility(View.GONE);
            // The evaluate button is offered only when evaluations exist and the viewer hasn't
            // evaluated yet.
            if (userDomain.IsEvaluted) {
                tv_comment_action.setVisibility(View.GONE);
            } else {
                view_comment_divider.setVisibility(View.VISIBLE);
                tv_comment_action.setVisibility(View.VISIBLE);
            }
        } else {
            tv_comment.setText("收到评价  (0)");
            tv_nocommet.setVisibility(View.VISIBLE);
            tag_comment.setVisibility(View.GONE);
        }

        // Repeated tags show their count after a space. For example, Content "kind" with Count 3
        // becomes "kind 3", while Count 1 gives just "kind".
        if (userDomain.Evaluates != null && userDomain.Evaluates.List != null && userDomain.Evaluates.List.size() != 0) {
            List<String> list = new ArrayList<>();
            for (VEvaluates.VUserEvaluate evaluate : userDomain.Evaluates.List) {
                if (evaluate.Count > 1) {
                    list.add(evaluate.Content + " " + evaluate.Count);
                } else {
                    list.add(evaluate.Content);
                }
            }
            MyViewTool.setTags(tag_comment, list);
        }

        // Only the first interview is previewed; its question and answer views are looked up here
        // rather than injected.
        if (userDomain.Interviews == null || userDomain.Interviews.List == null || userDomain.Interviews.List.size() == 0) {
            ll_interview.setVisibility(View.GONE);
        } else {
            ll_interview.setVisibility(View.VISIBLE);
            tv_interview.setText("尖叫专访  (" + userDomain.Interviews.Count + ")");
            TextView tv_question = (TextView) findViewById(R.id.tv_question);
            TextView tv_answer = (TextView) findViewById(R.id.tv_answer);
            tv_question.setText(userDomain.Interviews.List.get(0).Question);
            String answer = userDomain.Interviews.List.get(0).Answer;
            if (!TextUtils.isEmpty(answer)) {
                tv_answer.setText(answer);
            } else {
                // A missing answer shows an HTML prompt in two colors. Tapping it sends an invite
                // of type 6 with that question's Id.
                String content = "<font color=\"#80828D\">TA还没有接受专访，</font><font color=\"#ec4989\">邀请回答</font>";
                tv_answer.setText(Html.fromHtml(content));
                tv_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserTool.getUser() == null) {
                            MyViewTool.toLogin();
                        } else {
                            MobclickAgentUtil.onEvent(ct, "um_Personal_visit_question");

                            HttpService.inviteMessage(userInfoID, 6, userDomain.Interviews.List.get(0).Id);
                        }
                    }
                });

            }

        }
//0：无关系、1：自己关注、2：对方关注自己、3：互相关注
        switch (userDomain.FollowState) {
            case 0:
                tv_care.setText("+关注");
                break;
            case 1:
                tv_care.setText("已关注");
                break;
            case 2:
                tv_care.setText("已被TA关注");
                break;
            case 3:
                tv_care.setText("互相关注");
                break;
        }
        // Gifting is hidden, and hasSendGift cleared, when the profile's Sex is 1, the viewer is
        // logged out, or the viewer's Sex is 2. Otherwise both gift buttons keep their visibility.
        NewUserDomain user = UserTool.getUser();
        hasSendGift = true;
        if (userDomain.Sex == 1 || user == null || user.Sex == 2) {
            tv_send_gift.setVisibility(View.GONE);
            tv_send.setVisibility(View.GONE);
            hasSendGift = false;
        }
        // For profiles with Sex 1 the received-gifts section is hidden too.
        if (userDomain.Sex == 1) {
            ll_gift.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming first fetches the viewer's base info and refreshes the cached user, then opens
     * EditInfoActivity. A failed fetch does nothing.
     */
    private void toCompleteInfo() {
        DialogCommHelper.getTwoBtnDialog(ct, "提示", "需要完善资料至70%，才能查看他人的情感观资料", true, "去完善", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTool.getUser4BaseInfo(new INoHttpCallBack<NewUserDomain>() {
                    @Override
                    public void successCallBack(int what, NewUserDomain result) {
                        UserTool.updateUserDomain(result);
                        IntentTool.startActivity(EditInfoActivity.class);
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                    }
                });

            }
        }, null);
    }

    /**
     * Fetches the profile for userInfoID, then updates the page with setUI. Also runs on reload
     * events and after an evaluation, each time replacing userDomain.
     */
    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        UserTool.getUser4OtherProfile(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain result) {
                userDomain = result;
                setUI();
                // Runs after setUI, so hasSendGift belongs to the profile just loaded.
                MyViewTool.startGuideActivity(hasSendGift);
                // The 200 ms delay lets the views that setUI just filled lay out before the scroll
                // resets to the top and the progress indicator is dismissed.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv_main.scrollTo(0, 0);
                        setProgerssDismiss();
                    }
                }, 200);

            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Status 20013 shows a toast and closes the screen. Any other error only stops the
                // progress indicator, leaving the page empty.
                if (obj.Status == 20013) {
                    showToast("已被对方拉黑");
                    finish();
                } else
                    setLoadProgerss(false);
            }
        }, userInfoID);
    }

    /**
     * Switches to the playing row before loading. Preparation runs synchronously on the calling
     * thread, and any failure goes through stopPlay, which restores the idle row.
     */
    private void startPlay() {

        ll_record.setVisibility(View.GONE);
        ll_recordplay.setVisibility(View.VISIBLE);

        // Reused only while not null. stopPlay nulls it, so each play after a stop builds a new
        // player in the idle state that setDataSource needs.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (voiceFile != null && voiceFile.exists()) {
            String playPath = voiceFile.getAbsolutePath();
            try {
                mediaPlayer.setDataSource(playPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The completion listener is attached after start; when it fires, stopPlay
                // releases the player and resets the rows.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                    }
                });
            } catch (Exception e) {
                // A bad path or a failed prepare lands here and resets the UI.
                stopPlay();
            }
        }
    }

    /**
     * Always clears the spinner and shows the idle play row. It then releases the player, if any,
     * and drops the reference so the next startPlay creates a new one.
     */
    private void stopPlay() {

        startLoadingVoice(false);

        ll_record.setVisibility(View.VISIBLE);
        ll_recordplay.setVisibility(View.GONE);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 下载语音
     */
    private void loadVoiceSign() {
        // Only starts the download. Playback waits for an EXTRA_VOICE event with a file path,
        // which getEventMessage handles.
        if (!TextUtils.isEmpty(userDomain.VoiceSign)) {
            DownloadManager.startLoadVoice(userDomain.VoiceSign);
        }
    }

    /**
     * 获取心愿
     */
    private void getMyWishes() {
        // Loads the viewer's own wishes, keyed by the logged-in user's Id, not this profile's id.
        // The caller has already checked that the viewer is logged in.
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", UserTool.getUser().Id);
        request(0, PathHttpApi.API_USER_DESIRE, false, true, mParamsMap, new INoHttpCallBack<List<UserDesireDomain>>() {
            @Override
            public void successCallBack(int what, List<UserDesireDomain> result) {
                if (result == null || result.size() == 0) {
                    DialogCommHelper.getOneBtnDialog(ct, "提示", "", "您暂时没有心愿", false, "我知道了", null);
                } else {
                    List<UserDesireDomain> list = new ArrayList<>();

                    // The dialog shows at most the first three wishes. For example, five results
                    // show indices 0, 1 and 2.
                    if (result.size() <= 3)
                        list.addAll(result);
                    else {
                        list.add(result.get(0));
                        list.add(result.get(1));
                        list.add(result.get(2));
                    }
                    DialogHelper.getViewpageDialog(ct, "我的心愿", list, true, "分享给TA", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The daily share allowance comes from the displayed profile, and the
                            // chosen wish is shared to userInfoID.
                            if (userDomain.LeftShareWishCount > 0) {
                                UserDesireDomain userDesire = (UserDesireDomain) v.getTag();
                                shareDesire(userDesire.Id);
                            } else {
                                DialogCommHelper.getOneBtnDialog(ct, "提示", "", "你今天已经分享过" + MyViewTool.getGlobalSettings().GetWishFreeCountEveryday + "次了，明天再来分享吧！", true, "我知道了", null);
                            }
                        }
                    });
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, new TypeToken<List<UserDesireDomain>>() {
        }.getType());
    }

    /**
     * Sends the chosen wish to the profile owner. Success lowers the local share allowance by one;
     * failure shows the server's message.
     */
    private void shareDesire(String desireID) {
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", userInfoID);
        mParamsMap.put("DesireId", desireID);
        request(0, PathHttpApi.API_SHARE_DESIRE, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                showToast("分享成功");
                userDomain.LeftShareWishCount = userDomain.LeftShareWishCount - 1;
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                DialogCommHelper.getOneBtnDialog(ct, "提示", "", obj.Message, false, "我知道了", null);
            }
        }, String.class);
    }

    /**
     * Only a peak of 70 or more is sent. Quieter results produce no request, and the "Dialog"
     * event path reports the low level instead.
     */
    private void jajo(int maxdb) {
        if (maxdb >= 70) {
            mParamsMap.clear();
            mParamsMap.put("UserInfoIds", userInfoID);
            mParamsMap.put("JJPoints", maxdb);
            // The signature is computed over the two parameters already in the map, so they must
            // be added before this call and nothing added after it.
            mParamsMap.put("Sign", MyViewTool.getSign(mParamsMap));
            request(0, PathHttpApi.API_USER_CENTER_JAJO_GREET, false, true, mParamsMap, new INoHttpCallBack<String>() {

                @Override
                public void successCallBack(int what, String result) {
                    // On success the allowance drops locally, a chat with this user opens, and the
                    // profile screen closes.
                    userDomain.LeftJajoCount = userDomain.LeftJajoCount - 1;
                    showToast("尖叫打招呼成功");
                    Intent intent = new Intent(ct, ChatActivity.class);
                    intent.putExtra("chat_single", userInfoID);
                    IntentTool.startActivity(intent);
                    finish();
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, String.class);
        }
    }


    /**
     * Stops and releases the player if playback is still active. After a stopPlay the field is
     * already null and this does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
