/*
 * Shows the user's remaining 尖椒 coin count and a grid of recharge packages, and runs the purchase
 * for the tapped package. initUI registers a receiver for WeChat pay results and starts
 * loadInitData, whose reply fills jajoAccount before setUI draws it. Tapping a package marks it
 * selected and opens a chooser with three routes. The first pays from the account balance through
 * one server call. The second runs Alipay on a worker thread and returns its result through
 * mHandler. The third starts WeChat pay, whose outcome arrives later as a broadcast. Every
 * successful route reloads the count and calls sendRechargeSuccess, which notifies the screen
 * named in the launching intent and usually closes this one.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.pay.PayTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.path.PathThirdContacts;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.JajoAccountDomain;
import com.lanterel.jianjiao.domain.profile.JajoAccountRechargeInfoDomain;
import com.lanterel.jianjiao.domain.profile.OrderJajoCoinByWechat;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserSendGiftActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 尖椒账户---》充值
 */
public class JajoAccountActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_jajo_count)
    private TextView tv_jajo_count;//剩余尖椒数
    @ViewInject(R.id.girdView)
    private GridView girdView;//数据区
    @ViewInject(R.id.tv_right)
    private TextView tv_right;//明细

    private MyAdapter adapter = null;
    /**
     * Simple class name of the screen that launched this one, read from the "extra_string" extra.
     * sendRechargeSuccess compares it to pick which screen gets the success event. If the extra is
     * absent it is null, and no branch matches.
     */
    private String gotoActivityName = "";
    /**
     * Latest reply from API_COIN_RECHARGE_INFO, null until the first load succeeds. The tap
     * handlers read its Balance when they open the payment dialogs.
     */
    private JajoAccountDomain jajoAccount = null;//数据domain
    /**
     * Event key sent to the launching screen after a successful recharge. UserSendGiftActivity
     * gets "event_refresh" instead.
     */
    public static final String EVENT_GOTOBUYCISHU = "EVENT_GOTOBUYCISHU";
    /**
     * Receiver for WeChat pay results. It is registered in initUI and unregistered in onDestroy.
     */
    private WXPayBroadcast wxpayBroadcast;

    @Override
    protected boolean intentData() {
        gotoActivityName = preIntent.getStringExtra("extra_string");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jajo_account);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "尖椒账户", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells MyAccountActivity to refresh before leaving, so any coins bought here show
                // there. The hardware back key does the same in onKeyDown.
                sendEventBus(new EventMessage<>(MyAccountActivity.class, "event_refresh", "event_refresh"));
                finish();
            }
        });
        tv_right.setText("明细");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(JajoAccountDetailActivity.class);
            }
        });

        // The receiver is registered before any purchase can start, so a WeChat result broadcast
        // can reach this screen for as long as it exists.
        registWXBroadCast();
        setLoadProgerss(true);
        loadInitData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back is consumed here by returning true, so the refresh event is always sent; every
        // other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendEventBus(new EventMessage<>(MyAccountActivity.class, "event_refresh", "event_refresh"));
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void setUI() {
        if (jajoAccount != null) {
            // The grid adapter is built and bound only on the first successful load. Later
            // reloads, such as the one after a purchase, only update the coin count text.
            if (adapter == null) {
                adapter = new MyAdapter(this);
                adapter.setData(jajoAccount.RechargeInfos);
                girdView.setAdapter(adapter);
            }

            // Example: SurplusJajoCoin 35 is shown as "35个".
            tv_jajo_count.setText(jajoAccount.SurplusJajoCoin + "个");
        }
    }

    @Override
    protected void loadInitData() {
        // Request id 0 with no params. On failure only setLoadProgerss(false) is called, and
        // jajoAccount keeps its previous value, which stays null if the first load fails.
        request(0, PathHttpApi.API_COIN_RECHARGE_INFO, false, false, null, new INoHttpCallBack<JajoAccountDomain>() {

            @Override
            public void successCallBack(int what, JajoAccountDomain result) {
                jajoAccount = result;
                setUI();
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                setLoadProgerss(false);
            }
        }, JajoAccountDomain.class);
    }

    /**
     * Grid adapter over the recharge packages. An item with tag 1 gets the shape_round_e8_h
     * background, and any other tag value gets shape_round_ec4989_h.
     */
    private class MyAdapter extends CommonAdapter<JajoAccountRechargeInfoDomain> {

        public MyAdapter(Context mContext) {
            super(mContext, R.layout.item_jajo_grid);
        }

        @Override
        public void setData(List<JajoAccountRechargeInfoDomain> data) {
            // Keeps the caller's list by reference, so clear() and the tag changes act on
            // jajoAccount.RechargeInfos itself.
            this.mData = data;
        }

        @Override
        public void convert(ViewHolder holder, final JajoAccountRechargeInfoDomain item) {
            LinearLayout ll_content = holder.findView(R.id.ll_content);

            if (item.tag == 1) {
                ll_content.setBackgroundResource(R.drawable.shape_round_e8_h);
            } else {
                ll_content.setBackgroundResource(R.drawable.shape_round_ec4989_h);
            }
            holder.setText(R.id.tv_desc, item.JajoCoin + "尖椒");
            // Money is formatted by FormatTool.fen2Yuan only for display. The payment dialogs
            // receive the unformatted value.
            holder.setText(R.id.tv_money, "￥" + FormatTool.fen2Yuan(item.Money));
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every package is first reset to tag 1, then this one is set to 2 and the
                    // grid is redrawn. As a result exactly one package looks selected when the
                    // dialog opens.
                    clear();
                    item.tag = 2;
                    // The analytics event carries the coin amount of the tapped package.
                    MobclickAgentUtil.onEvent(ct, "um_recharge", String.valueOf(item.JajoCoin));
                    notifyDataSetChanged();
                    // The three listeners that follow are the payment routes, in order: account
                    // balance, Alipay with BalanceWay 1, and WeChat with BalanceWay 2.
                    DialogHelper.getChargeTypeDialog(ct, true, item.Money, jajoAccount.Balance, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The balance route asks for a second confirmation, and only
                                    // that confirm button places the order.
                                    DialogHelper.getPayPacket(ct, item.Money, jajoAccount.Balance, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // mParamsMap is shared across requests, so it is
                                            // cleared before each order to drop keys left over
                                            // from an earlier one.
                                            mParamsMap.clear();
                                            mParamsMap.put("SkuCode", item.SkuCode);
                                            // Buying from the wallet sends only SkuCode, with no
                                            // Sign. On success the account is reloaded and the
                                            // launching screen is notified; on failure the
                                            // server's Message is shown as a toast.
                                            request(0, PathHttpApi.API_PAY_BUY_WALLET, false, true, mParamsMap, new INoHttpCallBack<String>() {
                                                @Override
                                                public void successCallBack(int what, String result) {
                                                    loadInitData();
                                                    sendRechargeSuccess();
                                                }

                                                @Override
                                                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                                                    showToast(obj.Message);
                                                }
                                            }, String.class);
                                        }
                                    }, 1);
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mParamsMap.clear();
                                    mParamsMap.put("SkuCode", item.SkuCode);
                                    mParamsMap.put("BalanceWay", "1");
                                    // Sign is computed over the map after SkuCode and BalanceWay
                                    // are added, so it covers both keys and must be the last entry
                                    // put.
                                    mParamsMap.put("Sign", MyViewTool.getSign(mParamsMap));
                                    request(0, PathHttpApi.API_PAY_ORDERJAJOCOIN, false, true, mParamsMap, new INoHttpCallBack<OrderJajoCoinByWechat>() {
                                        @Override
                                        public void successCallBack(int what, final OrderJajoCoinByWechat result) {
                                            // aliPay runs off the main thread. Its returned string
                                            // is posted to mHandler as message what=1 and handled
                                            // on the main thread, where the handler was created.
                                            new Thread() {
                                                public void run() {
                                                    super.run();
                                                    LogHelper.i("----- PayTool----" + result.AlipayStr);
                                                    String data = PayTool.getInstance().aliPay(result.AlipayStr, JajoAccountActivity.this);
                                                    Message msg = Message.obtain();
                                                    msg.what = 1;
                                                    msg.obj = data;
                                                    // The field is read once into a local. onDestroy
                                                    // sets mHandler to null, so a result that arrives
                                                    // after the screen is gone is dropped instead of
                                                    // posted.
                                                    Handler handler = mHandler;
                                                    if (handler != null) {
                                                        handler.sendMessage(msg);
                                                    }
                                                }

                                                ;
                                            }.start();
                                        }

                                        @Override
                                        public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                                        }
                                    }, OrderJajoCoinByWechat.class);
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mParamsMap.clear();
                                    mParamsMap.put("SkuCode", item.SkuCode);
                                    mParamsMap.put("BalanceWay", "2");
                                    MyViewTool.getCurrentTime();
                                    mParamsMap.put("Sign", MyViewTool.getSign(mParamsMap));
                                    request(0, PathHttpApi.API_PAY_ORDERJAJOCOIN, false, true, mParamsMap, new INoHttpCallBack<OrderJajoCoinByWechat>() {
                                        @Override
                                        public void successCallBack(int what, final OrderJajoCoinByWechat result) {
                                            PayTool.getInstance().iswxPaySupported(ct, "YOUR_WECHAT_APP_ID");
                                            // weixinPay returns no outcome here. The result comes
                                            // back later as a BROADCAST_ACTION_WXPAY broadcast,
                                            // which WXPayBroadcast handles.
                                            PayTool.getInstance().weixinPay(ct, result.AppId, result.NonceStr, result.Package, result.MchId, result.PrepayId, result.TimeStamp + "", result.Sign);
                                        }

                                        @Override
                                        public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                                        }
                                    }, OrderJajoCoinByWechat.class);
                                }
                            }, 1
                    );
                }
            });
        }

        /**
         * Resets every package's tag to 1. It iterates mData, so setData must already have been
         * given a non-null list.
         */
        private void clear() {
            for (JajoAccountRechargeInfoDomain item : mData) {
                item.tag = 1;
            }
        }
    }

    /**
     * Routes the success event by the launching screen's simple class name. Example: launched with
     * "MainTabFragmentActivity", it sends EVENT_GOTOBUYCISHU to WishHomeFragment and finishes. An
     * unmatched or null name sends nothing, and the screen stays open showing the refreshed count.
     */
    private void sendRechargeSuccess() {
        //哪启动跳转过来 就给那传事件
        if (OnLineFragment.class.getSimpleName().equals(gotoActivityName)) {
            sendEventBus(new EventMessage<>(OnLineFragment.class, EVENT_GOTOBUYCISHU, EVENT_GOTOBUYCISHU));
            finish();
        } else if (MainTabFragmentActivity.class.getSimpleName().equals(gotoActivityName)) {
            sendEventBus(new EventMessage<>(WishHomeFragment.class, EVENT_GOTOBUYCISHU, EVENT_GOTOBUYCISHU));
            finish();
        } else if (MineProfileActivity.class.getSimpleName().equals(gotoActivityName)) {
            sendEventBus(new EventMessage<>(MineProfileActivity.class, EVENT_GOTOBUYCISHU, EVENT_GOTOBUYCISHU));
            finish();
        } else if (WishDetailActivity.class.getSimpleName().equals(gotoActivityName)) {
            sendEventBus(new EventMessage<>(WishDetailActivity.class, EVENT_GOTOBUYCISHU, EVENT_GOTOBUYCISHU));
            finish();
        } else if (UserSendGiftActivity.class.getSimpleName().equals(gotoActivityName)) {
            // This caller receives "event_refresh" rather than EVENT_GOTOBUYCISHU.
            sendEventBus(new EventMessage<>(UserSendGiftActivity.class, "event_refresh", "event_refresh"));
            finish();
        }
    }

    /**
     * Receives the Alipay result string from the worker thread as message what=1. Any other what
     * value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;

                    // Only a reply containing the literal "resultStatus={9000}" counts as paid. A
                    // null or empty string, or any other content, is reported as a failure.
                    if (!TextUtils.isEmpty(data)&&data.contains("resultStatus={9000}")) {
                        paySuccess();
                        return;
                    }
                    payFail();
                    break;
            }
        }
    };

    private void payFail() {
        showToast("支付失败");
    }

    /**
     * Shared by the Alipay handler and the WeChat receiver: reload the count, then notify the
     * launching screen.
     */
    private void paySuccess() {
        loadInitData();
        sendRechargeSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the field is nulled, so the Alipay worker thread finds
        // no handler to post to once the screen is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // The field is nulled after unregistering, so the receiver is unregistered at most once.
        if (wxpayBroadcast != null) {
            unregisterReceiver(wxpayBroadcast);
            wxpayBroadcast = null;
        }
    }

    private void registWXBroadCast() {
        wxpayBroadcast = new WXPayBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PathThirdContacts.BROADCAST_ACTION_WXPAY);
        registerReceiver(wxpayBroadcast, filter);
    }

    public class WXPayBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("------WXPayBroadcast--------");
            if (PathThirdContacts.BROADCAST_ACTION_WXPAY.equals(action)) {
                // A missing extra reads as -1. Only 0 counts as success; every other code goes to
                // payFail.
                int result_code = intent.getIntExtra("result_code", -1);
                if (result_code == 0) {
                    LogHelper.i("微信支付成功：result_code = " + result_code);
                    paySuccess();
                } else {
                    LogHelper.i("微信支付失败：result_code = " + result_code);
                    payFail();
                }

            }
        }
    }
}
