/*
 * Shows the account summary: initUI turns on the loading indicator and calls loadInitData, which
 * fetches an AccountDomain from API_GIFT_RECEIVE_STATISTIC. On success the result is stored in
 * account, and setUI fills in the balance, Jajo coin count, virtual-gift list and new-gift badge,
 * then attaches the click handlers. An "event_refresh" event message repeats the load. Clicks open
 * the gift, coin, cash and received-packet screens, and opening a gift screen first clears the
 * matching new-gift counter on the stored user.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.AccountDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.MyReceivePacketActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.VirtualGiftActivity;
import com.galbefen.sdk.domain.HttpResultDomain;

import org.xutils.view.annotation.ViewInject;

public class MyAccountActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_cash)
    private LinearLayout ll_cash;
    @ViewInject(R.id.ll_jajo)
    private LinearLayout ll_jajo;

    @ViewInject(R.id.ll_virtual_gift)
    private LinearLayout ll_virtual_gift;
    @ViewInject(R.id.tv_virtual_gift_count)
    private TextView tv_virtual_gift_count;

    @ViewInject(R.id.ll_physical_gift)
    private LinearLayout ll_physical_gift;
    @ViewInject(R.id.tv_physical_gift_count)
    private TextView tv_physical_gift_count;
    @ViewInject(R.id.rel_packet)
    private RelativeLayout rel_packet;

    @ViewInject(R.id.rel_virtual)
    private RelativeLayout rel_virtual;
    @ViewInject(R.id.rel_physical)
    private RelativeLayout rel_physical;

    @ViewInject(R.id.ll_virtual)
    private LinearLayout ll_virtual;
    @ViewInject(R.id.tv_money_count)
    private TextView tv_money_count;
    @ViewInject(R.id.tv_jajo_count)
    private TextView tv_jajo_count;

    @ViewInject(R.id.tv_virtual_count)
    private TextView tv_virtual_count;
    @ViewInject(R.id.tv_physical_count)
    private TextView tv_physical_count;

    /**
     * account stays null until the first successful load. setUI and the cash click read it without
     * a null check, and this holds because setUI runs only from the success callback and the click
     * listeners are attached inside setUI.
     */
    AccountDomain account = null;
    /**
     * Re-read from UserTool.getUser() each time setUI runs; onClick writes cleared counters back
     * through CommDBDAO.
     */
    NewUserDomain user = null;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_account);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // Other method names are left to the base class only.
        if ("event_refresh".equals(message.method)) {
            loadInitData();
        }
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "我的账户");
        setLoadProgerss(true);
        loadInitData();
    }

    @Override
    protected void setUI() {
        user = UserTool.getUser();
        // The balance goes through FormatTool.fen2Yuan and gets a ￥ prefix, while the coin count
        // is shown as is.
        tv_money_count.setText("￥" + FormatTool.fen2Yuan(account.Balance));
        tv_jajo_count.setText(String.valueOf(account.JajoCoin));

        // The total count appears in parentheses; for example, a TotalCount of 3 ends the label
        // with "(3)". MyViewTool.setGiftList then fills ll_virtual from account.Virtual.
        tv_virtual_gift_count.setText("收到的虚拟礼物  (" + account.Virtual.TotalCount + ")");
        MyViewTool.setGiftList(ll_virtual, ll_virtual_gift, account.Virtual);
        // The badge is hidden for zero; otherwise it shows the number, so 5 new gifts show "5".
        if (user.NewVirtualGiftCount == 0) {
            tv_virtual_count.setVisibility(View.GONE);
        } else {
            tv_virtual_count.setVisibility(View.VISIBLE);
            tv_virtual_count.setText(String.valueOf(user.NewVirtualGiftCount));
        }

        // Listeners are attached here rather than in initUI, so no click reaches onClick before
        // account is set. Each reload attaches the same listener again.
        rel_virtual.setOnClickListener(this);
        rel_physical.setOnClickListener(this);
        rel_packet.setOnClickListener(this);
        ll_cash.setOnClickListener(this);
        ll_jajo.setOnClickListener(this);
    }

    @Override
    protected void loadInitData() {
        request(0, PathHttpApi.API_GIFT_RECEIVE_STATISTIC, false, false, null, new INoHttpCallBack<AccountDomain>() {
            @Override
            public void successCallBack(int what, AccountDomain obj) {
                account = obj;
                setUI();
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // On failure account keeps its old value and setUI is not called, so after a
                // failed first load no click handlers exist yet.
                setLoadProgerss(false);
            }
        }, AccountDomain.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_virtual:
                if (user != null) {
                    // The counter is zeroed in memory and saved through setUserDomainNew before
                    // navigating, and the badge is hidden at once instead of waiting for a reload.
                    // Both steps are skipped when no user was loaded.
                    user.NewVirtualGiftCount = 0;
                    CommDBDAO.getInstance().setUserDomainNew(user);
                }
                tv_virtual_count.setVisibility(View.GONE);
                IntentTool.startActivity(VirtualGiftActivity.class);
                break;
            case R.id.rel_physical:
                if (user != null) {
                    user.NewPhysicalGiftCount = 0;
                    CommDBDAO.getInstance().setUserDomainNew(user);
                }
                tv_physical_count.setVisibility(View.GONE);
                IntentTool.startActivity(ReceiveRealGiftActivity.class);
                break;
            case R.id.ll_jajo:
                IntentTool.startActivity(JajoAccountActivity.class);
                break;
            case R.id.ll_cash:
                Intent cashIntent = new Intent(this, CashAccountActivity.class);
                // The balance travels to CashAccountActivity as "extra_int"; account is set by
                // now, because this listener exists only after a successful load.
                cashIntent.putExtra("extra_int", account.Balance);
                IntentTool.startActivity(cashIntent);
                break;
            case R.id.rel_packet:
                IntentTool.startActivity(MyReceivePacketActivity.class);
                break;
        }
    }

}
