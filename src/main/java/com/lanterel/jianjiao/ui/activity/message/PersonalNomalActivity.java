/*
 * Builds the screen where the user picks or types a red-packet amount for a one-to-one chat, pays
 * for it, and hands the created packet back to the chat screen. The amount comes from a preset
 * grid entry or from free text. checkerr and setErr validate it and keep totalMoney, canSend and
 * the send button's look in step. Sending checks the account balance and either pays from it or
 * starts an Alipay or WeChat payment. Both payment paths report back through paySuccess or
 * payFail, and a successful packet is announced on EventBus before the activity finishes.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.pay.PayTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathThirdContacts;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.custommessage.IMJJRedPack;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.message.FaceCoinPayInfo;
import com.lanterel.jianjiao.domain.message.RedPackMoney;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class PersonalNomalActivity extends BaseFragmentActivity {

    /**
     * Receives WeChat payment results. It is registered in initUI and unregistered in onDestroy.
     */
    private WXPayBroadcast wxpayBroadcast;

    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.ll_money)
    LinearLayout ll_money;
    @ViewInject(R.id.ed_money)
    EditText ed_money;
    @ViewInject(R.id.tv_send)
    TextView tv_send;
    @ViewInject(R.id.tv_totalmony)
    TextView tv_totalmony;
    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;

    private MoneyAdapter adapter;
    private List<RedPackMoney> list;
    private String wishes;
    /**
     * Set to true only after an amount within the allowed range is in place, and read by the send
     * button before any payment starts.
     */
    private boolean canSend = false;
    /**
     * Index of the highlighted grid entry, or -1 while nothing has been picked.
     */
    private int selectItem = -1;
    /**
     * Chosen amount, kept in the same units as the 20000 and 50 limits in checkerr, which the
     * toasts describe as 200 and 0.5 yuan. It is used for the pay request, the balance check and
     * the send request.
     */
    private int totalMoney;
    private String userId;//单聊的用户id
    /**
     * Last balance fetched from the account. It is compared directly with totalMoney, so both use
     * the same units.
     */
    private int balance;

    @Override
    protected boolean intentData() {
        userId = getIntent().getStringExtra("extra_id");
        // A missing or empty id makes intentData report the launch data as unusable, so
        // sendPersonalPack never runs with an empty recipient.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personalnormal);
    }

    @Override
    protected void initUI() {
        wxpayBroadcast = new WXPayBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PathThirdContacts.BROADCAST_ACTION_WXPAY);//如果没放会收不到广播
        registerReceiver(wxpayBroadcast, filter);

        MyViewTool.setTitle(this, "普通红包");
        // The adapter receives this same list object, so changing an item's isSelect here also
        // changes what the grid draws. An entry whose money is 0 serves as the custom-amount
        // choice, as setEditView shows.
        list = MyViewTool.getRedPackMoneyList();
        adapter = new MoneyAdapter(ct, list);
        gridView.setAdapter(adapter);
        // The f297bd background goes with canSend being false, and the e84286 background goes with
        // it being true. The button therefore starts in the disabled look.
        tv_send.setBackgroundResource(R.drawable.shape_round_half_circle_f297bd);
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is validated only while the custom field is shown, and empty text is
                // skipped, so the clears done by setEditView, setErr and iv_clear raise no errors.
                // checkerr may call setText itself, which runs this watcher again on the corrected
                // text.
                if (ll_money.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(ed_money.getText().toString())) {
                        checkerr();
                    }
                }
            }
        });
        ll_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_money.requestFocus();
                UiUtils.onShowSoftInput(ed_money);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                // Typed text is checked again at send time. For a preset choice the field has
                // already been cleared, so canSend keeps the value setErr(0) gave it.
                if (!TextUtils.isEmpty(ed_money.getText().toString())) {
                    checkerr();
                }
                if (canSend) {
                    wishes = "就喜欢你尖叫~";
                    // Passing true makes getBalance show the payment-choice dialog instead of
                    // sending straight away.
                    getBalance(true);
                }
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_money.setText(null);

                // setErr(-1) disables sending and paints the error colours. The next three lines
                // restore the neutral colours, so the result is a disabled but neutral field.
                setErr(-1);

                tv_money.setTextColor(Color.parseColor("#222231"));
                ed_money.setTextColor(Color.parseColor("#222231"));
                ll_money.setBackgroundResource(R.drawable.shape_round_ff_c8cbda_4dp);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the entry that is already selected changes nothing.
                if (selectItem != position) {
                    // Clears the flag on the previous entry so that only one entry is ever
                    // highlighted.
                    if (selectItem != -1) {
                        RedPackMoney pack = list.get(selectItem);
                        pack.isSelect = false;
                        list.set(selectItem, pack);
                    }
                    RedPackMoney selectPack = list.get(position);
                    selectPack.isSelect = true;
                    list.set(position, selectPack);
                    selectItem = position;

                    // This passes the same list back, so the call mainly serves to trigger
                    // notifyDataSetChanged.
                    adapter.setData(list);


                    setEditView(selectPack);

                }

            }
        });
    }

    private void payFail() {
        showToast("支付失败");
        setProgerssDismiss();
    }

    /**
     * A finished third-party payment does not send at once. The balance is re-read, and
     * getBalance(false) sends only if the balance now covers the packet.
     */
    private void paySuccess() {
        getBalance(false);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * Fetches the account and stores its balance. With dialog false, the packet is sent if the
     * balance covers totalMoney; for example, a balance of 800 against 1000 only shows a wait
     * message. With dialog true, the method shows the charge dialog with a balance option and two
     * third-party options.
     */
    private void getBalance(final boolean dialog) {
        setLoadProgerss(true);
        UserTool.getUser4ServiceAccount(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain result) {
                balance = result.Balance;
                if (!dialog) {
                    if (balance >= totalMoney) {
                        sendPersonalPack(wishes, totalMoney);
                    } else {
                        setProgerssDismiss();
                        showToast("第三方支付正在处理，请耐心等待！");
                    }
                } else {
                    setProgerssDismiss();
                    // The three listeners handle the balance option, payWay 1 and payWay 2 in that
                    // order. The balance option uses the balance captured by this fetch.
                    DialogHelper.getChargeTypeDialog(ct, true, totalMoney, balance, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (balance >= totalMoney) {
                                // Asks for confirmation and shows the amount converted to yuan
                                // with fen2Yuan. The second tap goes through the double-click
                                // guard so the send request is not posted twice.
                                DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否支付" + FormatTool.fen2Yuan(totalMoney) + "元发送现金红包？", true, "确认支付", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (UiUtils.isFastDoubleClick()) {
                                            return;
                                        }
                                        sendPersonalPack(wishes, totalMoney);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                            } else {
                                showToast("余额不足，请选择其他支付方式");
                            }

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // payWay 1 leads to the Alipay branch of goToPay, and payWay 2 leads
                            // to the WeChat branch.
                            payWay = 1;
                            getPayData();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payWay = 2;
                            getPayData();
                        }
                    }, 2);
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // On a failed fetch, the progress indicator is hidden and the server's message is
                // shown.
                setProgerssDismiss();
                showToast(obj.Message);
            }
        });

    }

    /**
     * Payment channel. It is set just before getPayData and read later in goToPay, so it must not
     * change while a request is in flight.
     */
    private int payWay;

    /**
     * Maps view ids to the same actions as the charge dialog: the two third-party channels and
     * sending straight from the balance.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_ali:
                    payWay = 1;
                    getPayData();
                    break;
                case R.id.ll_wx:
                    payWay = 2;
                    getPayData();
                    break;
                case R.id.tv_sendpackout:
                    sendPersonalPack(wishes, totalMoney);
                    break;
            }
        }
    };

    /**
     * Asks the server for payment parameters for the chosen channel and amount. On Status 1 the
     * progress indicator stays up, and paySuccess or payFail dismisses it once the payment result
     * arrives. Any other status, or an error, hides it and shows a message.
     */
    private void getPayData() {
        Map<String, Object> map = new HashMap<>();
        map.put("BalanceWay", payWay);
        map.put("Money", totalMoney);
        setLoadProgerss(true);
        Http2Service.doPost(FaceCoinPayInfo.PayInfoBean.class, PathHttpApi.API_PAY, map, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // The response type comes from the class passed to doPost, which is why the object
                // is cast to PayInfoBean.
                final BaseDomain<FaceCoinPayInfo.PayInfoBean> baseDomain = (BaseDomain<FaceCoinPayInfo.PayInfoBean>) obj;
                if (baseDomain.Status == 1) {
                    final FaceCoinPayInfo.PayInfoBean bean = baseDomain.Data;
                    goToPay(bean);
                } else {
                    setLoadProgerss(false);
                    showToast(baseDomain.Message);

                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                setLoadProgerss(false);
                showToast((String) obj);

            }
        });
    }

    private void goToPay(final FaceCoinPayInfo.PayInfoBean tikcket) {
        switch (payWay) {
            case 1:
                LogHelper.i("----- case 1 PayTool----");
                // The Alipay call runs on a worker thread. Its string result goes back to the main
                // thread through mHandler as message what 1.
                Thread payThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        LogHelper.i("----- PayTool----" + tikcket.AlipayStr);
                        String data = PayTool.getInstance().aliPay(tikcket.AlipayStr, PersonalNomalActivity.this);
                        // 必须异步调用
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data;
                        // Copies the handler into a local variable because onDestroy sets mHandler
                        // to null. A result that arrives after the screen closes is then dropped.
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                };

                // 必须异步调用
                payThread.start();
                break;
            case 2:
                PayTool.getInstance().iswxPaySupported(ct, "YOUR_WECHAT_APP_ID");
                // The WeChat call returns nothing useful here. The outcome arrives later through
                // WXPayBroadcast, and TimeStamp is turned into a string for the call.
                PayTool.getInstance().weixinPay(ct, tikcket.AppId,
                        tikcket.NonceStr,
                        tikcket.Package,
                        tikcket.MchId,
                        tikcket.PrepayId,
                        tikcket.TimeStamp + "",
                        tikcket.Sign);
                break;
        }
    }


    /**
     * Handles the Alipay result on the main thread. Only a non-empty string containing
     * resultStatus={9000} counts as success, and anything else, including null, goes to payFail.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    if (!TextUtils.isEmpty(data) && data.contains("resultStatus={9000}")) {
                        paySuccess();
                    } else {
                        payFail();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages and clears the field so the worker thread's null check drops a
        // late result.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (wxpayBroadcast != null) {
            unregisterReceiver(wxpayBroadcast);
        }
    }

    /**
     * Normalises the typed text in place and derives totalMoney from it. It starts with
     * setErr(-1), so every early return leaves sending disabled. For example, "0" or "0." waits
     * for more digits, "05" gives a format error, and ".5" is rewritten to "0.".
     */
    private void checkerr() {
        setErr(-1);
        String mon = ed_money.getText().toString().trim();

        if (!TextUtils.isEmpty(mon)) {
            if (mon.startsWith("0")) {
                if (mon.length() == 1) {
                    return;
                }
                if (!mon.substring(1, 2).equals(".")) {
                    showToast("金额格式输入错误");
                    return;
                }
                if (mon.endsWith("\\.")) {
                    ed_money.setText("0.");
                    ed_money.setSelection(ed_money.getText().toString().trim().length());
                    return;
                }
            } else if (mon.startsWith(".")) {
                ed_money.setText("0.");
                ed_money.setSelection(ed_money.getText().toString().trim().length());

                return;
            }
            if (mon.equals("0.")) {
                return;
            }
            if (mon.contains(".")) {
                // A trailing dot is ignored for the value, so "12." is checked as "12". A doubled
                // dot, as in "12..", is removed from the field and the method returns.
                if (mon.endsWith(".")) {
                    if (mon.endsWith("..")) {
                        ed_money.setText(mon.substring(0, mon.length() - 2));
                        ed_money.setSelection(ed_money.getText().toString().trim().length());

                        return;
                    }
                    mon = mon.substring(0, mon.length() - 1);
                } else {
                    // Extra decimals are cut to two and written back: "3.456" becomes "3.45".
                    String[] m = mon.split("\\.");
                    String s1 = m[0];
                    String s2 = m[1];
                    if (s2.length() > 2) {
                        s2 = s2.substring(0, 2);
                        mon = s1 + "." + s2;
                        ed_money.setText(mon);
                        ed_money.setSelection(ed_money.getText().toString().trim().length());
                    }
                }
            } else {
                // Whole numbers longer than three digits are cut: "2500" becomes "250" with a
                // toast. Because 250 is still above the limit, setErr(1) follows.
                if (mon.length() > 3) {
                    mon = mon.substring(0, 3);
                    ed_money.setText(mon);
                    ed_money.setSelection(ed_money.getText().toString().trim().length());
                    showToast("单个红包金额不能大于200元");
                }
            }
            totalMoney = FormatTool.doubleToint(mon);
            // The 20000 and 50 limits match the 200 yuan and 0.5 yuan messages in setErr.
            if (totalMoney > 20000) {
                setErr(1);

            } else if (totalMoney < 50) {
                setErr(2);

            } else {
                // Only a value inside the range enables sending and shows the total.
                tv_totalmony.setText(FormatTool.fen2Yuan(totalMoney));
                canSend = true;
                tv_send.setBackgroundResource(R.drawable.shape_round_half_circle_e84286);

                tv_money.setTextColor(Color.parseColor("#222231"));
                ed_money.setTextColor(Color.parseColor("#222231"));
                ll_money.setBackgroundResource(R.drawable.shape_round_ff_c8cbda_4dp);
            }
        }
    }

    /**
     * First paints the disabled error state, then applies the code. -1 just stays disabled, and 0
     * restores the enabled neutral state for the current totalMoney. 1 warns that the amount is
     * over the maximum, and 2 warns it is under the minimum and clears the field, which the text
     * watcher then ignores because it is empty.
     */
    private void setErr(int err) {

        tv_money.setTextColor(Color.parseColor("#e84286"));
        ed_money.setTextColor(Color.parseColor("#e84286"));
        ll_money.setBackgroundResource(R.drawable.shape_round_ff_c84286_4dp);

        canSend = false;
        tv_send.setBackgroundResource(R.drawable.shape_round_half_circle_f297bd);
        tv_totalmony.setText("0.00");

        switch (err) {
            case -1:
                canSend = false;
                break;
            case 0:
                canSend = true;
                tv_send.setBackgroundResource(R.drawable.shape_round_half_circle_e84286);
                tv_totalmony.setText(FormatTool.fen2Yuan(totalMoney));

                tv_money.setTextColor(Color.parseColor("#222231"));
                ed_money.setTextColor(Color.parseColor("#222231"));
                ll_money.setBackgroundResource(R.drawable.shape_round_ff_c8cbda_4dp);

                break;
            case 1:
                tv_send.setBackgroundResource(R.drawable.shape_round_half_circle_f297bd);
                showToast("单个红包金额不能大于200元");
                break;
            case 2:
                tv_send.setBackgroundResource(R.drawable.shape_round_half_circle_f297bd);
                showToast("单个红包金额不能小于0.5元");
                ed_money.setText(null);
                break;
        }
    }


    /**
     * Draws each preset amount's desc. The selected entry gets the highlight colours, and the
     * money-0 entry gets grey text when not selected.
     */
    private class MoneyAdapter extends BaseAdapter {
        Context ct;
        List<RedPackMoney> list;

        public MoneyAdapter(Context c, List<RedPackMoney> list) {
            this.list = list;
            ct = c;
        }

        /**
         * Replaces the list and redraws the grid. The activity passes its own list, so no copy is
         * made.
         */
        public void setData(List<RedPackMoney> data) {
            list = data;
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Recycled rows reuse the holder stored in their tag, and new rows inflate the layout
            // and store one.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(ct).inflate(R.layout.item_redpack_money, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            }
            RedPackMoney item = list.get(position);
            holder.textView.setText(item.desc);
            if (item.isSelect) {
                holder.textView.setTextColor(Color.parseColor("#ffffff"));
                holder.textView.setBackgroundResource(R.drawable.shape_round_e84286_4dp);

            } else {
                holder.textView.setTextColor(Color.parseColor("#222231"));
                holder.textView.setBackgroundResource(R.drawable.shape_round_ff_c8cbda_4dp);
                if (item.money == 0) {
                    holder.textView.setTextColor(Color.parseColor("#80828d"));
                }

            }

            return convertView;
        }

        private class Holder {
            TextView textView;
        }
    }


    /**
     * A result_code of 0 counts as success. Any other value, including the -1 default when the
     * extra is missing, goes to payFail.
     */
    public class WXPayBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("------WXPayBroadcast--------");
            if (PathThirdContacts.BROADCAST_ACTION_WXPAY.equals(action)) {//微信支付的广播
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

    /**
     * For the custom entry (money 0), the method shows the input, resets totalMoney to 0 and
     * leaves sending disabled with neutral colours. For a preset entry, it hides the input before
     * clearing it, so the watcher stays quiet, takes the preset amount, hides the keyboard and
     * enables sending with setErr(0).
     */
    private void setEditView(RedPackMoney selectPack) {
        if (selectPack.money == 0) {

            ed_money.setText(null);
            ll_money.setVisibility(View.VISIBLE);
            tv_totalmony.setText("0.00");
            totalMoney = 0;

            setErr(-1);
            tv_money.setTextColor(Color.parseColor("#222231"));
            ed_money.setTextColor(Color.parseColor("#222231"));
            ll_money.setBackgroundResource(R.drawable.shape_round_ff_c8cbda_4dp);
        } else {
            ll_money.setVisibility(View.GONE);
            ed_money.setText(null);
            tv_totalmony.setText(FormatTool.fen2Yuan(selectPack.money));
            totalMoney = selectPack.money;
            UiUtils.onHideInputSoftKeyboard(ed_money);

            setErr(0);
        }
    }

    /**
     * Posts the packet to the server. On success, the returned string becomes the packet id, and
     * the packet is posted on EventBus for ChatActivity under "extra_send_pack" before the screen
     * closes. Money in the event comes from totalMoney, which every caller also passes as money.
     */
    private void sendPersonalPack(String wishes, int money) {
        Map<String, Object> map = new HashMap<>();
        map.put("UserInfoId", userId);
        map.put("Comment", wishes);
        map.put("Amount", money);
        map.put("Type", 2);
        setLoadProgerss(true);
        request(PathHttpApi.API_SEND_REDPACK, false, map, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                setProgerssDismiss();
                IMJJRedPack redPack = new IMJJRedPack();
                redPack.RedId = result;
                redPack.PackReceveUserId = userId;
                redPack.Money = totalMoney;
                EventBus.getDefault().post(new EventMessage<IMJJRedPack>(ChatActivity.class, "extra_send_pack", redPack));

                finish();

            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // On failure the screen stays open with the server's message, so the user can try
                // again.
                setProgerssDismiss();
                showToast(obj.Message);
            }
        }, String.class);
    }

}
