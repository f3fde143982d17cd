/*
 * Renders the current user's own profile page and lets them fill in missing fields, change the
 * avatar, add album photos or videos, and record or play a voice signature. initUI wires the fixed
 * click handlers, hides the voice rows and calls loadInitData, which fetches the profile through
 * UserTool, stores it and hands control to setUI. setUI redraws every section from userDomain and
 * attaches inline pickers that save one column at a time through UITool.saveEditInfo, unless a
 * launch flag sends the user straight to an edit screen instead. Picked images come back through
 * takeSuccess, are uploaded by upLoadImages and registered by submit, with the shared isHeadImage
 * flag deciding between avatar and album. A recorded video path arrives as a "Video" event and
 * goes through uploadFile and submitUrl; getEventMessage is also how the downloaded voice file, a
 * new voice signature and refresh requests reach the page.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.oss.PutObjectSamples;
import com.lanterel.jianjiao.business.photo.PhotoCustomHelper;
import com.lanterel.jianjiao.business.title.StatusbarUtils;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.domain.profile.mine.EditSuccessDomain;
import com.lanterel.jianjiao.domain.user.VAlbums;
import com.lanterel.jianjiao.domain.user.VEvaluates;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewAlbumActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.MySendPacketActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.SendPacketActivity;
import com.lanterel.jianjiao.ui.activity.profile.AdeptSkillActivity;
import com.lanterel.jianjiao.ui.activity.profile.AnswerQuestionListActivity;
import com.lanterel.jianjiao.ui.activity.profile.DeclarateActivity;
import com.lanterel.jianjiao.ui.activity.profile.EmotionalStateActivity;
import com.lanterel.jianjiao.ui.activity.profile.LoveAttitudeActivity;
import com.lanterel.jianjiao.ui.activity.profile.ModifySignatureActivity;
import com.lanterel.jianjiao.ui.activity.profile.OtherHalfExpectActivity;
import com.lanterel.jianjiao.ui.activity.profile.ProfessionActivity;
import com.lanterel.jianjiao.ui.activity.profile.SatisfyingPartActivity;
import com.lanterel.jianjiao.ui.activity.profile.SexAttitudeActivity;
import com.lanterel.jianjiao.ui.activity.profile.WantSkillActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.AuthenticationActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.adapter.ProfileDesirAdapter;
import com.lanterel.jianjiao.ui.adapter.RecycleAlbumAdapter;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.lanterel.jianjiao.ui.dialog.SelectCompletedInComeDialog;
import com.lanterel.jianjiao.ui.dialog.SelectCompletedSingleDialog;
import com.lanterel.jianjiao.ui.widgets.MyListView;
import com.lanterel.jianjiao.ui.widgets.MyRecycleView;
import com.lanterel.jianjiao.ui.widgets.MyScrollView;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedSingleLineListener;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.FileTool;
import com.galbefen.sdk.tool.GsonUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * Fills in the BaseFragmentActivity hooks intentData, initView, initUI, setUI and loadInitData.
 * The names ct, mParamsMap, preIntent, baseHandler, showDialog and DismissDialog are not declared
 * here, so they come from that base type; mParamsMap in particular is one shared map reused by
 * every inline save.
 */
