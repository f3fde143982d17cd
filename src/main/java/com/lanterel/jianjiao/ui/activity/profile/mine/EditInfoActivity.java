/*
 * Shows the signed-in user's profile as rows. Each row is marked as filled, with dark text or
 * tags, or unfilled, with a red prompt. Three group counters and a completion bar sit above the
 * rows, and each item can be edited. onResume reloads the user from UserTool and rebuilds every
 * row in setUserUI. setUserUI also counts the filled items for setProgress and sizes the bar
 * through setInfoProgress once onCreate's layout listener has measured the track. Some items open
 * their own screens. Picker items update the label at once and save one column through
 * UITool.saveEditInfo. The gift icons show reward dialogs and claim rewards through getUserTask.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.AdeptSkillActivity;
import com.lanterel.jianjiao.ui.activity.profile.DeclarateActivity;
import com.lanterel.jianjiao.ui.activity.profile.EmotionalStateActivity;
import com.lanterel.jianjiao.ui.activity.profile.LoveAttitudeActivity;
import com.lanterel.jianjiao.ui.activity.profile.ModifyCarActivity;
import com.lanterel.jianjiao.ui.activity.profile.ModifyNickNameActivity;
import com.lanterel.jianjiao.ui.activity.profile.ModifySignatureActivity;
import com.lanterel.jianjiao.ui.activity.profile.OtherHalfExpectActivity;
import com.lanterel.jianjiao.ui.activity.profile.ProfessionActivity;
import com.lanterel.jianjiao.ui.activity.profile.SatisfyingPartActivity;
import com.lanterel.jianjiao.ui.activity.profile.SexAttitudeActivity;
import com.lanterel.jianjiao.ui.activity.profile.WantSkillActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.FriendsFragment;
import com.lanterel.jianjiao.ui.dialog.BirthdaySelectDialog;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.SelectCompletedInComeDialog;
import com.lanterel.jianjiao.ui.dialog.SelectCompletedSingleDialog;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedSingleLineListener;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.TimeTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

/**
 * @desc 个人档案
 */
