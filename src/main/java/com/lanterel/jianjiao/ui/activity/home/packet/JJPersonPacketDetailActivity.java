/*
 * Shows one red packet the logged-in user received: the sender's avatar and nickname, the user's
 * own avatar, nickname and sex and age badge, the amount, the claim time and the JJPoints score.
 * initUI sets the title, shows progress and calls loadInitData once. The response is stored in
 * jajo, and both callbacks go through setUI, which either fills the views or shows the load-failed
 * state. Tapping either avatar opens ProfileTransparentActivity for that person.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.content.Intent;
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
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.redpack.JJPersonRedJajoDetailDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;

import org.xutils.view.annotation.ViewInject;

/**
 * 简介:个人红包详情
 */
public class JJPersonPacketDetailActivity extends BaseFragmentActivity {

    /**
     * Packet id from the "extra_id" extra, sent as RedPacketId; it is null if the extra is
     * missing.
     */
    private String packetId = null;
    private JJPersonRedJajoDetailDomain jajo = null;

    /**
     * Bound by id through ViewInject to views in activity_jajo_person_detail, which initView sets
     * as the content view.
     */
    @ViewInject(R.id.iv_avatar)              private ImageView iv_avatar;
    @ViewInject(R.id.iv_avatar_self)        private ImageView iv_avatar_self;
    @ViewInject(R.id.tv_nickname)               private TextView tv_nickname;
    @ViewInject(R.id.tv_nickname_self)          private TextView tv_nickname_self;
    @ViewInject(R.id.tv_money)                  private TextView tv_money;
    @ViewInject(R.id.tv_packet_info)            private TextView tv_packet_info;
    @ViewInject(R.id.ll_sex)                    private LinearLayout ll_sex;
    @ViewInject(R.id.iv_sex)                    private ImageView iv_sex;
    @ViewInject(R.id.tv_ages)                   private TextView tv_ages;
    @ViewInject(R.id.tv_total)                  private TextView tv_total;
    @ViewInject(R.id.tv_time)                   private TextView tv_time;

    @Override
    protected boolean intentData() {
        packetId = preIntent.getStringExtra("extra_id");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jajo_person_detail);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this,"我收到的红包","尖叫红包详情");
        setLoadProgerss(true);
        loadInitData();
    }

    @Override
    protected void setUI() {
        // jajo stays null when the request failed, since only the success callback assigns it.
        if (jajo != null) {
            setProgerssDismiss();

            BitmapHelp.display(this, iv_avatar, MyViewTool.imagePath(jajo.User.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"),
                    R.drawable.hendpic, true);
            tv_nickname.setText(jajo.User.NickName);

            // The listener reads jajo when tapped, not when it is set, so it opens the profile of
            // whatever sender the field holds at that moment.
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentProfile = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intentProfile.putExtra("extra_id", jajo.User.UserInfoId);
                    IntentTool.startActivity(intentProfile);
                }
            });


            tv_total.setVisibility(View.VISIBLE);
            // The same Amount feeds this sentence and tv_money below, both through fen2Yuan.
            tv_total.setText("一个红包共" + FormatTool.fen2Yuan(jajo.Amount) + "元");

            // The logged-in user is read once and held final so the click listener below can
            // capture it; every line that follows needs it non-null.
            final NewUserDomain user = UserTool.getUser();

            BitmapHelp.display(this, iv_avatar_self, MyViewTool.imagePath(user.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"),
                    R.drawable.hendpic, true);
            iv_avatar_self.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //自己页面
                    Intent intentProfile = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intentProfile.putExtra("extra_id", user.Id);
                    IntentTool.startActivity(intentProfile);
                }
            });


            tv_nickname_self.setText(user.NickName);
            MyViewTool.setSexBackGround(ll_sex, iv_sex, user.Sex);
            // Age is computed from BirthDay here rather than read from a stored age field.
            tv_ages.setText(MyViewTool.getAgeNum(user.BirthDay)+"");
            tv_time.setText(FormatTool.getBusinessTime(jajo.GetTime));
            // JJPoints is printed as a decibel figure after the fixed prefix.
            tv_packet_info.setText("尖叫了"+jajo.JJPoints+"分贝");
            tv_money.setText("￥"+FormatTool.fen2Yuan(jajo.Amount));

        } else {
            setLoadProgerss(false);
        }
    }

    @Override
    protected void loadInitData() {
        mParamsMap.clear();
        mParamsMap.put("RedPacketId", packetId);
        // This screen has no pull-to-refresh, so this single request from initUI is its only load.
        request(0, PathHttpApi.API_REDPACKET_REDINFO, false, false, mParamsMap,
                new INoHttpCallBack<JJPersonRedJajoDetailDomain>() {

                    @Override
                    public void successCallBack(int what, JJPersonRedJajoDetailDomain result) {
                        jajo = result;
                        setUI();
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                        // Errors leave jajo unchanged, so setUI lands in the failed state.
                        setUI();
                    }
                }, JJPersonRedJajoDetailDomain.class);
    }

}