public class MineProfileActivity extends BaseFragmentActivity {
    /**
     * Profile being shown; reassigned from UserTool.getUser() in setUI, loadInitData and the
     * "CarUI" event. Most click handlers read it, so they rely on setUI having run; the voice rows
     * stay hidden until then, which keeps their handlers from running on a null userDomain.
     */
    NewUserDomain userDomain;
    @ViewInject(R.id.iv_bg)
    ImageView iv_bg;
    @ViewInject(R.id.iv_edite)
    ImageView iv_edite;
    @ViewInject(R.id.tv_nick)
    TextView tv_nick;
    @ViewInject(R.id.tv_head_true)//未审核
            TextView tv_head_true;
    @ViewInject(R.id.iv_sex)
    ImageView iv_sex;
    @ViewInject(R.id.tv_ages)
    TextView tv_ages;
    @ViewInject(R.id.ll_record)//录音图片
            LinearLayout ll_record;
    @ViewInject(R.id.ll_norecord)//无录音
            LinearLayout ll_norecord;
    @ViewInject(R.id.tv_tolove)
            TextView tv_tolove;
    @ViewInject(R.id.tv_tosex)//性态度
            TextView tv_tosex;
    @ViewInject(R.id.tv_friend)//交友宣言
            TextView tv_friend;
    @ViewInject(R.id.tv_expect)
    TextView tv_expect;
    @ViewInject(R.id.tv_seconds)//播放的秒数
            TextView tv_seconds;
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    /**
     * URL of the avatar currently on screen, taken from UserTool.getVisibleHead() in setUI and
     * replaced by the pending avatar after a successful avatar submit; the enlarge option of the
     * head dialog previews it and refuses when it is empty.
     */
    String nowHeadImg = "";
    @ViewInject(R.id.tv_charm)//魅力值计算
            TextView tv_charm;
    @ViewInject(R.id.tv_popular)//今天人气
            TextView tv_popular;
    @ViewInject(R.id.ll_sign)
    LinearLayout ll_sign;
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.iv_charm)
    ImageView iv_charm;
    @ViewInject(R.id.tv_vedio)//视频状态
            TextView tv_vedio;
    @ViewInject(R.id.iv_vedio)//视频图片信息
            ImageView iv_vedio;
    @ViewInject(R.id.iv_vedio_icon)//视频右上角图标
    ImageView iv_vedio_icon;
    @ViewInject(R.id.tv_vedio_action)//视频个人认证还是去认证
            TextView tv_vedio_action;
    @ViewInject(R.id.fl_pre)//视频认证区域，视频预览区域
    FrameLayout fl_pre;
    @ViewInject(R.id.iv_pre)//预览区域的图片
    ImageView iv_pre;
    @ViewInject(R.id.tv_identy)//身份认证状态
            TextView tv_identy;
    @ViewInject(R.id.iv_identy)//真实身份头像
            ImageView iv_identy;
    @ViewInject(R.id.tv_identy_action)//身份认证操作
            TextView tv_identy_action;
    @ViewInject(R.id.tv_pubdynamic)
    TextView tv_pubdynamic;//发布动态
    @ViewInject(R.id.tv_aboutme)//关于我
            TextView tv_aboutme;
    @ViewInject(R.id.tv_star)//星座
            TextView tv_star;
    @ViewInject(R.id.tv_addr)//地址
            TextView tv_addr;
    @ViewInject(R.id.tv_high)//身高
            TextView tv_high;
    @ViewInject(R.id.tv_weight)//体重
            TextView tv_weight;
    @ViewInject(R.id.tv_career)//职业
            TextView tv_career;
    @ViewInject(R.id.tv_income)//收入
            TextView tv_income;
    @ViewInject(R.id.tv_spend)//消费
            TextView tv_spend;
    @ViewInject(R.id.tv_life)//情感状态
            TextView tv_life;
    @ViewInject(R.id.ll_dynamicline)//动态信息logo和距离
            LinearLayout ll_dynamicline;

    @ViewInject(R.id.iv_packs)
    ImageView iv_packs;//添加红包注释
    @ViewInject(R.id.iv_dynamics)
    ImageView iv_dynamics;//添加动态注释
    @ViewInject(R.id.iv_interview)
    ImageView iv_interview;//添回答问题注释

    @ViewInject(R.id.tv_pubwish)
    TextView tv_pubwish;//添加愿望按钮
    @ViewInject(R.id.tv_sendpack)
    TextView tv_sendpack;

    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;//返回按钮
    @ViewInject(R.id.tv_complete)
    TextView tv_complete;

    @ViewInject(R.id.rl_title)
    LinearLayout rl_title;//标题背景色


    @ViewInject(R.id.ll_recordplay)
    LinearLayout ll_recordplay;//播放音频
    @ViewInject(R.id.iv_play)
    ImageView iv_play;//播放音频图片
    @ViewInject(R.id.tv_playtime)
    TextView tv_playtime;//播放的秒数
    @ViewInject(R.id.tv_album)
    TextView tv_album;//个人相册数量
    @ViewInject(R.id.tv_car)
    TextView tv_car;//车辆状态
    @ViewInject(R.id.tv_car_action)
    TextView tv_car_action;//去认证
    @ViewInject(R.id.ll_car)//图片
            LinearLayout ll_car;
    @ViewInject(R.id.iv_car)
    ImageView iv_car;//车认证图片
    @ViewInject(R.id.iv_car_logo)
    ImageView iv_car_logo;
    @ViewInject(R.id.tv_car_name)
    TextView tv_car_name;
    //职业认证视图
    @ViewInject(R.id.tv_zhiye_action)//职业去认证
            TextView tv_zhiye_action;
    @ViewInject(R.id.iv_zhiye)//职业图标
            ImageView iv_zhiye;
    @ViewInject(R.id.tv_zhiye_status)//职业认证状态
            TextView tv_zhiye_status;
    @ViewInject(R.id.recyclerview)
    MyRecycleView recyclerview;
    @ViewInject(R.id.ll_packline)//红包线
            LinearLayout ll_packline;


    @ViewInject(R.id.tv_navigation_hight)
    View tv_navigation_hight;
    @ViewInject(R.id.tag_skills)
    TagCloudLayout tag_skills;
    @ViewInject(R.id.tv_skills)
    TextView tv_skills;//掌握技能
    @ViewInject(R.id.tv_wantskills)
    TextView tv_wantskills;//想学的技能
    @ViewInject(R.id.tag_wantskills)
    TagCloudLayout tag_wantskills;
    @ViewInject(R.id.tv_body)
    TextView tv_body;//喜欢身体部位
    @ViewInject(R.id.tag_body)
    TagCloudLayout tag_body;
    @ViewInject(R.id.tv_emotion)
    TextView tv_emotion;//我的情感状态
    @ViewInject(R.id.tag_emotion)
    TagCloudLayout tag_emotion;

    /**
     * Compressed local paths of the images returned by the photo picker; rebuilt in takeSuccess
     * and read by upLoadImages.
     */
    private List<String> imagePaths;
    /**
     * Set just before the picker opens: true from changeAvatar, false from upLoadPhoto.
     * takeSuccess does not receive it, so upLoadImages and submit read this field to decide
     * between the avatar upload type and endpoint and the album ones; it must be set before every
     * picker launch.
     */
    private boolean isHeadImage = false;

    @ViewInject(R.id.ll_wish)
    LinearLayout ll_wish;
    @ViewInject(R.id.ll_packs)
    LinearLayout ll_packs;
    @ViewInject(R.id.ll_question)
    LinearLayout ll_question;
    @ViewInject(R.id.tv_wishes)
    TextView tv_wishes;
    @ViewInject(R.id.listview_wishes)
    MyListView listview_wishes;
    @ViewInject(R.id.tv_redpacks)
    TextView tv_redpacks;
    @ViewInject(R.id.tv_dynamics)
    TextView tv_dynamics;
    @ViewInject(R.id.tv_nodynamic)
    TextView tv_nodynamic;
    @ViewInject(R.id.tv_dynamic_content)
    TextView tv_dynamic_content;
    @ViewInject(R.id.ll_dynamics)
    LinearLayout ll_dynamics;
    @ViewInject(R.id.ll_comment)
    LinearLayout ll_comment;
    @ViewInject(R.id.tv_comment)
    TextView tv_comment;
    @ViewInject(R.id.tag_comment)
    TagCloudLayout tag_comment;

    @ViewInject(R.id.ll_interview)
    RelativeLayout ll_interview;
    @ViewInject(R.id.tv_interview)
    TextView tv_interview;
    @ViewInject(R.id.view_interview_divider)
    View view_interview_divider;
    @ViewInject(R.id.ll_sex)
    LinearLayout ll_sex;
    @ViewInject(R.id.tv_nowish)
    TextView tv_nowish;
    @ViewInject(R.id.ll_zhiye)
    LinearLayout ll_zhiye;
    @ViewInject(R.id.ll_car_main)
    LinearLayout ll_car_main;
    @ViewInject(R.id.tv_nointerview)
    TextView tv_nointerview;
    @ViewInject(R.id.sv_main)//主滑动布局
            MyScrollView sv_main;
    @ViewInject(R.id.tv_nopack)
    TextView tv_nopack;


    /**
     * Event method name for a changed voice signature, matched in getEventMessage, where the event
     * text becomes the new VoiceSign.
     */
    public final static String EXTRA_VOICE = "voice_sign";
    /**
     * Intent extra key read in intentData; when true, setUI opens EditCompleteActivity and
     * finishes this page instead of drawing the profile.
     */
    public final static String EXTRA_GOCOMPLETE = "EXTRA_GOCOMPLETE";
    /**
     * From the "extra_flag" boolean extra; when true and goComplete is false, setUI opens
     * EditInfoActivity and finishes this page.
     */
    private boolean goEditView = false;
    /**
     * Checked first in setUI, so it wins over goEditView when both extras are true.
     */
    private boolean goComplete = false;
    /**
     * Player for the voice signature; created in startPlay and released and set to null in
     * stopPlay, so it is non-null only while a clip is playing or being prepared.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected boolean intentData() {
        // Both extras default to false, so a plain launch draws the profile normally.
        goEditView = preIntent.getBooleanExtra("extra_flag", false);
        goComplete = preIntent.getBooleanExtra(EXTRA_GOCOMPLETE, false);
        return true;
    }

    @Override
    protected void initView() {
        // The translucent status bar is enabled before setContentView so that the layout is
        // inflated under it; tv_navigation_hight is then sized in initUI.
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.fragment_mineprofile);
    }

    /**
     * Overridden with an empty body, so whatever tinting the base class would do at this point
     * does not run here.
     */
    @Override
    protected void setSystemBarTint() {
    }

    /**
     * Normal text color used once a field has a value.
     */
    int colormain = Color.parseColor("#80828d");
    /**
     * Accent color for the "填写" prompt shown on a field that is still empty; inline pickers switch
     * the field back to colormain when a value is chosen.
     */
    int colorred = Color.parseColor("#ec4989");

    @Override
    protected void initUI() {
        // Sizes the tv_navigation_hight placeholder view for the navigation bar.
        StatusbarUtils.setNavigationBar(this, tv_navigation_hight);//设置导航栏
        // Starts in album mode so that an upload completing before any avatar choice is treated as
        // album content.
        isHeadImage = false;
        // All three voice rows start hidden; setUI and the voice events decide which one to show
        // once the profile and any voice file are known.
        ll_record.setVisibility(View.GONE);
        ll_recordplay.setVisibility(View.GONE);
        ll_norecord.setVisibility(View.GONE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the recorder for an existing signature. Both RECORD_AUDIO and
        // WRITE_EXTERNAL_STORAGE must be granted; otherwise it asks for them under request code
        // 300 and returns, and since onSucceed does nothing the user has to tap again after
        // granting.
        ll_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AndPermission.hasPermission(ct, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AndPermission.with(MineProfileActivity.this)
                            .requestCode(300)
                            .permission(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();
                    return;
                }
                // When a signature already exists it is passed as "extra_voice"; with an empty
                // VoiceSign the recorder starts without it.
                Intent intent = new Intent(ct, VoiceRecordActivity.class);
                if (!TextUtils.isEmpty(userDomain.VoiceSign)) {
                    intent.putExtra("extra_voice", userDomain.VoiceSign);
                }
                IntentTool.startActivity(intent);
            }
        });
        // Plays from the local file when it has been downloaded; otherwise it starts the download,
        // and the toast appears only when there is a signature to fetch.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voiceFile is set only by the "extra_flag" event, so before that event arrives
                // every tap goes to the download branch.
                if (voiceFile != null && voiceFile.exists()) {
                    startPlay();
                } else {
                    loadVoiceSign();
                    if (!TextUtils.isEmpty(userDomain.VoiceSign)) {
                        showToast("正在下载录音文件");
                    }

                }

            }
        });


        // Shown when there is no voice signature; same permission check and request code 300 as
        // ll_record, opening the same recorder.
        ll_norecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AndPermission.hasPermission(ct, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AndPermission.with(MineProfileActivity.this)
                            .requestCode(300)
                            .permission(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();
                    return;
                }
                Intent intent = new Intent(ct, VoiceRecordActivity.class);
                if (!TextUtils.isEmpty(userDomain.VoiceSign)) {
                    intent.putExtra("extra_voice", userDomain.VoiceSign);
                }
                IntentTool.startActivity(intent);
            }
        });
        tv_pubwish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加愿望
                DialogHelper.getUserWishLeft(MineProfileActivity.this);
            }
        });

        // The row visible during playback; tapping it stops playback and restores ll_record.
        ll_recordplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//停止
                stopPlay();
            }
        });
        // Passes the current signature as "signature" for editing, or opens the editor empty when
        // there is none.
        ll_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userDomain.CustomerSign)) {
                    Intent intent = new Intent(ct, ModifySignatureActivity.class);
                    intent.putExtra("signature", userDomain.CustomerSign);
                    IntentTool.startActivity(intent);
                } else {
                    IntentTool.startActivity(ModifySignatureActivity.class);
                }

            }
        });
        // The next few handlers only navigate: packets, dynamics list (from three different
        // views), video, identity and car verification, questions and new packets.
        iv_packs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(MySendPacketActivity.class);
            }
        });
        iv_dynamics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看动态列表
                IntentTool.startActivity(UserDynamicActivity.class);
            }
        });
        ll_dynamics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看动态列表
                IntentTool.startActivity(UserDynamicActivity.class);
            }
        });
        ll_dynamicline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看动态列表
                IntentTool.startActivity(UserDynamicActivity.class);
            }
        });
        // Both the action text and the preview frame lead to the same video verification screen;
        // which one is visible depends on VideoStatus in setUI.
        tv_vedio_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //视频认证
                MyViewTool.intentToVideoAuth();
            }
        });
        fl_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//预览视频，查看个人认证
                MyViewTool.intentToVideoAuth();
            }
        });
        tv_identy_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(AuthenticationActivity.class);
            }
        });
        // The whole car row and its action text both open car verification.
        ll_car_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyViewTool.intentToCarAuth();
            }
        });
        tv_car_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyViewTool.intentToCarAuth();
            }
        });

        iv_interview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(AnswerQuestionListActivity.class);
            }
        });
        tv_sendpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(SendPacketActivity.class);
            }
        });
        ll_interview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回答问题
                IntentTool.startActivity(AnswerQuestionListActivity.class);
            }
        });
        // Logs the "um_Personal_publish" analytics event before showing the publish chooser.
        tv_pubdynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_Personal_publish");
                // Four choices map to PublicDynamicActivity extras: text gives extra_flag "text";
                // camera gives "image" with extra_string "image_camera"; album gives "image" with
                // "image_albums"; short video gives "video". Camera and video first require CAMERA
                // and RECORD_AUDIO and otherwise request them under code 802.
                DialogCommHelper.getFourTextDialog(ct, true, "文字", "拍照", "相册", "小视频", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //文字
                        Intent intent = new Intent(ct, PublicDynamicActivity.class);
                        intent.putExtra("extra_flag", "text");
                        IntentTool.startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//拍照
                        // Camera photos also need RECORD_AUDIO here, the same pair as the video
                        // option, so one permission request code covers both.
                        if (AndPermission.hasPermission(MineProfileActivity.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                            Intent intent = new Intent(ct, PublicDynamicActivity.class);
                            intent.putExtra("extra_flag", "image");
                            intent.putExtra("extra_string", "image_camera");
                            IntentTool.startActivity(intent);
                        } else {
                            AndPermission.with(MineProfileActivity.this)
                                    .requestCode(802)
                                    .permission(Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO)
                                    .send();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//发布相册
                        Intent intent = new Intent(ct, PublicDynamicActivity.class);
                        intent.putExtra("extra_flag", "image");
                        intent.putExtra("extra_string", "image_albums");
                        IntentTool.startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//发布视频
                        if (AndPermission.hasPermission(ct, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                            Intent intent = new Intent(ct, PublicDynamicActivity.class);
                            intent.putExtra("extra_flag", "video");
                            IntentTool.startActivity(intent);
                        } else {
                            AndPermission.with(MineProfileActivity.this)
                                    .requestCode(802)
                                    .permission(Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO)
                                    .send();
                        }
                    }
                });

            }
        });
        // Fades the title bar in over the first 75 dp of scroll: transparent at or above the top,
        // then alpha rising linearly, then fully opaque with the same RGB 34, 34, 49.
        sv_main.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY <= 0) {   //设置标题的背景颜色
                    rl_title.setBackgroundColor(Color.argb((int) 0, 34, 34, 49));
                } else if (scrollY > 0 && scrollY < DensityUtil.dip2px(75)) { //滑动条件
                    // Example: if 75 dp converts to 150 px, scrollY 75 gives scale 0.5 and alpha
                    // 127 after the int cast.
                    float scale = (float) scrollY / DensityUtil.dip2px(75);
                    float alpha = (255 * scale);
                    rl_title.setBackgroundColor(Color.argb((int) alpha, 34, 34, 49));

                } else {    //滑动到banner下面设置普通颜色

                    rl_title.setBackgroundColor(Color.argb((int) 255, 34, 34, 49));
                }
            }
        });
        // Progress is turned on before the fetch; loadInitData turns it off after setUI, or on
        // error.
        setLoadProgerss(true);
        loadInitData();


    }

    /**
     * Handles events by their method string. The first chain covers uploads, the voice file, voice
     * changes, album preview and the wish dialog; the second, separate chain covers redraw, reload
     * and car-only refresh.
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // message.text carries a local video path, which is uploaded and then added to the album.
        if ("Video".equals(message.method)) {
            uploadFile(message.text);
        } else if ("extra_flag".equals(message.method)) {
            // Delivers the downloaded voice file as message.obj and closes the dialog opened by
            // loadVoiceSign; all three voice rows are hidden first so exactly one is shown
            // afterwards.
            voiceFile = (File) message.obj;
            DismissDialog();
            ll_norecord.setVisibility(View.GONE);
            ll_recordplay.setVisibility(View.GONE);
            ll_record.setVisibility(View.GONE);
            if (voiceFile != null) {
                ll_record.setVisibility(View.VISIBLE);
                ll_record.setVisibility(View.VISIBLE);
                // The duration is read from the signature name: the last two underscore parts
                // before ".mp4" are seconds and milliseconds. Example: "x_12_300.mp4" becomes
                // ["x","12","300"], seconds 12, mills 300.
                String[] split = userDomain.VoiceSign.replace(".mp4", "").split("_");
                if (split.length > 1) {
                    int seconds = Integer.parseInt(split[split.length - 2]);
                    int mills = Integer.parseInt(split[split.length - 1]);
                    // Any leftover milliseconds round the displayed length up, so 12 s 300 ms
                    // shows as "13s" and 12 s 0 ms as "12s".
                    if (mills > 0) {
                        seconds = seconds + 1;
                    }
                    tv_seconds.setText(seconds + "s");
                    tv_playtime.setText(seconds + "s");
                } else {
                    tv_seconds.setText(0 + "s");
                    tv_playtime.setText(0 + "s");
                }
            } else {
                ll_recordplay.setVisibility(View.GONE);
                ll_record.setVisibility(View.GONE);
                ll_norecord.setVisibility(View.VISIBLE);
            }
        } else if (EXTRA_VOICE.equals(message.method)) {
            // Only the empty case changes the rows here; a non-empty new signature just updates
            // VoiceSign for the next download or recorder launch.
            userDomain.VoiceSign = message.text;
            if (TextUtils.isEmpty(message.text)) {
                ll_recordplay.setVisibility(View.GONE);
                ll_record.setVisibility(View.GONE);
                ll_norecord.setVisibility(View.VISIBLE);
            }
        } else if ("Bitmap".equals(message.method)) {
            // Opens the album preview at the tapped image; the position arrives as message.text, a
            // string, under "extra_current_position".
            Intent intent = new Intent(MineProfileActivity.this, PreviewAlbumActivity.class);
            intent.putExtra("extra_domain", userDomain.Albums);
            intent.putExtra("extra_id", userDomain.Id);
            intent.putExtra("extra_current_position", message.text);//设置当前预览的哪个图
            IntentTool.startActivity(intent);
        } else if ("EVENT_GOTOBUYCISHU".equals(message.method)) {
            DialogHelper.getUserWishLeft(this);
        }
        // Checked independently of the chain above, but each event name appears in only one chain,
        // so an event runs at most one branch.
        if ("event_refresh".equals(message.method)) {
            setUI();
        } else if ("event_loadinit".equals(message.method)) {
            loadInitData();
        } else if ("CarUI".equals(message.method)) {
            // Reloads the stored user and redraws only the car section, leaving the rest of the
            // page as it is.
            userDomain = UserTool.getUser();
            setCarUI();
        }
    }


    /**
     * Draws the whole page from the stored user. Each field that is empty or zero shows "填写" in
     * colorred and gets a click handler; a filled field shows its value in colormain and does not
     * get a handler here.
     */
    @Override
    protected void setUI() {
        // Redirect mode: the profile is never drawn, the target screen opens and this activity
        // finishes.
        if (goComplete) {
            IntentTool.startActivity(EditCompleteActivity.class);
            finish();
        } else if (goEditView) {
            goActivity(EditInfoActivity.class);
            finish();
        } else {
            // Re-reads the stored user each time, so changes saved by other screens appear after
            // an "event_refresh".
            userDomain = UserTool.getUser();
            tv_nick.setText("" + userDomain.NickName);
            // The pending marker shows whenever PendingAvatar is non-empty.
            tv_head_true.setVisibility(TextUtils.isEmpty(userDomain.PendingAvatar) ? View.GONE : View.VISIBLE);
            tv_ages.setText("" + MyViewTool.getAgeNum(userDomain.BirthDay));
            MyViewTool.setSexBackGround(ll_sex, iv_sex, userDomain.Sex);
            // With a signature, the file is downloaded now so it is ready for iv_play; the rows
            // are then set in the "extra_flag" event.
            if (!TextUtils.isEmpty(userDomain.VoiceSign)) {
                loadVoiceSign();
            } else {
                ll_norecord.setVisibility(View.VISIBLE);
            }
            // Bit 0 of VisitRoles hides the complete-profile entry. Example: VisitRoles 3 gives 3
            // & 1 = 1, hidden; VisitRoles 2 gives 0, shown.
            tv_complete.setVisibility((userDomain.VisitRoles & 1) > 0 ? View.GONE : View.VISIBLE);
            tv_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentTool.startActivity(EditCompleteActivity.class);
                }
            });
            // The corner icon marks a verified video, status 3.
            iv_vedio_icon.setVisibility(userDomain.VideoStatus == 3 ? View.VISIBLE : View.GONE);

            iv_edite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentTool.startActivity(EditInfoActivity.class);
                }
            });
            // The background is loaded into a SimpleTarget and set with setBackground rather than
            // as the image source; a null resource leaves the old background.
            BitmapHelp.display(userDomain.BackgroundImg, new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> glideAnimation) {
                    if (resource != null) {
                        iv_bg.setBackground(new BitmapDrawable(getResources(), resource.getBitmap()));
                    }
                }
            }, false);

            // The displayed avatar URL gets an OSS resize suffix asking for a 166 x 166 fill crop;
            // nowHeadImg keeps the plain URL for the full-size preview.
            nowHeadImg = UserTool.getVisibleHead();
            BitmapHelp.displayBound(UiUtils.getContext(), iv_head, MyViewTool.imagePath(nowHeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"));
            BitmapHelp.display(UiUtils.getContext(), iv_charm, userDomain.UserLevel.LevelImg);
            // Tapping the avatar offers changing it, which runs changeAvatar, or viewing it
            // enlarged in PreviewNormalActivity at position 0.
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogCommHelper.getTextDialog(ct, "更换头像", "查看大图", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //更换
                            changeAvatar();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查看大图
                            if (TextUtils.isEmpty(nowHeadImg)) {
                                showToast("请先上传头像");
                                return;
                            }
                            Intent intent = new Intent(ct, PreviewNormalActivity.class);
                            intent.putExtra("extra_current_photolist", UITool.getPhotoInfo(nowHeadImg));
                            intent.putExtra("extra_current_position", 0);//设置当前预览的哪个图
                            intent.putExtra("extra_title", "个人头像");//预览Title
                            intent.putExtra("extra_title_back", "个人主页");//预览Titlebak
                            goActivity(intent);
                        }
                    });
                }
            });

            // This sets ll_record and ll_norecord from VoiceSign alone, whether or not the file
            // has been downloaded yet.
            if (TextUtils.isEmpty(userDomain.VoiceSign)) {
                ll_record.setVisibility(View.GONE);
                ll_norecord.setVisibility(View.VISIBLE);
            } else {
                ll_record.setVisibility(View.VISIBLE);
                ll_norecord.setVisibility(View.GONE);
            }
            tv_charm.setText(userDomain.UserLevel.LevelName);
            // IsHigh is a Boolean that may be null; null is treated like false. Example: IsHigh
            // false and ScreamCount 5 uses the single-line text with 5; ScreamCount 0 leaves the
            // text empty.
            if (userDomain.IsHigh != null && userDomain.IsHigh) {
                tv_popular.setText("今日人气很高" + "\n有" + userDomain.ScreamCount + "位用户为我尖叫");
            } else if (userDomain.ScreamCount > 0) {
                tv_popular.setText("有" + userDomain.ScreamCount + "位用户为我尖叫");
            } else {
                tv_popular.setText("");
            }
            // An empty signature shows the red prompt; the ll_sign row handler set in initUI opens
            // the editor either way.
            if (TextUtils.isEmpty(userDomain.CustomerSign)) {
                tv_sign.setText("填写");
                tv_sign.setTextColor(colorred);
            } else {
                tv_sign.setText(userDomain.CustomerSign);
                tv_sign.setTextColor(colormain);
                tv_sign.setClickable(false);
            }
            // The action text is reset to visible and the preview frame hidden before the switch,
            // so a status change is drawn correctly on a redraw.
            tv_vedio_action.setVisibility(View.VISIBLE);
            fl_pre.setVisibility(View.GONE);
            // Video statuses 0, 2, 3 and 4 each have a case; any other value falls through and
            // keeps the defaults set just above.
            switch (userDomain.VideoStatus) {
                case 0://未认证
                    tv_vedio.setTextColor(Color.parseColor("#b0b3c1"));
                    tv_vedio.setText("视频未认证");
                    iv_vedio.setBackgroundResource(R.drawable.icon_video_disagreement);
                    tv_vedio_action.setText("去认证");
                    break;
                case 2://认证中
                    tv_vedio.setText("视频认证中");
                    tv_vedio.setTextColor(Color.parseColor("#222231"));
                    iv_vedio.setBackgroundResource(R.drawable.icon_video_inauthentication_3x);
                    tv_vedio_action.setText("查看");
                    break;
                case 3://认证成功
                    tv_vedio.setText("视频已认证");
                    tv_vedio.setTextColor(Color.parseColor("#222231"));
                    iv_vedio.setBackgroundResource(R.drawable.icon_video_agreement_3x);
                    tv_vedio_action.setText("查看");
                    tv_vedio_action.setVisibility(View.GONE);
                    fl_pre.setVisibility(View.VISIBLE);
                    // Only the verified state shows the preview frame, filled from VideoUrl.
                    MyViewTool.setVideoPre(this, iv_pre, userDomain.VideoUrl);
                    break;
                case 4://认证失败
                    tv_vedio.setTextColor(Color.parseColor("#b0b3c1"));
                    tv_vedio.setText("视频认证失败");
                    iv_vedio.setBackgroundResource(R.drawable.icon_video_disagreement);
                    tv_vedio_action.setText("重新认证");
                    break;
            }
            // Identity verification uses the same 0, 2, 3, 4 status values as the video switch
            // above.
            switch (userDomain.VerifyStatus) {
                case 0://未认证
                    tv_identy.setTextColor(Color.parseColor("#b0b3c1"));
                    tv_identy.setText("身份未认证");
                    iv_identy.setBackgroundResource(R.drawable.icon_id_disagreement);
                    tv_identy_action.setText("去认证");
                    break;
                case 2://认证中
                    tv_identy.setText("身份认证中");
                    tv_identy.setTextColor(Color.parseColor("#222231"));
                    iv_identy.setBackgroundResource(R.drawable.icon_id_inauthentication_3x);
                    tv_identy_action.setText("查看");
                    break;
                case 3://认证成功
                    tv_identy.setText("身份已认证");
                    tv_identy.setTextColor(Color.parseColor("#222231"));
                    iv_identy.setBackgroundResource(R.drawable.icon_id_agreement);
                    tv_identy_action.setVisibility(View.GONE);
                    break;
                case 4://认证失败
                    tv_identy.setText("身份认证失败");
                    tv_identy.setTextColor(Color.parseColor("#b0b3c1"));
                    iv_identy.setBackgroundResource(R.drawable.icon_id_disagreement);
                    tv_identy_action.setText("重新认证");
                    break;
            }
            // Sex 1 shows the car verification row; any other value shows career verification
            // instead.
            if (userDomain.Sex == 1) {
                ll_car_main.setVisibility(View.VISIBLE);
                ll_zhiye.setVisibility(View.GONE);
            } else {
                ll_car_main.setVisibility(View.GONE);
                ll_zhiye.setVisibility(View.VISIBLE);
            }
            // setCarUI is also called alone for the "CarUI" event.
            setCarUI();
            // Career verification status, using the same 0, 2, 3, 4 values.
            switch (userDomain.CareerStatus) {
                case 0://未认证
                    tv_zhiye_status.setTextColor(Color.parseColor("#b0b3c1"));
                    tv_zhiye_status.setText("职业未认证");
                    iv_zhiye.setBackgroundResource(R.drawable.icon_profession_disagreement);
                    tv_zhiye_action.setText("去认证");
                    break;
                case 2://认证中
                    tv_zhiye_status.setText("职业认证中");
                    tv_zhiye_status.setTextColor(Color.parseColor("#222231"));
                    iv_zhiye.setBackgroundResource(R.drawable.icon_profession_inauthentication_3x);
                    tv_zhiye_action.setText("查看");
                    break;
                case 3://认证成功
                    tv_zhiye_status.setText("职业已认证");
                    tv_zhiye_status.setTextColor(Color.parseColor("#222231"));
                    iv_zhiye.setBackgroundResource(R.drawable.icon_profession_agreemen);
                    tv_zhiye_action.setText("查看");
                    break;
                case 4://认证失败
                    tv_zhiye_status.setText("职业认证失败");
                    tv_zhiye_action.setBackgroundResource(R.drawable.shape_round_rad_4dp_222231);
                    tv_zhiye_action.setEnabled(true);
                    iv_zhiye.setBackgroundResource(R.drawable.icon_profession_disagreement);
                    tv_zhiye_action.setText("重新认证");
                    break;
            }
            // The career action is wired on every redraw, whatever the status.
            tv_zhiye_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyViewTool.intentToCareerAuth();
                }
            });
            // Completion percentage from the stored user; each inline save below overwrites it
            // with the percentage returned by the server.
            tv_aboutme.setText("关于我 (" + userDomain.InformationPercent + "%)");
            // StarCategory 0 means unset; stored values are 1-based indexes into
            // MyViewTool.getConstellation().
            if (userDomain.StarCategory == 0) {
                tv_star.setText("填写");
                tv_star.setTextColor(colorred);
                tv_star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//星座填写
                        new SelectCompletedSingleDialog(ct, "", MyViewTool.getConstellation(), new OnSelectCompletedSingleLineListener() {
                            @Override
                            public void selectComplete(String selectString, int selectId) {
                                // The text is updated right away, before the server confirms; a
                                // failed save leaves the new text on screen, since errorCallBack
                                // is empty.
                                showDialog();
                                tv_star.setText(selectString);
                                tv_star.setTextColor(colormain);
                                // mParamsMap is shared by every save on this page, so it is
                                // cleared before each request to drop the previous column.
                                mParamsMap.clear();
                                mParamsMap.put("Column", "StarCategory");
                                // The picker index is 0-based and the stored value 1-based:
                                // selectId 0 is sent as 1 and later shown with get(1 - 1).
                                mParamsMap.put("Value", selectId + 1);
                                UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                    @Override
                                    public void successCallBack(int what, Object obj) {
                                        DismissDialog();
                                        BaseDomain<EditSuccessDomain> baseDomain = (BaseDomain<EditSuccessDomain>) obj;
                                        tv_aboutme.setText("关于我(" + baseDomain.Data.InformationPercent + "%)");
                                    }

                                    @Override
                                    public void errorCallBack(int errorCode, int what, Object obj) {

                                    }
                                });
                            }
                        }, "请选择星座");

                    }
                });
            } else {
                // Reverses the +1 used when saving.
                tv_star.setText(MyViewTool.getConstellation().get(userDomain.StarCategory - 1));
                tv_star.setTextColor(colormain);
            }
            // An empty Province means no residence has been saved.
            if (TextUtils.isEmpty(userDomain.Province)) {
                tv_addr.setTextColor(colorred);
                tv_addr.setText("填写");
                tv_addr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CitySelectDialog(ct, "请选择您的常住地", "", "", new OnSelectCompletedCityListener() {
                            @Override
                            public void selectComplete(AddressDomain provinceDomain, AddressDomain cityDomain) {
                                showDialog();
                                tv_addr.setText(provinceDomain.name + "  " + cityDomain.name);
                                tv_addr.setTextColor(colormain);
                                mParamsMap.clear();
                                mParamsMap.put("Column", "City");
                                // Value packs four fields with commas in this order: city id, city
                                // name, province id, province name.
                                mParamsMap.put("Value", cityDomain.id + "," + cityDomain.name + "," + provinceDomain.id + "," + provinceDomain.name);
                                UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                    @Override
                                    public void successCallBack(int what, Object obj) {
                                        DismissDialog();
                                        BaseDomain<EditSuccessDomain> baseDomain = (BaseDomain<EditSuccessDomain>) obj;
                                        tv_aboutme.setText("关于我(" + baseDomain.Data.InformationPercent + "%)");
                                    }

                                    @Override
                                    public void errorCallBack(int errorCode, int what, Object obj) {

                                    }
                                });
                            }
                        });

                    }
                });
            } else {
                tv_addr.setTextColor(colormain);
                tv_addr.setText(userDomain.Province + " " + userDomain.City);
            }
            // Height 0 means unset.
            if (userDomain.Height == 0) {
                tv_high.setTextColor(colorred);
                tv_high.setText("填写");
                tv_high.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SelectCompletedSingleDialog(ct, "", MyViewTool.getHeight(), new OnSelectCompletedSingleLineListener() {
                            @Override
                            public void selectComplete(String selectString, int selectId) {
                                showDialog();
                                tv_high.setText(selectString);
                                tv_high.setTextColor(colormain);
                                mParamsMap.clear();
                                mParamsMap.put("Column", "Height");
                                // The label is stripped of "cm" and sent as an integer; "170cm" is
                                // sent as 170.
                                mParamsMap.put("Value", Integer.valueOf(selectString.replace("cm", "")));
                                UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                    @Override
                                    public void successCallBack(int what, Object obj) {
                                        DismissDialog();
                                        BaseDomain<EditSuccessDomain> baseDomain = (BaseDomain<EditSuccessDomain>) obj;
                                        tv_aboutme.setText("关于我(" + baseDomain.Data.InformationPercent + "%)");
                                    }

                                    @Override
                                    public void errorCallBack(int errorCode, int what, Object obj) {

                                    }
                                });
                            }
                        }, "请选择身高");
                    }
                });


            } else {
                tv_high.setTextColor(colormain);
                tv_high.setText(userDomain.Height + "cm");
            }
            // Weight 0 means unset.
            if (userDomain.Weight == 0) {
                tv_weight.setTextColor(colorred);
                tv_weight.setText("填写");
                tv_weight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SelectCompletedSingleDialog(ct, "", MyViewTool.getWeight(), new OnSelectCompletedSingleLineListener() {
                            @Override
                            public void selectComplete(String selectString, int selectId) {
                                showDialog();
                                tv_weight.setText(selectString);
                                tv_weight.setTextColor(colormain);
                                mParamsMap.clear();
                                mParamsMap.put("Column", "Weight");
                                // Same as height with "kg": "55kg" is sent as 55.
                                mParamsMap.put("Value", Integer.valueOf(selectString.replace("kg", "")));
                                UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                    @Override
                                    public void successCallBack(int what, Object obj) {
                                        DismissDialog();
                                        BaseDomain<EditSuccessDomain> baseDomain = (BaseDomain<EditSuccessDomain>) obj;
                                        tv_aboutme.setText("关于我(" + baseDomain.Data.InformationPercent + "%)");
                                    }

                                    @Override
                                    public void errorCallBack(int errorCode, int what, Object obj) {

                                    }
                                });

                            }
                        }, "请选择体重");
                    }
                });

            } else {
                tv_weight.setTextColor(colormain);
                tv_weight.setText(userDomain.Weight + "kg");
            }
            // Career has no inline picker; it opens ProfessionActivity.
            if (TextUtils.isEmpty(userDomain.Career)) {
                tv_career.setTextColor(colorred);
                tv_career.setText("填写");
                tv_career.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentTool.startActivity(ProfessionActivity.class);
                    }
                });

            } else {
                tv_career.setTextColor(colormain);
                tv_career.setText(userDomain.Career);
            }
            // Income 0 means unset; the options come from the global settings list.
            if (userDomain.Income == 0) {
                tv_income.setTextColor(colorred);
                tv_income.setText("填写");
                tv_income.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SelectCompletedInComeDialog(ct, "", MyViewTool.getGlobalSettings().Income, new OnSelectCompletedSingleLineListener() {
                            @Override
                            public void selectComplete(String selectString, int selectId) {
                                showDialog();
                                tv_income.setText(selectString);
                                tv_income.setTextColor(colormain);
                                mParamsMap.clear();
                                mParamsMap.put("Column", "Income");
                                // The selected index itself is saved, and it is also written back
                                // into userDomain so later reads of Income see it before a reload.
                                mParamsMap.put("Value", selectId);
                                userDomain.Income = selectId;
                                UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                    @Override
                                    public void successCallBack(int what, Object obj) {
                                        DismissDialog();
                                        BaseDomain<EditSuccessDomain> baseDomain = (BaseDomain<EditSuccessDomain>) obj;
                                        tv_aboutme.setText("关于我(" + baseDomain.Data.InformationPercent + "%)");
                                    }

                                    @Override
                                    public void errorCallBack(int errorCode, int what, Object obj) {

                                    }
                                });
                            }
                        }, "请选择收入");

                    }
                });

            } else {
                tv_income.setTextColor(colormain);
                // Converts the stored index back to its label.
                tv_income.setText(MyViewTool.getIndexInCome(userDomain.Income));
            }
            // Monthly spend follows the income pattern, with the SpendEveryMonth option list and
            // getIndexCost for display.
            if (userDomain.Spend == 0) {
                tv_spend.setTextColor(colorred);
                tv_spend.setText("填写");
                tv_spend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SelectCompletedInComeDialog(ct, "", MyViewTool.getGlobalSettings().SpendEveryMonth, new OnSelectCompletedSingleLineListener() {
                            @Override
                            public void selectComplete(String selectString, int selectId) {
                                showDialog();
                                tv_spend.setText(selectString);
                                tv_spend.setTextColor(colormain);
                                mParamsMap.clear();
                                mParamsMap.put("Column", "Spend");
                                mParamsMap.put("Value", selectId);
                                userDomain.Spend = selectId;
                                UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                    @Override
                                    public void successCallBack(int what, Object obj) {
                                        DismissDialog();
                                        BaseDomain<EditSuccessDomain> baseDomain = (BaseDomain<EditSuccessDomain>) obj;
                                        tv_aboutme.setText("关于我(" + baseDomain.Data.InformationPercent + "%)");
                                    }

                                    @Override
                                    public void errorCallBack(int errorCode, int what, Object obj) {

                                    }
                                });

                            }
                        }, "请选择每月花费");

                    }
                });

            } else {
                tv_spend.setTextColor(colormain);
                tv_spend.setText(MyViewTool.getIndexCost(userDomain.Spend));
            }
            // Relationship status options come from the global settings converted to a list.
            if (TextUtils.isEmpty(userDomain.LifeLableStype)) {
                tv_life.setTextColor(colorred);
                tv_life.setText("填写");
                tv_life.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SelectCompletedSingleDialog(ct, "", UITool.convertToList(MyViewTool.getGlobalSettings().RelationshipStatus), new OnSelectCompletedSingleLineListener() {
                            @Override
                            public void selectComplete(String selectString, int selectId) {
                                showDialog();
                                tv_life.setText(selectString);
                                tv_life.setTextColor(colormain);
                                mParamsMap.clear();
                                mParamsMap.put("Column", "LifeLableStype");
                                // Unlike income and spend, the chosen label text itself is saved,
                                // matching the else branch that displays LifeLableStype directly.
                                mParamsMap.put("Value", selectString);
                                UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                    @Override
                                    public void successCallBack(int what, Object obj) {
                                        DismissDialog();
                                        BaseDomain<EditSuccessDomain> baseDomain = (BaseDomain<EditSuccessDomain>) obj;
                                        tv_aboutme.setText("关于我(" + baseDomain.Data.InformationPercent + "%)");
                                    }

                                    @Override
                                    public void errorCallBack(int errorCode, int what, Object obj) {

                                    }
                                });


                            }
                        }, "请选择感情状况");

                    }
                });

            } else {
                tv_life.setTextColor(colormain);
                tv_life.setText(userDomain.LifeLableStype);
            }
            // Tags show only when the list exists, is non-empty and its first entry is non-empty,
            // so a list like [""] counts as empty and shows the edit prompt.
            if (userDomain.GoodSkills != null && userDomain.GoodSkills.size() > 0 && !TextUtils.isEmpty(userDomain.GoodSkills.get(0))) {
                tv_skills.setVisibility(View.GONE);
                tag_skills.setVisibility(View.VISIBLE);
                MyViewTool.setTags(tag_skills, userDomain.GoodSkills);
            } else {
                tv_skills.setVisibility(View.VISIBLE);
                tag_skills.setVisibility(View.GONE);
                tv_skills.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//擅长技能编辑
                        IntentTool.startActivity(AdeptSkillActivity.class);
                    }
                });
            }
            // Same test as above for skills the user wants to learn.
            if (userDomain.WantSkills != null && userDomain.WantSkills.size() > 0 && !TextUtils.isEmpty(userDomain.WantSkills.get(0))) {
                tv_wantskills.setVisibility(View.GONE);
                tag_wantskills.setVisibility(View.VISIBLE);
                MyViewTool.setTags(tag_wantskills, userDomain.WantSkills);
            } else {
                tv_wantskills.setVisibility(View.VISIBLE);
                tag_wantskills.setVisibility(View.GONE);
                tv_wantskills.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//编辑想要掌握的技能
                        IntentTool.startActivity(WantSkillActivity.class);
                    }
                });
            }
            // Same test for the favourite body parts list.
            if (userDomain.MostSatisfactoryParts != null && userDomain.MostSatisfactoryParts.size() > 0 && !TextUtils.isEmpty(userDomain.MostSatisfactoryParts.get(0))) {
                tv_body.setVisibility(View.GONE);
                tag_body.setVisibility(View.VISIBLE);
                MyViewTool.setTags(tag_body, userDomain.MostSatisfactoryParts);
            } else {
                tv_body.setVisibility(View.VISIBLE);
                tag_body.setVisibility(View.GONE);
                tv_body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//编辑你最喜欢的部位
                        IntentTool.startActivity(SatisfyingPartActivity.class);
                    }
                });
            }
            // Partner expectations are edited in OtherHalfExpectActivity.
            if (TextUtils.isEmpty(userDomain.Expectations)) {
                tv_expect.setTextColor(colorred);
                tv_expect.setText("填写");
                tv_expect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentTool.startActivity(OtherHalfExpectActivity.class);
                    }
                });
            } else {
                tv_expect.setTextColor(colormain);
                tv_expect.setText(userDomain.Expectations);
            }
            // EmotionalState is a single string; when non-empty it is turned into a list by
            // UITool.convertStringToList before being shown as tags.
            if (TextUtils.isEmpty(userDomain.EmotionalState)) {
                tv_emotion.setVisibility(View.VISIBLE);
                tag_emotion.setVisibility(View.GONE);
                tv_emotion.setTextColor(colorred);
                tv_emotion.setText("填写");
                tv_emotion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //编辑情感状态
                        IntentTool.startActivity(EmotionalStateActivity.class);
                    }
                });
            } else {
                tv_emotion.setVisibility(View.GONE);
                tag_emotion.setVisibility(View.VISIBLE);
                MyViewTool.setTags(tag_emotion, UITool.convertStringToList(userDomain.EmotionalState));
            }
            // The remaining text fields open their own editor screens when empty.
            if (TextUtils.isEmpty(userDomain.FriendsDeclaration)) {
                tv_friend.setTextColor(colorred);
                tv_friend.setText("填写");
                tv_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentTool.startActivity(DeclarateActivity.class);
                    }
                });
            } else {
                tv_friend.setTextColor(colormain);
                tv_friend.setText(userDomain.FriendsDeclaration);
            }
            if (TextUtils.isEmpty(userDomain.AttitudeToSex)) {
                tv_tosex.setTextColor(colorred);
                tv_tosex.setText("填写");
                tv_tosex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentTool.startActivity(SexAttitudeActivity.class);
                    }
                });
            } else {
                tv_tosex.setTextColor(colormain);
                tv_tosex.setText(userDomain.AttitudeToSex);
            }

            if (TextUtils.isEmpty(userDomain.AttitudeToLove)) {
                tv_tolove.setTextColor(colorred);
                tv_tolove.setText("填写");
                tv_tolove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentTool.startActivity(LoveAttitudeActivity.class);
                    }
                });
            } else {
                tv_tolove.setTextColor(colormain);
                tv_tolove.setText(userDomain.AttitudeToLove);
            }

            // Rebuilds the album grid, including the trailing add tile.
            setAlbumUI();

            // Wishes show only when the list exists and has entries; the header count is taken
            // from Desires.Count, not from the list size.
            if (userDomain.Desires != null && userDomain.Desires.List != null && userDomain.Desires.List.size() > 0) { //设置愿望
                tv_nowish.setVisibility(View.GONE);
                ll_wish.setVisibility(View.VISIBLE);
                tv_wishes.setText("我的心愿 (" + userDomain.Desires.Count + ")");
                // The adapter gets the id of the stored user.
                ProfileDesirAdapter adapter = new ProfileDesirAdapter(ct, UserTool.getUser().Id);
                adapter.setData(userDomain.Desires.List);
                listview_wishes.setAdapter(adapter);
            } else {
                tv_wishes.setText("我的心愿 (0)");
                tv_nowish.setVisibility(View.VISIBLE);
                ll_wish.setVisibility(View.GONE);
            }
            // Same pattern for red packets: rows are added into ll_packs by UITool, and the header
            // uses RedPackets.Count.
            if (userDomain.RedPackets != null && userDomain.RedPackets.List != null && userDomain.RedPackets.List.size() != 0) {
                //设置红包

                tv_nopack.setVisibility(View.GONE);
                ll_packline.setVisibility(View.VISIBLE);
                tv_redpacks.setText("我的红包 (" + userDomain.RedPackets.Count + ")");
                UITool.addProfileRedpack(this, userDomain.RedPackets.List, ll_packs, true);
            } else {
                tv_nopack.setVisibility(View.VISIBLE);
                ll_packline.setVisibility(View.GONE);
            }
            // The publish button stays visible whether or not dynamics exist; only the preview
            // line and the empty text switch.
            if (userDomain.Dynamics != null && userDomain.Dynamics.List != null && userDomain.Dynamics.List.size() != 0) {
                tv_dynamics.setText("我的动态 (" + userDomain.Dynamics.Count + ")");
                // Logs the dynamics list as JSON through LogHelper.
                LogHelper.e("我的动态:" + GsonUtil.toJson(userDomain.Dynamics.List));
                ll_dynamicline.setVisibility(View.VISIBLE);
                tv_nodynamic.setVisibility(View.GONE);
                tv_pubdynamic.setVisibility(View.VISIBLE);

                // Image paths collected from the dynamics; an empty or null result means the page
                // shows the text of the first dynamic instead.
                List<String> list = MyViewTool.isImage(userDomain.Dynamics);
                if (list == null || list.size() == 0) {//没图片，显示文字
                    ll_dynamics.setVisibility(View.GONE);
                    tv_dynamic_content.setVisibility(View.VISIBLE);
                    // Content of the first dynamic is itself JSON and is parsed into
                    // UserDynamicDomain to get its Text.
                    UserDynamicDomain userDynamicDomain = GsonUtil.toDomain(userDomain.Dynamics.List.get(0).Content, UserDynamicDomain.class);
                    tv_dynamic_content.setText(userDynamicDomain.Text);
                } else {//有图,显示图片
                    MyViewTool.setImage(list, ll_dynamics, this);
                    tv_dynamic_content.setVisibility(View.GONE);
                    ll_dynamics.setVisibility(View.VISIBLE);
                }
            } else {
                tv_dynamics.setText("我的动态 (0)");
                ll_dynamicline.setVisibility(View.GONE);
                tv_nodynamic.setVisibility(View.VISIBLE);
                tv_pubdynamic.setVisibility(View.VISIBLE);
            }
            // Each evaluation becomes one tag, with its count appended when it was given more than
            // once.
            if (userDomain.Evaluates != null && userDomain.Evaluates.List != null && userDomain.Evaluates.List.size() != 0) {//设置评论
                tv_comment.setText("收到评价 (" + userDomain.Evaluates.Count + ")");
                List<String> vUserEvaluateList = new ArrayList<>();
                // Example: Content "X" with Count 3 becomes "X（3）"; with Count 1 it stays "X".
                for (VEvaluates.VUserEvaluate vu : userDomain.Evaluates.List) {
                    if (vu.Count > 1) {
                        vUserEvaluateList.add(vu.Content + "（" + vu.Count + "）");
                    } else {
                        vUserEvaluateList.add(vu.Content);
                    }

                }
                MyViewTool.setTags(tag_comment, vUserEvaluateList);

            } else {
                ll_comment.setVisibility(View.GONE);
            }
            // Only the first interview is previewed; the header shows Interviews.Count.
            if (userDomain.Interviews != null && userDomain.Interviews.List != null && userDomain.Interviews.List.size() != 0) {//访谈
                ll_interview.setVisibility(View.VISIBLE);
                tv_interview.setText("尖叫专访 (" + userDomain.Interviews.Count + ")");
                view_interview_divider.setVisibility(View.VISIBLE);
                // The question and answer views are looked up here rather than injected, and only
                // in the branch that fills them.
                TextView tv_question = (TextView) findViewById(R.id.tv_question);
                TextView tv_answer = (TextView) findViewById(R.id.tv_answer);
                tv_question.setText(userDomain.Interviews.List.get(0).Question);
                tv_answer.setText(userDomain.Interviews.List.get(0).Answer);


                tv_nointerview.setVisibility(View.GONE);
                ll_question.setVisibility(View.VISIBLE);

            } else {//无访谈
                view_interview_divider.setVisibility(View.GONE);

                tv_interview.setText("尖叫专访 (0)");
                tv_nointerview.setVisibility(View.VISIBLE);
                ll_question.setVisibility(View.GONE);


            }

        }
    }

    /**
     * Draws the car verification row from CarStatus using the same 0, 2, 3, 4 values as the other
     * verifications.
     */
    private void setCarUI() {
        // The car detail block is hidden first; only status 3 shows it, with the car name and
        // logo.
        ll_car.setVisibility(View.GONE);
        switch (userDomain.CarStatus) {
            case 0://未认证
                iv_car.setBackgroundResource(R.drawable.icon_car_disagreement);
                tv_car.setTextColor(Color.parseColor("#b0b3c1"));
                tv_car.setText("车辆未认证");
                tv_car_action.setText("去认证");
                break;
            case 2://认证中
                iv_car.setBackgroundResource(R.drawable.icon_car_inauthentication_3x);
                tv_car.setText("车辆认证中");
                tv_car.setTextColor(Color.parseColor("#222231"));
                tv_car_action.setText("查看");
                break;
            case 3://认证成功
                iv_car.setBackgroundResource(R.drawable.icon_car_agreemen);
                tv_car.setText("车辆已认证");
                tv_car.setTextColor(Color.parseColor("#222231"));
                ll_car.setVisibility(View.VISIBLE);
                tv_car_action.setVisibility(View.GONE);
                tv_car_name.setText(userDomain.CarName);
                BitmapHelp.display(ct, iv_car_logo, userDomain.CarLogo);
                break;
            case 4://认证失败
                iv_car.setBackgroundResource(R.drawable.icon_car_disagreement);
                tv_car.setText("车辆认证失败");
                tv_car.setTextColor(Color.parseColor("#b0b3c1"));
                tv_car_action.setText("重新认证");
                break;
        }
    }

    /**
     * Rebuilds the album grid on every call: the user's items followed by one extra tile that
     * opens the add dialog.
     */
    private void setAlbumUI() {
        // Type 3 marks this entry as the add tile; its onclick offers a picture upload or a short
        // video recording.
        VAlbums.VUserAlbum album = new VAlbums.VUserAlbum();
        album.Type = 3;
        album.onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCommHelper.getTextDialog(ct, "图片", "小视频", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //图片
                        if (AndPermission.hasPermission(ct, android.Manifest.permission.CAMERA)) {
                            upLoadPhoto();
                        } else {
                            AndPermission.with(MineProfileActivity.this)
                                    .requestCode(801)
                                    .permission(android.Manifest.permission.CAMERA)
                                    .send();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AndPermission.hasPermission(ct, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                            // Video recording needs CAMERA and RECORD_AUDIO, asked under code 802;
                            // the recorded path comes back as a "Video" event.
                            MyViewTool.startRecord(MineProfileActivity.this, 3);
                        } else {
                            AndPermission.with(MineProfileActivity.this)
                                    .requestCode(802)
                                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                    .send();
                        }
                    }
                });

            }
        };
        // Four-column vertical staggered grid, set again on each rebuild.
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        List<VAlbums.VUserAlbum> ablist = new ArrayList<>();
        // With albums present the header shows Albums.Count and the add tile follows the real
        // items; otherwise the grid holds only the add tile and the header text is left unchanged.
        if (userDomain.Albums != null && userDomain.Albums.List != null) {
            tv_album.setText("个人相册 (" + userDomain.Albums.Count + ")");
            ablist.clear();
            ablist.addAll(userDomain.Albums.List);
            ablist.add(album);
            // A new adapter in MINE mode is created on each rebuild rather than updating the old
            // one.
            RecycleAlbumAdapter adapter = new RecycleAlbumAdapter(ct, RecycleAlbumAdapter.TYPE.MINE, userDomain.Id);
            adapter.setData(ablist);
            recyclerview.setAdapter(adapter);
        } else {
            ablist.clear();
            ablist.add(album);
            RecycleAlbumAdapter adapter = new RecycleAlbumAdapter(ct, RecycleAlbumAdapter.TYPE.MINE, userDomain.Id);
            adapter.setData(ablist);
            recyclerview.setAdapter(adapter);
        }
    }


    /**
     * Opens the picker for album photos; isHeadImage is cleared first so the upload goes to the
     * album.
     */
    private void upLoadPhoto() {
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = false;
                // The first option passes 9 and doPhoto(true), the second 1 and doPhoto(false), so
                // up to 9 images can come back from the first path and 1 from the second.
                PhotoCustomHelper.of(getTakePhoto(), null, null, false, 9)
                        .doPhoto(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = false;
                PhotoCustomHelper.of(getTakePhoto(), null, null, false, 1)
                        .doPhoto(false);
            }
        });
    }

    /**
     * Same picker as upLoadPhoto but with isHeadImage set and true as the fourth argument; both
     * options pass a limit of 1, since the avatar submit uses only the first URL.
     */
    private void changeAvatar() {
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = true;
                PhotoCustomHelper.of(getTakePhoto(), null, null, true, 1)
                        .doPhoto(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = true;
                PhotoCustomHelper.of(getTakePhoto(), null, null, true, 1)
                        .doPhoto(false);
            }
        });
    }

    /**
     * Uploads every path in imagePaths through PutObjectSamples and passes the resulting URL list
     * to submit; on failure it closes the dialog and shows an upload error.
     */
    private void upLoadImages() {
        showDialog();
        // 2 = album image, 1 = avatar
        int type_file = 2;
        if (isHeadImage) {
            type_file = 1;
        }
        PutObjectSamples putObjectSamples = new PutObjectSamples();
        // The success object is a List of uploaded URLs, in the form submit expects.
        putObjectSamples.asyncPutObjectWithServerCallback(imagePaths, type_file, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                submit((List<String>) obj);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("上传图片失败");
            }
        });

    }

    /**
     * Request code 101 starts video recording and 100 reopens the photo upload choice, whatever
     * the resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (101 == requestCode) {
            MyViewTool.startRecord(this, 3);
        } else if (100 == requestCode) {
            upLoadPhoto();
        }
    }

    /**
     * Permission results are forwarded to AndPermission, which calls back with the request code
     * used in the matching request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            // Nothing happens on success, so the user has to repeat the action that asked for the
            // permission.
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // The toast names the missing permissions by request code: 801 camera, 802 camera
                // and audio, 300 audio and storage, any other a generic text.
                String strToast = "请到设置-权限管理中打开权限";
                if (requestCode == 801) {
                    strToast = "请到设置-权限管理中打开相机权限";
                } else if (requestCode == 802) {
                    strToast = "请到设置-权限管理中打开相机，录音权限";
                } else if (requestCode == 300) {
                    strToast = "请到设置-权限管理中打开录音，存储权限";
                }
                showToast(strToast);
            }
        });
    }

    /**
     * Uploads the video file, then computes the MD5 of the local file and registers the uploaded
     * URL with it through submitUrl.
     */
    private void uploadFile(String videoPath) {
        showDialog();
        PutObjectSamples putObjectSamples = new PutObjectSamples();
        putObjectSamples.uploadVideo(videoPath, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                String tempUrl = (String) obj;
                try {
                    // The MD5 is taken from the local path after the upload succeeds; an
                    // IOException is only printed, and submitUrl is not called.
                    String md5 = FileTool.getFileMD5(videoPath);
                    submitUrl(tempUrl, md5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("上传视频失败");
            }
        });
    }

    /**
     * Adds the uploaded video to the album with Url, Type 2 and Md5 sent in the shared mParamsMap,
     * which is cleared first.
     */
    private void submitUrl(String url, final String md5) {
        mParamsMap.clear();
        mParamsMap.put("Url", url);
        mParamsMap.put("Type", 2);
        mParamsMap.put("Md5", md5);
        request(0, PathHttpApi.API_ACCOUNT_ADDUSERABLUM, true, true, mParamsMap, new INoHttpCallBack<EditSuccessDomain>() {
            @Override
            public void successCallBack(int what, EditSuccessDomain result) {
                // The MD5 computed locally is attached to the returned album item.
                result.UserAlbum.Md5 = md5;
                // New items are put at the front of the list, and Count is kept in step by hand.
                // When Albums or its List is missing, the profile is reloaded from the server instead.
                if (userDomain.Albums != null && userDomain.Albums.List != null) {
                    userDomain.Albums.List.add(0, result.UserAlbum);
                    userDomain.Albums.Count++;
                } else {
                    loadInitData();
                }
                // The new VisitRoles from the server is written to the stored user so setUI reads
                // the updated value later.
                NewUserDomain user = UserTool.getUser();
                user.VisitRoles = result.VisitRoles;
                CommDBDAO.getInstance().setUserDomainNew(user);
                setAlbumUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, EditSuccessDomain.class);
    }

    /**
     * Registers uploaded URLs either as new album images or as the avatar, chosen by isHeadImage.
     */
    private void submit(final List<String> imageUrls) {
        // A local map shadows the mParamsMap field, so this request does not share the map with
        // the inline saves.
        Map<String, Object> mParamsMap = new HashMap<>();
        if (!isHeadImage) {//上传到服务器的相册
            mParamsMap.put("Images", imageUrls);

            request(0, PathHttpApi.API_ACCOUNT_BATCHUPDATEABLUMS, true, true, mParamsMap, new INoHttpCallBack<EditSuccessDomain>() {
                @Override
                public void successCallBack(int what, EditSuccessDomain result) {
                    if (userDomain.Albums != null && userDomain.Albums.List != null) {
                        // New images go to the front and Count grows by their number: Count 4 with
                        // 2 returned items becomes 6.
                        userDomain.Albums.List.addAll(0, result.UserAlbums);
                        userDomain.Albums.Count = userDomain.Albums.Count + result.UserAlbums.size();
                    } else {
                        loadInitData();
                    }
                    NewUserDomain user = UserTool.getUser();
                    user.VisitRoles = result.VisitRoles;
                    CommDBDAO.getInstance().setUserDomainNew(user);
                    setAlbumUI();
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, EditSuccessDomain.class);
        } else {
            // Only the first URL is used as the avatar.
            final String faceUrl = imageUrls.get(0);
            mParamsMap.put("HeadImg", faceUrl);
            request(0, PathHttpApi.API_COMPLATE_HEADIMG, true, true, mParamsMap, new INoHttpCallBack<Integer>() {
                @Override
                public void successCallBack(int what, Integer result) {
                    // On success the avatar view shows the new image and both the stored user and
                    // userDomain record it as PendingAvatar, so the enlarge preview uses it too;
                    // the result Integer is saved as VisitRoles.
                    BitmapHelp.display(UiUtils.getContext(), iv_head, faceUrl, true);
                    UserTool.getUser().PendingAvatar = faceUrl;
                    userDomain.PendingAvatar = faceUrl;
                    nowHeadImg = userDomain.PendingAvatar;
                    UserTool.getUser().VisitRoles = result;
                    CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());


                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, Integer.class);
        }
    }


    /**
     * Gathers the compressed path of each returned image and uploads them; with no images the list
     * is empty but upLoadImages still runs.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            imagePaths = new ArrayList<>();
            if (result.getImages() != null) {
                for (TImage tImage : result.getImages()) {
                    imagePaths.add(tImage.getCompressPath());
                }
            }
            upLoadImages();
        }
    }

    /**
     * Fetches the profile, stores it through UserTool.updateUserDomain and redraws with setUI.
     */
    @Override
    protected void loadInitData() {
        UserTool.getUser4MineProfile(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain obj) {
                UserTool.updateUserDomain(obj);
                userDomain = UserTool.getUser();
                setUI();
                // The scroll to the top and hiding the progress run 200 ms later, after setUI's
                // view changes have been queued, so the page opens at the top.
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
                // On error setUI does not run, so the page keeps the state initUI gave it.
                setLoadProgerss(false);
            }
        });
    }

    /**
     * Local copy of the voice signature, supplied only by the "extra_flag" event.
     */
    private File voiceFile;

    /**
     * Swaps ll_record for the playback row and plays voiceFile synchronously with prepare(); any
     * exception on the way goes to stopPlay, which restores the row and releases the player.
     */
    private void startPlay() {
        ll_record.setVisibility(View.GONE);
        ll_recordplay.setVisibility(View.VISIBLE);
        // A fresh player is created because stopPlay releases and nulls the old one; setDataSource
        // is valid only on a new or reset MediaPlayer.
        if (mediaPlayer == null) {//播放
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();

            // The completion listener calls stopPlay, so the play button returns when the clip
            // ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();//播放停止
                }
            });
        } catch (Exception e1) {
            stopPlay();
        }
    }

    /**
     * Restores ll_record and releases the player, nulling the field so the next startPlay builds a
     * new one.
     */
    private void stopPlay() {
        ll_record.setVisibility(View.VISIBLE);
        ll_recordplay.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Opens a dialog and starts the download; the dialog is closed in getEventMessage when the
     * "extra_flag" event delivers the file.
     */
    private void loadVoiceSign() {
        showDialog(false);
        DownloadManager.startLoadVoice(userDomain.VoiceSign);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is non-null only if playback was still running when the activity was
        // destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