public class EditInfoActivity extends BaseFragmentActivity {
    @Bind(R.id.ll_nickname)
    LinearLayout llNickname;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.ll_age)
    LinearLayout llAge;
    @Bind(R.id.tv_start)
    TextView tvStart;
    @Bind(R.id.ll_start)
    LinearLayout llStart;
    @Bind(R.id.tv_hight)
    TextView tvHight;
    @Bind(R.id.ll_hight)
    LinearLayout llHight;
    @Bind(R.id.tv_weight)
    TextView tvWeight;
    @Bind(R.id.ll_weight)
    LinearLayout llWeight;
    @Bind(R.id.tv_city)
    TextView tvCity;
    @Bind(R.id.ll_city)
    LinearLayout llCity;
    @Bind(R.id.tv_work)
    TextView tvWork;
    /**
     * Car label, visible only inside ll_car, which setUserUI shows for Sex 2.
     */
    @Bind(R.id.tv_car)
    TextView tv_car;

    @Bind(R.id.ll_work)
    LinearLayout llWork;
    @Bind(R.id.ll_car)
    LinearLayout ll_car;
    @Bind(R.id.tv_income)
    TextView tvIncome;
    @Bind(R.id.ll_income)
    LinearLayout llIncome;
    @Bind(R.id.tv_cost)
    TextView tvCost;
    @Bind(R.id.ll_cost)
    LinearLayout llCost;
    @Bind(R.id.tv_sign)
    TextView tvSign;
    @Bind(R.id.ll_sign)
    LinearLayout llSign;
    @Bind(R.id.tv_part)
    TextView tvPart;
    /**
     * Tag view for MostSatisfactoryParts, shown instead of tvPart when the list has a non-empty
     * first entry.
     */
    @Bind(R.id.tag_part)
    TagCloudLayout tag_part;
    @Bind(R.id.ll_part)
    LinearLayout llPart;
    @Bind(R.id.tv_video)
    TextView tvVideo;
    @Bind(R.id.ll_video)
    LinearLayout llVideo;
    @Bind(R.id.tv_speek)
    TextView tvSpeek;
    @Bind(R.id.ll_speek)
    LinearLayout llSpeek;
    @Bind(R.id.tv_ganqing)
    TextView tvGanqing;
    @Bind(R.id.ll_ganqing)
    LinearLayout llGanqing;
    @Bind(R.id.tv_myganqing)
    TextView tvMyganqing;
    @Bind(R.id.tag_myganqing)
    TagCloudLayout tag_myganqing;
    @Bind(R.id.ll_myganqing)
    LinearLayout llMyganqing;
    @Bind(R.id.tv_otherneed)
    TextView tvOtherneed;
    @Bind(R.id.ll_otherneed)
    LinearLayout llOtherneed;
    @Bind(R.id.tv_friendwant)
    TextView tvFriendwant;
    @Bind(R.id.ll_friendwant)
    LinearLayout llFriendwant;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.ll_sex)
    LinearLayout llSex;
    @Bind(R.id.tv_qing)
    TextView tvQing;
    @Bind(R.id.ll_qing)
    LinearLayout llQing;
    @Bind(R.id.tv_jineng)
    TextView tvJineng;
    @Bind(R.id.ll_jineng)
    LinearLayout llJineng;
    @Bind(R.id.tag_jineng)
    TagCloudLayout tag_jineng;
    @Bind(R.id.tv_study)
    TextView tvStudy;
    @Bind(R.id.tag_study)
    TagCloudLayout tag_study;
    @Bind(R.id.ll_study)
    LinearLayout llStudy;
    /**
     * Filled part of the bar. setInfoProgress gives it new layout params each time it runs after
     * measurement.
     */
    @Bind(R.id.tv_jindu_now)
    TextView tv_jindu_now;
    /**
     * Track of the bar. Its width is read once into tv_jindu_all_width.
     */
    @Bind(R.id.tv_jindu_all)
    TextView tv_jindu_all;

    @Bind(R.id.iv_gift_100)
    ImageView ivGift100;
    @Bind(R.id.tv_100_info)
    TextView tv_100_info;

    @Bind(R.id.tv_nicknamenew)
    TextView tvNicknamenew;

    @Bind(R.id.iv_gift_70)
    ImageView ivGift70;
    /**
     * Hidden along with ivGift70 and tv_70_info when bit 0x01 of AcceptanceStatus is set.
     */
    @Bind(R.id.iv_70_progress)
    ImageView iv_70_progress;
    @Bind(R.id.tv_70_info)
    TextView tv_70_info;
    @Bind(R.id.iv_jindu_70)
    ImageView iv_jindu_70;

    @Bind(R.id.tv_person_info)
    TextView tv_person_info;
    @Bind(R.id.tv_ganqing_info)
    TextView tv_ganqing_info;
    @Bind(R.id.tv_hobby_info)
    TextView tv_hobby_info;
    /**
     * Root view, used only to observe the first layout pass.
     */
    @Bind(R.id.ll_main)
    LinearLayout ll_main;
    /**
     * The user on screen. Every setUserUI call replaces it with UserTool.getUser(). Pickers that
     * fill an empty item and getUserTask write to it.
     */
    NewUserDomain userInfoDomain = null;
    /**
     * Width of tv_jindu_all in pixels. 0 means not measured yet, and setInfoProgress skips
     * resizing the bar until onCreate's layout listener sets it.
     */
    int tv_jindu_all_width = 0;
    /**
     * Text colour for filled items. colorred marks rows that still need input.
     */
    int colormain = Color.parseColor("#404040");
    int colorred = Color.parseColor("#ec4989");
    /**
     * privateInfo, ganqingInfo and hobbyInfo count filled items in the three groups shown by
     * setProgress, which caps them at 13, 6 and 2. setUserUI recounts them from zero, and pickers
     * raise them when they fill an empty item.
     */
    int privateInfo = 0;
    int ganqingInfo = 0;
    int hobbyInfo = 0;

    /**
     * Returns true without reading any intent extras.
     */
    @Override
    protected boolean intentData() {
        return true;
    }

    /**
     * Only sets the layout; the views are bound in onCreate.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_info);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "个人主页", "编辑资料");
    }

    @Override
    protected void loadInitData() {

    }

    /**
     * Rebuilds the whole screen on every resume. Changes stored in the user that
     * UserTool.getUser() returns while another screen was in front therefore show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // setUserUI is the only caller of the full recount, so a picker's change becomes certain
        // on screen only after the next resume or a save error.
        setUserUI();

    }

    /**
     * Each block checks one field. A 0 number, an empty string, or a list that is empty or has an
     * empty first entry counts as unfilled and gets a red prompt. Any other value is shown in
     * colormain and raises its group's counter. Because the counters start from zero here,
     * repeated resumes don't inflate them.
     */
    private void setUserUI() {
        // The reset is needed because this runs on every resume and after income or spend save
        // errors.
        privateInfo = 0;
        ganqingInfo = 0;
        hobbyInfo = 0;
        userInfoDomain = UserTool.getUser();
        if (userInfoDomain == null) {
            // With no stored user the screen closes and shows a login prompt, and nothing below
            // runs, so userInfoDomain stays null.
            finish();
            showToast("请先登录");
            return;
        }
        //昵称
        if (!TextUtils.isEmpty(userInfoDomain.NickName)) {
            tvNicknamenew.setText(userInfoDomain.NickName);
            tvNicknamenew.setTextColor(colormain);
            // The nickname is the first of the 13 personal items.
            privateInfo = privateInfo + 1;
        } else {
            // The unfilled text doubles as the value sent to ModifyNickNameActivity, because
            // onClick passes the label's text.
            tvNicknamenew.setText("请填写");
            tvNicknamenew.setTextColor(colorred);
        }

        //年龄
        if (userInfoDomain.BirthDay == 0) {
            // A BirthDay of 0 means unset. Any other value is turned into an age by
            // MyViewTool.getAgeNum.
            tvAge.setText("请选择");
            tvAge.setTextColor(colorred);
        } else {
            tvAge.setTextColor(colormain);
            tvAge.setText(MyViewTool.getAgeNum(userInfoDomain.BirthDay) + "");
            privateInfo = privateInfo + 1;
        }

        //星座
        if (userInfoDomain.StarCategory > 0) {
            // StarCategory is 1-based, so value 1 shows item 0 of getConstellation(). Values of 0
            // or below count as unset. The picker stores first + 1 to keep this rule.
            tvStart.setText(MyViewTool.getConstellation().get(userInfoDomain.StarCategory - 1) + "");
            tvStart.setTextColor(colormain);
            privateInfo = privateInfo + 1;
        } else {
            tvStart.setText("请选择");
            tvStart.setTextColor(colorred);
        }


        //身高
        if (userInfoDomain.Height == 0) {
            tvHight.setText("请选择");
            tvHight.setTextColor(colorred);
        } else {
            tvHight.setTextColor(colormain);
            // Height and weight are whole numbers, with 0 meaning unset. The "cm" and "kg"
            // suffixes are added only for display.
            tvHight.setText(userInfoDomain.Height + "cm");
            privateInfo = privateInfo + 1;
        }

        //体重
        if (userInfoDomain.Weight == 0) {
            tvWeight.setText("请选择");
            tvWeight.setTextColor(colorred);
        } else {
            tvWeight.setTextColor(colormain);
            tvWeight.setText(userInfoDomain.Weight + "kg");
            privateInfo = privateInfo + 1;
        }


        //常住地
        if (TextUtils.isEmpty(userInfoDomain.City)) {
            tvCity.setText("请选择");
            tvCity.setTextColor(colorred);
        } else {
            tvCity.setTextColor(colormain);
            // Province and City are copied into the fields of the same names, which then hold the
            // shown location.
            tvCity.setText(userInfoDomain.Province + "  " + userInfoDomain.City);
            City = userInfoDomain.City;
            Province = userInfoDomain.Province;
            privateInfo = privateInfo + 1;
        }


        //职业
        if (userInfoDomain.Sex == 1) {
            // Sex 1 shows the career row and Sex 2 the car row. Only one of them can raise
            // privateInfo, so the personal items total 13: nickname, age, constellation, height,
            // weight, city, career or car, income, spend, signature, parts, video and voice. Any
            // other Sex value leaves both rows' visibility unchanged and counts neither.
            ll_car.setVisibility(View.GONE);
            llWork.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userInfoDomain.Career)) {
                tvWork.setText("请选择");
                tvWork.setTextColor(colorred);
            } else {
                tvWork.setTextColor(colormain);
                tvWork.setText(userInfoDomain.Career + "");
                privateInfo = privateInfo + 1;
            }
        } else if (userInfoDomain.Sex == 2) {
            ll_car.setVisibility(View.VISIBLE);
            // The car row replaces the career row here, so an empty Career isn't counted for Sex
            // 2.
            llWork.setVisibility(View.GONE);
            //座驾
            if (TextUtils.isEmpty(userInfoDomain.Car)) {
                tv_car.setText("请填写");
                tv_car.setTextColor(colorred);
            } else {
                tv_car.setTextColor(colormain);
                tv_car.setText(userInfoDomain.Car + "");
                privateInfo = privateInfo + 1;
            }
        }


        //收入
        if (userInfoDomain.Income == 0) {
            tvIncome.setText("请选择");
            tvIncome.setTextColor(colorred);
        } else {
            tvIncome.setTextColor(colormain);
            // Income and Spend are codes where 0 means unset. The MyViewTool helpers turn other
            // codes into display text.
            tvIncome.setText(MyViewTool.getIndexInCome(userInfoDomain.Income));
            privateInfo = privateInfo + 1;
        }

        //花费
        if (userInfoDomain.Spend == 0) {
            tvCost.setText("请选择");
            tvCost.setTextColor(colorred);
        } else {
            tvCost.setTextColor(colormain);
            tvCost.setText(MyViewTool.getIndexCost(userInfoDomain.Spend));
            privateInfo = privateInfo + 1;
        }

        //签名
        if (TextUtils.isEmpty(userInfoDomain.CustomerSign)) {
            tvSign.setText("请输入");
            tvSign.setTextColor(colorred);
        } else {
            tvSign.setTextColor(colormain);
            tvSign.setText(userInfoDomain.CustomerSign + "");
            privateInfo = privateInfo + 1;
        }

        //最满意部位
        if (userInfoDomain.MostSatisfactoryParts != null && userInfoDomain.MostSatisfactoryParts.size() > 0 && !TextUtils.isEmpty(userInfoDomain.MostSatisfactoryParts.get(0))) {
            MyViewTool.setTags(tag_part, userInfoDomain.MostSatisfactoryParts);
            tvPart.setVisibility(View.GONE);
            // Tags are shown only when the list exists, is non-empty and its first entry isn't
            // empty. A list whose first entry is empty counts as unfilled.
            tag_part.setVisibility(View.VISIBLE);
            privateInfo = privateInfo + 1;
        } else {
            tvPart.setVisibility(View.VISIBLE);
            tag_part.setVisibility(View.GONE);
        }

        //视频认证
        switch (userInfoDomain.VideoStatus) {
            case 0:
                //未认证
                tvVideo.setText("请认证");
                // VideoStatus 0 gets the red prompt and isn't counted.
                tvVideo.setTextColor(colorred);
                break;
            case 1:
                //待认证
                tvVideo.setText("待认证");
                tvVideo.setTextColor(colormain);

                // Statuses 1, 2 and 3 each count as filled.
                privateInfo = privateInfo + 1;
                break;
            case 2:
                //认证中
                tvVideo.setText("认证中");
                tvVideo.setTextColor(colormain);
                privateInfo = privateInfo + 1;
                break;
            case 3:
                //已认证
                tvVideo.setText("已认证");
                tvVideo.setTextColor(colormain);
                privateInfo = privateInfo + 1;
                break;
            case 4:
                //认证失败
                tvVideo.setText("认证失败");
                // Status 4 uses colormain but isn't counted. A value outside 0 to 4 leaves the
                // label as it was and isn't counted either.
                tvVideo.setTextColor(colormain);
                break;
        }

        //语音
        if (TextUtils.isEmpty(userInfoDomain.VoiceSign)) {
            tvSpeek.setText("请录音");
            tvSpeek.setTextColor(colorred);

        } else {
            tvSpeek.setTextColor(colormain);
            tvSpeek.setText("已录制");
            // Only whether VoiceSign is present matters; its content isn't shown.
            privateInfo = privateInfo + 1;
        }
        //感情状态
        if (TextUtils.isEmpty(userInfoDomain.LifeLableStype)) {
            tvGanqing.setText("请选择");
            tvGanqing.setTextColor(colorred);
        } else {
            tvGanqing.setTextColor(colormain);
            tvGanqing.setText(userInfoDomain.LifeLableStype + "");
            // From here on, the six items counted by ganqingInfo are the status, emotional tags,
            // expectations, declaration and the two attitudes.
            ganqingInfo = ganqingInfo + 1;
        }
        //我的情绪
        if (!TextUtils.isEmpty(userInfoDomain.EmotionalState)) {
            // EmotionalState is one string, split into a list for the tag view.
            MyViewTool.setTags(tag_myganqing, UITool.convertStringToList(userInfoDomain.EmotionalState));
            tvMyganqing.setVisibility(View.GONE);
            tag_myganqing.setVisibility(View.VISIBLE);
            ganqingInfo = ganqingInfo + 1;
        } else {
            tvMyganqing.setVisibility(View.VISIBLE);
            tag_myganqing.setVisibility(View.GONE);
        }
        //对另一半的期待
        if (TextUtils.isEmpty(userInfoDomain.Expectations)) {
            tvOtherneed.setText("请选择");
            tvOtherneed.setTextColor(colorred);
        } else {
            tvOtherneed.setTextColor(colormain);
            tvOtherneed.setText(userInfoDomain.Expectations + "");
            ganqingInfo = ganqingInfo + 1;
        }
        //交友宣言
        if (TextUtils.isEmpty(userInfoDomain.FriendsDeclaration)) {
            tvFriendwant.setText("请选择");
            tvFriendwant.setTextColor(colorred);
        } else {
            tvFriendwant.setTextColor(colormain);
            tvFriendwant.setText(userInfoDomain.FriendsDeclaration + "");
            ganqingInfo = ganqingInfo + 1;
        }
        //性态度
        if (TextUtils.isEmpty(userInfoDomain.AttitudeToSex)) {
            tvSex.setText("请选择");
            tvSex.setTextColor(colorred);
        } else {
            tvSex.setTextColor(colormain);
            tvSex.setText(userInfoDomain.AttitudeToSex + "");
            ganqingInfo = ganqingInfo + 1;
        }
        //爱情态度
        if (TextUtils.isEmpty(userInfoDomain.AttitudeToLove)) {
            tvQing.setText("请选择");
            tvQing.setTextColor(colorred);
        } else {
            tvQing.setTextColor(colormain);
            tvQing.setText(userInfoDomain.AttitudeToLove + "");
            ganqingInfo = ganqingInfo + 1;
        }


        //擅长技能
        if (userInfoDomain.GoodSkills != null && userInfoDomain.GoodSkills.size() > 0 && !TextUtils.isEmpty(userInfoDomain.GoodSkills.get(0))) {
            MyViewTool.setTags(tag_jineng, userInfoDomain.GoodSkills);
            tvJineng.setVisibility(View.GONE);
            tag_jineng.setVisibility(View.VISIBLE);
            // The two skill lists count toward hobbyInfo under the same non-empty-first-entry rule
            // as the parts list.
            hobbyInfo = hobbyInfo + 1;
        } else {
            tvJineng.setVisibility(View.VISIBLE);
            tag_jineng.setVisibility(View.GONE);
        }


        //想学技能
        if (userInfoDomain.WantSkills != null && userInfoDomain.WantSkills.size() > 0 && !TextUtils.isEmpty(userInfoDomain.WantSkills.get(0))) {
            MyViewTool.setTags(tag_study, userInfoDomain.WantSkills);
            tvStudy.setVisibility(View.GONE);
            tag_study.setVisibility(View.VISIBLE);
            hobbyInfo = hobbyInfo + 1;
        } else {
            tvStudy.setVisibility(View.VISIBLE);
            tag_study.setVisibility(View.GONE);
        }

        // The counters are final at this point. setInfoProgress first updates the gift icons and
        // the bar, then setProgress writes the three headings.
        setInfoProgress();

        setProgress();


    }

    /**
     * Hides the claimed gift views, then, once the track width is known, sets the filled bar's
     * width to track width × InformationPercent / 100, 8 dp high and centred vertically. Example:
     * a 600 px track at 45 percent gives 600 × 45 × 0.01 = 270 px. Before the first layout pass
     * the width is 0, so only the icons are updated.
     */
    private void setInfoProgress() {
        setProgressIcon();
        if (tv_jindu_all_width != 0) {
            // The percentage is read again from UserTool.getUser(), so the bar follows the stored
            // user after each successful save.
            userInfoDomain.InformationPercent = UserTool.getUser().InformationPercent;
            // The cast truncates. For example, 599 × 33 × 0.01 = 197.67 becomes 197 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (tv_jindu_all_width * userInfoDomain.InformationPercent * 0.01), DensityUtil.dip2px(8));
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            tv_jindu_now.setLayoutParams(lp);
        }
    }

    /**
     * AcceptanceStatus is used as a set of bits. Bit 0x01 hides the 70 percent gift, marker and
     * caption, and bit 0x10 hides the 100 percent gift and caption. INVISIBLE keeps their space on
     * the bar. This method only hides views; a cleared bit never shows them again.
     */
    private void setProgressIcon() {
        if ((userInfoDomain.AcceptanceStatus & 0x01) > 0) {
            ivGift70.setVisibility(View.INVISIBLE);
            iv_70_progress.setVisibility(View.INVISIBLE);
            tv_70_info.setVisibility(View.INVISIBLE);
        }
        if ((userInfoDomain.AcceptanceStatus & 0x10) > 0) {
            ivGift100.setVisibility(View.INVISIBLE);
            tv_100_info.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setUI() {

    }

    /**
     * Shared by the onClick branches that start another screen. Each branch creates a fresh Intent
     * before using it.
     */
    private Intent intent = null;

    @Override
    public void getEventMessage(EventMessage msg) {

    }

    /**
     * Hold the location names last shown by setUserUI or picked in the city dialog.
     */
    private String City = null;
    private String Province = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before ll_main is read on the next line, because every bound field is
        // null until then.
        ButterKnife.bind(this);
        // The track has no width until the first layout pass, so measuring waits for this
        // callback.
        ll_main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it runs only once even when the
                        // layout changes later.
                        ll_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        tv_jindu_all_width = tv_jindu_all.getWidth();
                        // Draws the bar now that the width is known. A setUserUI that ran during
                        // an earlier resume skipped this step while the width was 0.
                        setInfoProgress();
                    }
                });
    }

    /**
     * Handles every bound row and icon, told apart by view id. Text and list items open their own
     * screens and pass the current value as an extra. Picker items save at once: they show a
     * loading dialog, put one Column/Value pair in mParamsMap and call UITool.saveEditInfo.
     */
    @OnClick({R.id.ll_work, R.id.ll_income, R.id.ll_cost, R.id.ll_jineng, R.id.iv_gift_70, R.id.iv_gift_100,
            R.id.ll_nickname, R.id.ll_age, R.id.ll_start, R.id.ll_hight, R.id.ll_weight, R.id.ll_city, R.id.ll_car
            , R.id.ll_sign, R.id.ll_part, R.id.ll_video, R.id.ll_speek, R.id.ll_ganqing, R.id.ll_myganqing,
            R.id.ll_otherneed, R.id.ll_friendwant, R.id.ll_sex, R.id.ll_qing, R.id.ll_study, R.id.tv_nicknamenew})
    public void onClick(View view) {
        switch (view.getId()) {
            //职业
            case R.id.ll_work:
                intent = new Intent(EditInfoActivity.this, ProfessionActivity.class);
                // The current Career goes to the career screen under "_career" and may be null
                // when unset.
                intent.putExtra("_career", userInfoDomain.Career);
                IntentTool.startActivity(intent);
                break;
            case R.id.ll_income:
                // The dialog gets the label's current text and the global Income options. The
                // picked first is sent unchanged as the Income value.
                new SelectCompletedInComeDialog(ct, tvIncome.getText().toString(), MyViewTool.getGlobalSettings().Income, new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String text, final int first) {
                        showDialog();
                        // Captured before the first-fill branch below can overwrite Income, so the
                        // error callback can put it back.
                        final int oldIncome = userInfoDomain.Income;
                        tvIncome.setText(text);
                        tvIncome.setTextColor(colormain);
                        // Cleared because mParamsMap is shared between requests and may still hold
                        // an earlier pair.
                        mParamsMap.clear();
                        mParamsMap.put("Column", "Income");
                        mParamsMap.put("Value", first);
                        // Only filling an empty item raises the counter and writes the value into
                        // userInfoDomain. Changing an income that is already set updates just the
                        // label, so no item is counted twice.
                        if (userInfoDomain.Income == 0) {
                            privateInfo++;
                            userInfoDomain.Income = first;
                            setProgress();
                        }
                        // The loading dialog opened above is dismissed on success and on failure.
                        // On failure the old value is put back and the rows are rebuilt from the
                        // stored user, which drops the optimistic label and counter.
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object obj) {
                                // On success only the bar and icons are refreshed; the counter was
                                // already updated before the save.
                                setInfoProgress();
                                DismissDialog();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object obj) {
                                DismissDialog();
                                userInfoDomain.Income = oldIncome;
                                setUserUI();
                            }
                        });
                    }
                }, "请选择收入");
                break;
            case R.id.ll_cost:
                // Same flow as income, but for the Spend column and the SpendEveryMonth options.
                new SelectCompletedInComeDialog(ct, tvCost.getText().toString(), MyViewTool.getGlobalSettings().SpendEveryMonth, new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String text, final int first) {
                        showDialog();
                        // Kept so a failed save can put the old Spend back before the rows are
                        // rebuilt.
                        final int oldSpend = userInfoDomain.Spend;
                        tvCost.setText(text);
                        tvCost.setTextColor(colormain);
                        mParamsMap.clear();
                        mParamsMap.put("Column", "Spend");
                        mParamsMap.put("Value", first);
                        if (userInfoDomain.Spend == 0) {
                            privateInfo++;
                            userInfoDomain.Spend = first;
                            setProgress();
                        }
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object obj) {
                                setInfoProgress();
                                DismissDialog();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object obj) {
                                DismissDialog();
                                userInfoDomain.Spend = oldSpend;
                                setUserUI();
                            }
                        });
                    }
                }, "请选择每月花费");
                break;
            //技能
            case R.id.ll_jineng:
                intent = new Intent(EditInfoActivity.this, AdeptSkillActivity.class);
                if (userInfoDomain.GoodSkills != null && userInfoDomain.GoodSkills.size() != 0) {
                    // The list is passed under "_skill" only when non-empty. The cast requires
                    // GoodSkills to be an ArrayList at runtime.
                    intent.putExtra("_skill", (ArrayList<String>) userInfoDomain.GoodSkills);
                }
                IntentTool.startActivity(intent);
                break;

            //70%奖励
            case R.id.iv_gift_70:
                // The 70 percent dialog is checked in this order: reward already claimed (bit 0x01
                // set), then percent at least 70, which offers a claim button, then neither, which
                // passes no click action. The second text is always left-aligned.
                String title = "";
                String contentFirstStr = "";
                String contentSecondStr = "";
                boolean contentSecondAlignLeft = true;
                String btnStr = "";
                View.OnClickListener onclick = null;
                if ((userInfoDomain.AcceptanceStatus & 0x01) > 0) {

                    title = "目标达成";
                    // The coin count shown comes from the global SeventyPercentFaceCoin setting,
                    // not from the user.
                    contentFirstStr = "已领取" + MyViewTool.getGlobalSettings().SeventyPercentFaceCoin + "个尖椒";
                    contentSecondStr = "奖励可在我的账户中查看";
                    btnStr = "知道了";
                } else if (userInfoDomain.InformationPercent >= 70) {
                    title = "目标达成,领取奖励";
                    contentFirstStr = MyViewTool.getGlobalSettings().SeventyPercentFaceCoin + "个尖椒";
                    contentSecondStr = "奖励可在我的账户中查看";
                    btnStr = "领取奖励";
                    onclick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Task code 1 equals bit 0x01, so a successful claim sets the bit that
                            // setProgressIcon checks for this reward.
                            getUserTask(1);
                        }
                    };
                } else {
                    title = "完善至70%,您将获得";
                    contentFirstStr = MyViewTool.getGlobalSettings().SeventyPercentFaceCoin + "个尖椒<br/>" +
                            "开启访客功能";
                    contentSecondStr = "尖椒可用于送礼物,购买福利商城商品及其他平台内需要用到的地方" +
                            "<br/>开启访客功能后，您可以查看最近来访的用户信息";
                    btnStr = "去完善";

                }
                // The same helper builds all three states; only the texts and the optional
                // listener differ.
                DialogCommHelper.getOneBtnDialog(ct,
                        title,
                        contentFirstStr,
                        contentSecondStr,
                        contentSecondAlignLeft,
                        btnStr,
                        onclick);
                break;
            //100%奖励
            case R.id.iv_gift_100:
                // All switch cases in Java share one scope, so the variables declared in the 70
                // percent case are visible here but unassigned on this path. Each one is therefore
                // set again before use.
                title = "";
                contentFirstStr = "";
                contentSecondStr = "";
                contentSecondAlignLeft = true;
                btnStr = "";
                onclick = null;
                if ((userInfoDomain.AcceptanceStatus & 0x10) > 0) {

                    title = "目标达成";
                    contentFirstStr = "已领取" + MyViewTool.getGlobalSettings().OneHundredPercentFaceCoin + "个尖椒";
                    contentSecondStr = "奖励可在我的账户中查看";
                    btnStr = "知道了";
                } else if (userInfoDomain.InformationPercent >= 100) {
                    // InformationPercent here is the value loaded by setUserUI or refreshed by
                    // setInfoProgress, not fetched again.
                    title = "目标达成,领取奖励";
                    contentFirstStr = MyViewTool.getGlobalSettings().OneHundredPercentFaceCoin + "个尖椒";
                    contentSecondStr = "奖励可在我的账户中查看";
                    btnStr = "领取奖励";
                    onclick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 16 is 0x10, the bit setProgressIcon checks for the 100 percent
                            // reward.
                            getUserTask(16);
                        }
                    };
                } else {
                    title = "完善至100%,您将获得";
                    contentFirstStr = MyViewTool.getGlobalSettings().OneHundredPercentFaceCoin + "个尖椒";
                    contentSecondStr = "尖椒可用于送礼物,购买福利商城商品及其他平台内需要用到的地方";
                    btnStr = "去完善";

                }
                DialogCommHelper.getOneBtnDialog(ct, title
                        , contentFirstStr,
                        contentSecondStr,
                        contentSecondAlignLeft,
                        btnStr,
                        onclick);
                break;
            //昵称

            case R.id.tv_nicknamenew:
            case R.id.ll_nickname:
                intent = new Intent(EditInfoActivity.this, ModifyNickNameActivity.class);
                // The nickname text and its row share this branch. The label's current text is
                // passed as "nickname", which is the red prompt when no nickname is set.
                intent.putExtra("nickname", tvNicknamenew.getText().toString());
                IntentTool.startActivity(intent);
                break;

            //年龄
            case R.id.ll_age:
                String data = "";
                // The tag holds the last date string picked on this screen in "yyyy-MM-dd" form.
                // Without one, the picker starts from an empty value.
                if (tvAge.getTag() != null) {
                    data = (String) tvAge.getTag();
                }
                new BirthdaySelectDialog(ct, "请选择您的年龄", data, new BirthdaySelectDialog.BitrhdaySelect() {
                    @Override
                    public void selectComplete(String birthday) {
                        showDialog();
                        // The picked string is parsed with this pattern in the device's default
                        // time zone. getTime then gives the milliseconds since the epoch for that
                        // midnight, which is the value saved as BirthDay.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Date date = null;
                        try {
                            date = df.parse(birthday);
                            // Date.getYear counts from 1900, so adding 1900 gives the calendar
                            // year. The age shown is the current year minus that year, ignoring
                            // month and day.
                            int year = date.getYear() + 1900;
                            tvAge.setTag(birthday);
                            tvAge.setText(String.valueOf((TimeTool.getYear() - year)));
                            tvAge.setTextColor(colormain);
                            mParamsMap.put("Column", "BirthDay");
                            mParamsMap.put("Value", date.getTime());
                            // As with income, only a first birthday raises privateInfo and is
                            // written into userInfoDomain.
                            if (userInfoDomain.BirthDay == 0) {
                                privateInfo++;
                                userInfoDomain.BirthDay = date.getTime();
                                setProgress();
                            }

                            UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                                @Override
                                public void successCallBack(int what, Object obj) {
                                    setInfoProgress();
                                    DismissDialog();
                                }

                                @Override
                                public void errorCallBack(int errorCode, int what, Object obj) {

                                }
                            });
                        } catch (ParseException e) {
                            // A string that doesn't match the pattern skips both the label update
                            // and the save; the exception is only printed.
                            e.printStackTrace();
                        }

                    }
                });
                break;


            //星座
            case R.id.ll_start:
                new SelectCompletedSingleDialog(ct,
                        tvStart.getText().toString(),
                        MyViewTool.getConstellation(), new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String text, int first) {
                        showDialog();
                        tvStart.setText(text);
                        tvStart.setTextColor(colormain);
                        mParamsMap.clear();
                        mParamsMap.put("Column", "StarCategory");
                        // Saved and stored 1-based, so index 0 becomes 1. This keeps 0 meaning
                        // unset and lets setUserUI subtract 1 to index the list.
                        mParamsMap.put("Value", (first + 1));
                        if (userInfoDomain.StarCategory == 0) {
                            privateInfo++;
                            userInfoDomain.StarCategory = first + 1;
                            setProgress();
                        }
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object obj) {
                                DismissDialog();
                                setInfoProgress();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object obj) {

                            }
                        });
                    }
                }, "请选择星座");
                break;
            //身高
            case R.id.ll_hight:
                new SelectCompletedSingleDialog(ct,
                        tvHight.getText().toString(),
                        MyViewTool.getHeight(), new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String text, final int first) {
                        showDialog();
                        tvHight.setText(text);
                        tvHight.setTextColor(colormain);
                        mParamsMap.clear();
                        mParamsMap.put("Column", "Height");
                        // The value is parsed back from the picked text, so "170cm" becomes 170.
                        // Every option must be digits followed by "cm", or Integer.valueOf throws.
                        mParamsMap.put("Value", Integer.valueOf(text.replace("cm", "")));
                        if (userInfoDomain.Height == 0) {
                            privateInfo++;
                            userInfoDomain.Height = Integer.valueOf(text.replace("cm", ""));
                            setProgress();
                        }
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object obj) {
                                setInfoProgress();
                                DismissDialog();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object obj) {

                            }
                        });
                    }
                }, "请选择身高");
                break;
            //体重
            case R.id.ll_weight:
                new SelectCompletedSingleDialog(ct,
                        tvWeight.getText().toString(),
                        MyViewTool.getWeight(), new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String text, int first) {
                        showDialog();
                        tvWeight.setText(text);
                        tvWeight.setTextColor(colormain);
                        mParamsMap.clear();
                        mParamsMap.put("Column", "Weight");
                        // Same parsing with "kg", so "60kg" becomes 60.
                        mParamsMap.put("Value", Integer.valueOf(text.replace("kg", "")));
                        if (userInfoDomain.Weight == 0) {
                            privateInfo++;
                            userInfoDomain.Weight = Integer.valueOf(text.replace("kg", ""));
                            setProgress();
                        }
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object obj) {
                                setInfoProgress();
                                DismissDialog();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object obj) {

                            }
                        });



                    }
                }, "请选择体重");
                break;
            //城市
            case R.id.ll_city:
                // The dialog opens on userInfoDomain's current province and city. The branch below
                // updates both on every pick, so the dialog reopens on the new place.
                new CitySelectDialog(ct, "请选择您的常住地", userInfoDomain.Province, userInfoDomain.City, new OnSelectCompletedCityListener() {
                    @Override
                    public void selectComplete(AddressDomain province, AddressDomain city) {
                        showDialog();
                        tvCity.setText(province.name + "  " + city.name);
                        tvCity.setTextColor(colormain);
                        // whether the city was unset before this selection
                        boolean cityWasEmpty = TextUtils.isEmpty(userInfoDomain.City);
                        Province = province.name;
                        City = city.name;
                        userInfoDomain.Province = Province;
                        userInfoDomain.City = City;
                        mParamsMap.clear();
                        mParamsMap.put("Column", "City");
                        // Sent as one value, "province,city", while the label joins the names with
                        // two spaces.
                        mParamsMap.put("Value", province.name + "," + city.name);
                        // Tested through the flag because City was overwritten a few lines above,
                        // and testing it directly would always find it filled.
                        if (cityWasEmpty) {
                            privateInfo++;
                            userInfoDomain.City = city.name;
                            setProgress();
                        }
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object obj) {
                                setInfoProgress();
                                DismissDialog();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object obj) {

                            }
                        });
                    }
                });
                break;

            case R.id.ll_car:
                intent = new Intent(EditInfoActivity.this, ModifyCarActivity.class);
                // The current Car goes under "extra_string" and may be null.
                intent.putExtra("extra_string", userInfoDomain.Car);
                IntentTool.startActivity(intent);
                break;

            //签名
            case R.id.ll_sign:
                intent = new Intent(EditInfoActivity.this, ModifySignatureActivity.class);
                intent.putExtra("signature", userInfoDomain.CustomerSign);

                IntentTool.startActivity(intent);
                break;
            //最满意部位
            case R.id.ll_part:
                intent = new Intent(EditInfoActivity.this, SatisfyingPartActivity.class);
                if (userInfoDomain.MostSatisfactoryParts != null && userInfoDomain.MostSatisfactoryParts.size() != 0) {
                    // Passed under "_satisfy" only when non-empty; the cast requires an ArrayList
                    // at runtime.
                    intent.putExtra("_satisfy", (ArrayList<String>) userInfoDomain.MostSatisfactoryParts);
                }
                IntentTool.startActivity(intent);
                break;
            case R.id.ll_video:
                MyViewTool.intentToVideoAuth();
                break;
            //语音
            case R.id.ll_speek:
                intent = new Intent(EditInfoActivity.this, VoiceRecordActivity.class);
                // The recording reference is passed only when one exists.
                if (!TextUtils.isEmpty(userInfoDomain.VoiceSign)) {
                    intent.putExtra("extra_voice", userInfoDomain.VoiceSign);
                }
                IntentTool.startActivity(intent);
                break;
            //情感状况
            case R.id.ll_ganqing:

                // Unlike the other single pickers, this one starts with an empty current value. It
                // saves the chosen text itself rather than its position.
                new SelectCompletedSingleDialog(ct,
                        "",
                        UITool.convertToList(MyViewTool.getGlobalSettings().RelationshipStatus), new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String text, int first) {
                        showDialog();
                        tvGanqing.setText(text);
                        tvGanqing.setTextColor(colormain);
                        mParamsMap.clear();
                        mParamsMap.put("Column", "LifeLableStype");
                        mParamsMap.put("Value", text);
                        // An empty LifeLableStype is the only case that raises ganqingInfo and
                        // stores the text locally.
                        if (TextUtils.isEmpty(userInfoDomain.LifeLableStype)) {
                            ganqingInfo++;
                            userInfoDomain.LifeLableStype = text;
                            setProgress();
                        }
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object obj) {
                                setInfoProgress();
                                DismissDialog();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object obj) {

                            }
                        });
                    }
                }, "请选择感情状况");
                break;
            //我的情绪
            case R.id.ll_myganqing:
                intent = new Intent(EditInfoActivity.this, EmotionalStateActivity.class);
                if (!TextUtils.isEmpty(userInfoDomain.EmotionalState)) {
                    // The EmotionalState string is split into a list and passed under "_skill",
                    // the same key the skill screens use.
                    intent.putExtra("_skill", (ArrayList<String>) UITool.convertStringToList(userInfoDomain.EmotionalState));
                }
                IntentTool.startActivity(intent);
                break;
            //对另一半的期待
            case R.id.ll_otherneed:
                intent = new Intent(EditInfoActivity.this, OtherHalfExpectActivity.class);
                if (!TextUtils.isEmpty(userInfoDomain.Expectations)) {
                    // The text screens below each receive the current value only when it is
                    // non-empty, each under its own key.
                    intent.putExtra("_expect", userInfoDomain.Expectations);
                }
                IntentTool.startActivity(intent);
                break;
            //交友宣言
            case R.id.ll_friendwant:
                intent = new Intent(EditInfoActivity.this, DeclarateActivity.class);
                if (!TextUtils.isEmpty(userInfoDomain.FriendsDeclaration)) {
                    intent.putExtra("_declarate", userInfoDomain.FriendsDeclaration);
                }
                IntentTool.startActivity(intent);
                break;

            //性态度
            case R.id.ll_sex:
                intent = new Intent(EditInfoActivity.this, SexAttitudeActivity.class);
                if (!TextUtils.isEmpty(userInfoDomain.AttitudeToSex)) {
                    intent.putExtra("_sex", userInfoDomain.AttitudeToSex);
                }
                IntentTool.startActivity(intent);
                break;
            //爱情态度
            case R.id.ll_qing:
                intent = new Intent(EditInfoActivity.this, LoveAttitudeActivity.class);
                if (!TextUtils.isEmpty(userInfoDomain.AttitudeToLove)) {
                    intent.putExtra("_love", userInfoDomain.AttitudeToLove);
                }
                IntentTool.startActivity(intent);
                break;
            //想学技能
            case R.id.ll_study:
                intent = new Intent(EditInfoActivity.this, WantSkillActivity.class);
                if (userInfoDomain.WantSkills != null && userInfoDomain.WantSkills.size() != 0) {
                    // Passed only when non-empty; the cast requires WantSkills to be an ArrayList
                    // at runtime.
                    intent.putExtra("_skill", (ArrayList<String>) userInfoDomain.WantSkills);
                }
                IntentTool.startActivity(intent);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On every destroy, whether or not anything changed, an EventMessage tagged
        // "event_refresh" and addressed to FriendsFragment is posted through sendEventBus.
        sendEventBus(new EventMessage<>(FriendsFragment.class, "event_refresh", "event_refresh"));
    }

    /**
     * Claims a reward by sending TaskCode to API_GETUSERTASK. On success it stores the user
     * through CommDBDAO and hides the claimed gift. Failures change nothing.
     */
    private void getUserTask(final int taskCode) {
        Map<String, Object> parmsMap = new HashMap<>();
        parmsMap.put("TaskCode", taskCode);
        request(0, PathHttpApi.API_GETUSERTASK, true, true, parmsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String obj) {
                // Adding the code sets the matching bit only because the claim button is offered
                // only while that bit is clear. For example, 0 + 1 = 1, and 1 + 16 = 17 sets both
                // bits.
                userInfoDomain.AcceptanceStatus += taskCode;
                // The updated user is written to the local store so the claim survives a reload
                // through UserTool.
                CommDBDAO.getInstance().setUserDomainNew(userInfoDomain);
                setProgressIcon();
                showToast("领奖成功");
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, String.class);
    }

    /**
     * Clamps each counter to its group size and writes "n/total" into the three headings. The caps
     * equal the number of items setUserUI checks in each group: 13, 6 and 2. Clamping keeps
     * increments made by pickers from going past the total.
     */
    private void setProgress() {
        if (privateInfo > 13) {
            privateInfo = 13;
        }
        // With privateInfo at 9, for example, the heading reads 个人信息（9/13）.
        tv_person_info.setText("个人信息（" + privateInfo + "/" + 13 + "）");
        if (ganqingInfo > 6) {
            ganqingInfo = 6;
        }
        tv_ganqing_info.setText("情感观（" + ganqingInfo + "/" + 6 + "）");
        if (hobbyInfo > 2) {
            hobbyInfo = 2;
        }
        tv_hobby_info.setText("兴趣爱好（" + hobbyInfo + "/" + 2 + "）");
    }

}
