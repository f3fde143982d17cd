/*
 * Builds the screen for sending paid red packets to a map location. The user picks a fixed
 * per-packet amount from a grid or types a custom one, or switches to random mode and types one
 * total; either way a packet count is also entered. Three TextWatchers and the event handler keep
 * the shared fields price and IsRandom, the total label and the submit button's look and
 * clickability in step after every edit. Submitting checks the total, fills mParamsMap with
 * amount, count, filters and address, and shows a payment dialog whose choice goes to payRequest.
 * Balance results finish at once, Alipay results return through mHandler, and WeChat results
 * arrive through WXPayBroadcast; every success ends in paySuccess.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.pay.PayTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathThirdContacts;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.home.PacketScreenDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain;
import com.lanterel.jianjiao.domain.profile.OrderJajoCoinByWechat;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.home.MapPackFragment;
import com.lanterel.jianjiao.ui.adapter.PacketAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.FormatTool;
import com.galbefen.sdk.tool.StringTool;
import com.galbefen.sdk.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class JJPacketFragment extends BaseFragment {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.et_count)
    private EditText et_count;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_packet_tips)
    private TextView tv_packet_tips;
    @ViewInject(R.id.tv_to_setting)
    private TextView tv_to_setting;
    @ViewInject(R.id.rel_address)
    private RelativeLayout rel_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.ll_other_amount)
    private LinearLayout ll_other_amount;
    @ViewInject(R.id.et_other_price)
    private EditText et_other_price;
    @ViewInject(R.id.tv_mode_tips)
    private TextView tv_mode_tips;
    @ViewInject(R.id.tv_mode_change)
    private TextView tv_mode_change;
    @ViewInject(R.id.tv_other_price_tips)
    private TextView tv_other_price_tips;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.rel_random_account)
    private RelativeLayout rel_random_account;
    @ViewInject(R.id.et_random_money)
    private EditText et_random_money;
    @ViewInject(R.id.tv_single_packet_tips)
    private TextView tv_single_packet_tips;
    private PacketAdapter adapter = null;
    /**
     * Per-packet amount in yuan as text, e.g. "0.5". Empty means no valid fixed amount, which
     * keeps the total at 0.00 in fixed mode.
     */
    private String price = "";
    /**
     * True while the random-amount box is shown. In that mode tv_total mirrors et_random_money and
     * calculateTotal leaves it alone.
     */
    private boolean IsRandom = false;
    /**
     * Target location sent with the order. chooseAddress seeds it from the stored current
     * location, and an extra_packet_address_domain event replaces it.
     */
    private AddressSearchDomain.AddressDetailDomain addressDetailDomain;
    /**
     * Gender and video filters from an extra_action_domain event. Null means no filter, which
     * loadInitData sends as LimitGender 0 and LimitVideo false.
     */
    private PacketScreenDomain packet = null;

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_jj_packet, null);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The null check skips the reset until the injected views exist. After that, each time the
        // fragment becomes visible it returns to the grid layout with submit disabled and rebuilds
        // everything through initUI.
        if (recyclerview != null) {
            ViewTool.onHideInputSoftKeyboard(getActivity());
            recyclerview.setVisibility(View.VISIBLE);
            ll_other_amount.setVisibility(View.GONE);
            rel_random_account.setVisibility(View.GONE);

            tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
            tv_submit.setClickable(false);
            initUI();
        }
    }

    /**
     * Grid items are a fixed 0.5元 entry followed by whatever MyViewTool.getJJPacket supplies.
     * getEventMessage acts only on a label equal to 其他 or one containing 元; any other label is
     * ignored.
     */
    private List<BasicDataDomain> getData() {
        List<BasicDataDomain> data = new ArrayList<BasicDataDomain>();
        BasicDataDomain basic = new BasicDataDomain();
        basic.Content = "0.5元";
        data.add(basic);
        data.addAll(MyViewTool.getJJPacket());
        return data;
    }

    /**
     * Dispatches on message.method. extra_domain is a grid choice, extra_action_domain carries
     * filter settings, and extra_packet_address_domain carries a picked address; other methods
     * only reach the base class.
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if ("extra_domain".equals(message.method)) {
            BasicDataDomain basic = (BasicDataDomain) message.obj;
            // 其他 opens the custom-amount box and clears both price and the box. The total drops to
            // 0.00 until a valid amount is typed.
            if ("其他".equals(basic.Content)) {
                ll_other_amount.setVisibility(View.VISIBLE);
                price = "";
                et_other_price.setText("");
                calculateTotal();
            } else {
                if (basic.Content.contains("元")) {
                    // Strips the unit, so "0.5元" becomes "0.5", which calculateTotal later parses
                    // as a double.
                    price = basic.Content.replace("元", "");

                    if (ll_other_amount.getVisibility() == View.VISIBLE) {
                        ll_other_amount.setVisibility(View.GONE);
                    }
                    // Submit becomes clickable only when a count is already present. A count of
                    // zero is not caught here; loadInitData returns early for it.
                    String etCount = et_count.getText().toString();
                    if (TextUtils.isEmpty(etCount)) {
                        tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                        tv_submit.setClickable(false);
                    } else {
                        tv_submit.setBackgroundResource(R.drawable.shape_half_round_e84286);
                        tv_submit.setClickable(true);
                    }
                    calculateTotal();
                }
            }
        } else if ("extra_action_domain".equals(message.method)) {
            packet = (PacketScreenDomain) message.obj;
            String sexMsg = "";
            // Sex 1 gives a men-only note and 2 a women-only note. Any other value leaves sexMsg
            // empty, meaning no gender limit.
            switch (packet.Sex) {
                case 1:
                    sexMsg = "仅限男士";
                    break;
                case 2:
                    sexMsg = "仅限女士";
                    break;
            }
            String videoMsg = "";
            if (packet.VideoFirst) {
                videoMsg = "仅限通过视频认证的用户";
            }

            // The label reads 去设置 when neither limit is set. When both are set they are joined by
            // a slash; otherwise the single one is shown.
            if (TextUtils.isEmpty(sexMsg) && TextUtils.isEmpty(videoMsg)) {
                tv_to_setting.setText("去设置");
            } else if (!TextUtils.isEmpty(sexMsg) && !TextUtils.isEmpty(videoMsg)) {
                tv_to_setting.setText(sexMsg + "/" + videoMsg);
            } else {
                tv_to_setting.setText(sexMsg + videoMsg);
            }
        } else if ("extra_packet_address_domain".equals(message.method)) {
            addressDetailDomain = (AddressSearchDomain.AddressDetailDomain) message.obj;
            if (addressDetailDomain != null) {
                tv_address.setText(addressDetailDomain.name);
            }
        }
    }

    /**
     * Wires all listeners and resets the input state. onFragmentVisible calls it on every
     * visibility, so each call attaches fresh watchers and a fresh adapter.
     */
    @Override
    protected void initUI() {
        // A three-column grid gets a new adapter each time, so any earlier grid selection is
        // dropped.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new PacketAdapter(getData(), 1);
        recyclerview.setAdapter(adapter);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitData();
            }
        });

        // chooseAddress must run before any submit. loadInitData reads addressDetailDomain's
        // location, city and name directly.
        chooseAddress();

        //其他金额
        et_other_price.addTextChangedListener(new TextWatcher() {
            // Holds the text from before the edit. A non-numeric result is replaced by it, which
            // undoes the bad keystroke and moves the cursor to the end.
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String content = s.toString();
                    if (!StringTool.isNumber(content)) {
                        et_other_price.setText(before);
                        et_other_price.setSelection(et_other_price.getText().length());
                    } else {
                        // The valid range is 0.5 to 200 inclusive. For example, 0.3 or 250 shows a
                        // toast and the red error style, clears price and disables submit, while
                        // 0.5 and 200 both pass.
                        if (Double.valueOf(content) < 0.5) {
                            showToast("金额需大于0.5元");
                            ll_other_amount.setBackgroundResource(R.drawable.shape_round_white_s_ec4989_h);
                            tv_other_price_tips.setTextColor(Color.parseColor("#ec4989"));
                            et_other_price.setTextColor(Color.parseColor("#ec4989"));

                            tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                            tv_submit.setClickable(false);

                            price = "";
                            calculateTotal();
                        } else if (Double.valueOf(content) > 200) {
                            showToast("红包金额不能大于200元");
                            ll_other_amount.setBackgroundResource(R.drawable.shape_round_white_s_ec4989_h);
                            tv_other_price_tips.setTextColor(Color.parseColor("#ec4989"));
                            et_other_price.setTextColor(Color.parseColor("#ec4989"));

                            tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                            tv_submit.setClickable(false);

                            price = "";
                            calculateTotal();
                        } else {
                            // In range, normal colours return and price takes the typed text.
                            // Submit is enabled only if a count is also filled in.
                            ll_other_amount.setBackgroundResource(R.drawable.shape_round_white_s_b0b3c1_h);
                            tv_other_price_tips.setTextColor(Color.parseColor("#222231"));
                            et_other_price.setTextColor(Color.parseColor("#222231"));

                            price = content;
                            if (TextUtils.isEmpty(et_count.getText())) {
                                tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                                tv_submit.setClickable(false);
                            } else {
                                tv_submit.setBackgroundResource(R.drawable.shape_half_round_e84286);
                                tv_submit.setClickable(true);
                            }

                            calculateTotal();
                        }
                    }
                } else {
                    // A cleared box resets the frame and label colour, empties price and disables
                    // submit.
                    ll_other_amount.setBackgroundResource(R.drawable.shape_round_white_s_b0b3c1_h);
                    tv_other_price_tips.setTextColor(Color.parseColor("#222231"));

                    price = "";
                    tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                    tv_submit.setClickable(false);
                    calculateTotal();
                }
            }
        });


        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of exactly "0" is handled like an empty one. With a count, submit is
                // enabled when a fixed price exists or random mode is on.
                if (!TextUtils.isEmpty(s) && !"0".equals(s.toString())) {
                    if (!TextUtils.isEmpty(price)) {
                        tv_submit.setBackgroundResource(R.drawable.shape_half_round_e84286);
                        tv_submit.setClickable(true);
                    } else if (!IsRandom) {
                        tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                        tv_submit.setClickable(false);
                    } else {
                        tv_submit.setBackgroundResource(R.drawable.shape_half_round_e84286);
                        tv_submit.setClickable(true);
                    }
                } else {
                    tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                    tv_submit.setClickable(false);
                }
                // Runs on every keystroke. In random mode calculateTotal does nothing, so the
                // total stays as the random-amount watcher set it.
                calculateTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting empty text also fires the custom-amount watcher's empty branch, which disables
        // submit.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_other_price.setText("");
                price = "";
                calculateTotal();
            }
        });

        // Toggles between fixed and random mode. Entering random mode hides the grid and custom
        // box and clears the adapter's selection; leaving it brings the grid back.
        tv_mode_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsRandom) {
                    recyclerview.setVisibility(View.VISIBLE);
                    ll_other_amount.setVisibility(View.GONE);
                    rel_random_account.setVisibility(View.GONE);
                    tv_mode_tips.setText("当前为固定金额，改为");
                    tv_mode_change.setText("随机金额");
                    tv_single_packet_tips.setVisibility(View.VISIBLE);
                    IsRandom = false;
                } else {
                    recyclerview.setVisibility(View.GONE);
                    ll_other_amount.setVisibility(View.GONE);
                    rel_random_account.setVisibility(View.VISIBLE);
                    tv_mode_tips.setText("当前为随机金额，改为");
                    tv_mode_change.setText("固定金额");
                    tv_single_packet_tips.setVisibility(View.GONE);
                    IsRandom = true;
                    if (adapter != null) {
                        adapter.clearAll();
                    }
                }

                // Clearing all three inputs fires their watchers, which leave submit disabled, so
                // each mode switch starts from a blank order.
                tv_total.setText("0.00");
                et_count.setText("");
                et_random_money.setText("");
                et_other_price.setText("");
            }
        });

        et_random_money.addTextChangedListener(new TextWatcher() {
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In random mode the total is the typed amount itself; for example, "12.5" is
                // shown through FormatTool.getFormat. No range check happens here, because
                // loadInitData checks each packet's share.
                if (TextUtils.isEmpty(s)) {
                    tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                    tv_submit.setClickable(false);
                    tv_total.setText("0.00");
                } else {
                    if (StringTool.isNumber(s.toString())) {
                        if (TextUtils.isEmpty(et_count.getText())) {
                            tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                            tv_submit.setClickable(false);
                        } else {
                            tv_submit.setBackgroundResource(R.drawable.shape_half_round_e84286);
                            tv_submit.setClickable(true);
                        }
                        tv_total.setText(FormatTool.getFormat(Double.valueOf(s.toString())));
                    } else {
                        et_random_money.setText(before);
                        et_random_money.setSelection(et_random_money.getText().length());
                    }
                }
            }
        });


        // Opens PacketScreenActivity with extra_string set to 尖叫红包.
        tv_to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct, PacketScreenActivity.class);
                intent.putExtra("extra_string", "尖叫红包");
                IntentTool.startActivity(intent);
            }
        });

        // Hands a new PacketScreenDomain to ApiDao.add under the key _packet on a worker thread,
        // off the main thread. Together with packet = null below, this makes the label and the
        // next order start with no limits.
        new Thread() {
            @Override
            public void run() {
                super.run();
                new ApiDao().add(new ApiDaoDomain("_packet", new PacketScreenDomain()));
            }
        }.start();
        tv_to_setting.setText("去设置");
        packet = null;

        // These clears fire the watchers, which disable submit and zero the total. price and
        // IsRandom are reset afterwards, so the fragment ends in fixed mode.
        et_random_money.setText("");
        et_count.setText("");
        et_other_price.setText("");
        this.price = "";
        IsRandom = false;
        // The refund note is rewritten only when the global settings give an expiry time;
        // otherwise the layout's text stays.
        if (!TextUtils.isEmpty(MyViewTool.getGlobalSettings().RedExpiredTime)) {
            tv_packet_tips.setText("未领取的红包，将于" + MyViewTool.getGlobalSettings().RedExpiredTime + "后退款至账户余额");
        }


    }

    /**
     * In fixed mode the total is price times count; for example, price "0.5" and count "3" give
     * 1.5, formatted by FormatTool.getFormat. A missing price or count shows 0.00.
     */
    private void calculateTotal() {
        if (!IsRandom) {
            if (!TextUtils.isEmpty(this.price) && !TextUtils.isEmpty(et_count.getText())) {
                double t = Double.valueOf(this.price) * (Integer.valueOf(et_count.getText().toString()));
                tv_total.setText(FormatTool.getFormat(t));
            } else {
                tv_total.setText("0.00");
            }
        }
    }

    /**
     * Seeds the target from the stored current location, using its address as both address and
     * display name and mapping lon to lng. Tapping the address row then opens
     * TeleportPacketActivity with the current target, ignoring fast double taps.
     */
    private void chooseAddress() {
        CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
        tv_address.setText(lp.address);

        addressDetailDomain = new AddressSearchDomain.AddressDetailDomain();
        addressDetailDomain.city = lp.city;
        addressDetailDomain.address = lp.address;
        addressDetailDomain.name = lp.address;

        AddressSearchDomain.LocationBean bean = new AddressSearchDomain.LocationBean();
        bean.lat = lp.lat;
        bean.lng = lp.lon;
        addressDetailDomain.location = bean;
        rel_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UiUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(ct, TeleportPacketActivity.class);
                    if (addressDetailDomain != null) {
                        intent.putExtra("extra_domain", addressDetailDomain);
                    }
                    IntentTool.startActivity(intent);
                }
            }
        });

    }

    /**
     * payways：
     * 0: 余额支付  1：支付宝支付  2：微信支付
     */
    @Override
    protected void loadInitData() {
        // Checks the order, fills the request parameters and opens the payment dialog; in the
        // listed pay ways, 0 is balance, 1 Alipay and 2 WeChat. Clearing first leaves no keys from
        // an earlier submit.
        mParamsMap.clear();
        // The total label is converted with getLong2Y. The limits below read this value in
        // hundredths of a yuan, since 2000000 pairs with the 20000 yuan message and 50 with 0.5
        // yuan.
        int totalCount = (int) FormatTool.getLong2Y((tv_total.getText().toString()));
        int count = Integer.valueOf(et_count.getText().toString());
        if (count <= 0) {
            return;
        }
        if (totalCount > 2000000 || totalCount < 0) {
            showToast("单笔金额不能超过20000元");
            return;
        } else {
            // Per-packet checks use integer division. A total of 10.00 with count 3 gives 1000 / 3
            // = 333, which lies within 50 to 20000 and passes; a total of 1.00 with count 3 gives
            // 33 and is refused.
            if ((totalCount / (count)) < 50) {
                showToast("单个红包须大于0.5元");
                return;
            }

            if ((totalCount / (count)) > 200 * 100) {
                showToast("单个红包金额不能大于200元");
                return;
            }
        }

        // The WeChat receiver is registered before the dialog opens, because a WeChat payment
        // reports its outcome only by broadcast.
        registWXBroadCast();
        mParamsMap.put("Amount", totalCount);
        mParamsMap.put("Count", count);
        mParamsMap.put("IsRandom", IsRandom);
        if (packet != null) {
            mParamsMap.put("LimitGender", packet.Sex);
            mParamsMap.put("LimitVideo", packet.VideoFirst);
        } else {
            mParamsMap.put("LimitGender", 0);
            mParamsMap.put("LimitVideo", false);
        }

        mParamsMap.put("Lng", addressDetailDomain.location.lng);
        mParamsMap.put("Lat", addressDetailDomain.location.lat);
        mParamsMap.put("City", addressDetailDomain.city);
        mParamsMap.put("Address", addressDetailDomain.name);


        // Balance and price are captured once for all dialogs. Confirming balance pay lowers the
        // cached user balance and stores it through CommDBDAO before payRequest(0) is sent.
        final int userBalance = UserTool.getUser().Balance;
        final int payBalance = (int) FormatTool.getLong2Y(tv_total.getText().toString());
        // The three listeners map to pay ways in order: the balance confirmation dialog, then
        // Alipay as 1, then WeChat as 2.
        DialogHelper.getChargeTypeDialog(ct, true, payBalance, userBalance, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getPayPacket(ct, payBalance, userBalance, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserTool.getUser().Balance = userBalance - payBalance;
                        CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
                        payRequest(0);
                    }
                }, 2);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payRequest(1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payRequest(2);
            }
        }, 2);

    }

    /**
     * Adds the chosen BalanceWay, then signs the map with MyViewTool.getSign before putting Sign.
     * The single OrderJajoCoinByWechat result carries what each pay way needs: nothing for
     * balance, AlipayStr for Alipay, and the order fields for WeChat.
     */
    private void payRequest(final int BalanceWay) {
        mParamsMap.put("BalanceWay", BalanceWay);
        String sigh = MyViewTool.getSign(mParamsMap);
        mParamsMap.put("Sign", sigh);
        request(0, PathHttpApi.API_SEND_JJ_PACKET, false, true, mParamsMap, new INoHttpCallBack<OrderJajoCoinByWechat>() {
            @Override
            public void successCallBack(int what, final OrderJajoCoinByWechat result) {
                switch (BalanceWay) {
                    case 0:
                        paySuccess();
                        break;
                    // PayTool.aliPay runs on its own thread, and its returned string is posted to
                    // mHandler as what 1 for the main thread. mHandler is copied to a local first
                    // because onDestroy may set the field to null.
                    case 1:
                        //支付宝支付
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                LogHelper.i("----- PayTool----" + result.AlipayStr);
                                String data = PayTool.getInstance().aliPay(result.AlipayStr, getActivity());
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = data;
                                Handler handler = mHandler;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            }
                        }.start();
                        break;
                    case 2:
                        //微信支付
                        PayTool.getInstance().iswxPaySupported(ct, "YOUR_WECHAT_APP_ID");
                        // The outcome of this call is handled by WXPayBroadcast, not in this
                        // callback.
                        PayTool.getInstance().weixinPay(ct, result.AppId, result.NonceStr, result.Package, result.MchId, result.PrepayId, result.TimeStamp + "", result.Sign);
                        break;
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Any failed request only shows the server's message; no pay flow starts.
                showToast(obj.Message);
            }
        }, OrderJajoCoinByWechat.class);
    }


    @Override
    protected void setUI() {

    }

    /**
     * Handles the Alipay result on the main thread. Success requires the returned string to
     * contain resultStatus={9000}; a null, empty or other status counts as failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://支付宝支付回调
                    String result = (String) msg.obj;// 获取支付宝支付返回值
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (!TextUtils.isEmpty(result) && result.contains("resultStatus={9000}")) {
                        paySuccess();
                    } else {
                        payFail();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void payFail() {
        showToast("支付失败");
    }

    /**
     * Through the event bus, sends event_finish to SendPacketActivity and event_refresh to
     * MapPackFragment. All three pay ways end here on success.
     */
    private void paySuccess() {
        showToast("红包已成功投放到地图");
        sendEventBus(new EventMessage<>(SendPacketActivity.class,
                "event_finish", "event_finish"));


        sendEventBus(new EventMessage<>(MapPackFragment.class,
                "event_refresh", "event_refresh"));

    }

    private WXPayBroadcast wxpayBroadcast;

    /**
     * Drops pending Alipay messages and nulls mHandler, so a late worker thread finds nothing to
     * post to. The WeChat receiver is unregistered only if a submit had registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (wxpayBroadcast != null) {
            getActivity().unregisterReceiver(wxpayBroadcast);
            wxpayBroadcast = null;
        }
    }

    /**
     * 注册微信支付广播
     */
    private void registWXBroadCast() {
        // The null check keeps a single registration for the fragment's life, matching the single
        // unregister in onDestroy.
        if (wxpayBroadcast == null) {
            wxpayBroadcast = new WXPayBroadcast();
            IntentFilter filter = new IntentFilter(PathThirdContacts.BROADCAST_ACTION_WXPAY);
            //注册广播
            getActivity().registerReceiver(wxpayBroadcast, filter);
        }
    }

    /**
     * Reacts only to the BROADCAST_ACTION_WXPAY action. A result_code of 0 means success; a
     * missing extra defaults to -1 and is treated as failure, like any other non-zero value.
     */
    public class WXPayBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("------WXPayBroadcast--------");
            if (PathThirdContacts.BROADCAST_ACTION_WXPAY.equals(action)) {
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
