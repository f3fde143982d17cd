/*
 * Invite-friends screen: fetches invite info once from API_INVITE_INFO and stores it in
 * inviteDomain, then fills in the invite count, a reward tip and the invite code. The right icon
 * opens ExchangeIntegralActivity unless the reward is already claimed (IsGet). The invite button
 * shares the server-supplied Share object. Both handlers do nothing until the data has loaded.
 * setUI runs only from the success callback, because it dereferences inviteDomain.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.share.ShareBaseDomain;
import com.lanterel.jianjiao.business.share.ShareTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.profile.InviteDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;

import org.xutils.view.annotation.ViewInject;

public class InvitationFriendActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(R.id.tv_invite_count)
    private TextView tv_invite_count;

    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.tv_invite_code)

    private TextView tv_invite_code;

    @ViewInject(R.id.btn_invite)
    private Button btn_invite;

    /**
     * Stays null until the invite request succeeds, and stays null for good if it fails.
     */
    private InviteDomain inviteDomain;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invitation_friend);
    }


    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "邀请好友");
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_jajocoins);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the data arrives are ignored.
                if (inviteDomain != null) {
                    // IsGet true means the coins were already exchanged, so a message is shown
                    // instead of opening the exchange screen.
                    if (!inviteDomain.IsGet) {
                        IntentTool.startActivity(ExchangeIntegralActivity.class);
                    } else {
                        showToast("你已经兑换过尖椒币了");
                    }
                }
            }
        });
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invite info may not be loaded yet
                if (inviteDomain == null) {
                    return;
                }
                ShareBaseDomain shareBaseDomain = inviteDomain.Share;
                // idType is set on the loaded Share object itself before every share.
                shareBaseDomain.idType = 2;
                ShareTool.share(InvitationFriendActivity.this, shareBaseDomain, 124);
            }
        });
        // The request starts from initUI once the click handlers are in place.
        loadInitData();
    }

    @Override
    protected void setUI() {
        // Concatenating with an empty string turns the count into text for setText.
        tv_invite_count.setText(inviteDomain.InviteCount + "");
        tv_tips.setText("邀请好友下载尖叫APP并成功注册双方各获得" + inviteDomain.JajoCoin + "尖椒币");
        tv_invite_code.setText(inviteDomain.InviteCode);
    }

    @Override
    protected void loadInitData() {
        // Progress is shown at the start and cleared in both callbacks.
        setLoadProgerss(true);
        request(0, PathHttpApi.API_INVITE_INFO, false, false, null, new
                INoHttpCallBack<InviteDomain>() {
                    @Override
                    public void successCallBack(int what, InviteDomain inviteDomain) {
                        setProgerssDismiss();
                        // The callback parameter shadows the field, so the qualified name is
                        // needed to store it.
                        InvitationFriendActivity.this.inviteDomain = inviteDomain;
                        setUI();
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain httpResultDomain) {
                        // On failure inviteDomain stays null and setUI is not called, so the
                        // labels keep their layout defaults.
                        setLoadProgerss(false);
                    }
                }, InviteDomain.class);

    }
}
