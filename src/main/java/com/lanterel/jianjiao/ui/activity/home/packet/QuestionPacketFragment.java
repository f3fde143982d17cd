/*
 * Builds and pays for a question red packet: the user types a question, picks a preset amount from
 * a grid or enters a custom one, and can set filters and a location before paying. Event-bus
 * messages set the chosen price, the filter object and the address. Text watchers check the custom
 * amount, and calculateTotal copies the price into tv_total. On submit, loadInitData reads
 * tv_total and the other fields into mParamsMap, and payRequest signs and posts that map. The pay
 * result, whether from balance, the Alipay thread through mHandler or the WeChat broadcast, ends
 * in paySuccess or payFail. Each time the fragment is shown, initUI clears the inputs and the
 * stored filter.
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

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @describe 问题红包
 */
public class QuestionPacketFragment extends BaseFragment {
    /**
     * Question text. It must be non-blank after trimming before submit goes ahead, and tv_count
     * mirrors its length.
     */
    @ViewInject(R.id.et_question)
    private EditText et_question;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Rebuilt on every initUI call from getData with mode 1, so each visit starts from a fresh
     * preset grid.
     */
    private PacketAdapter adapter = null;
    @ViewInject(R.id.ll_other_amount)
    private LinearLayout ll_other_amount;
    @ViewInject(R.id.et_other_price)
    private EditText et_other_price;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.tv_other_price_tips)
    private TextView tv_other_price_tips;
    @ViewInject(R.id.tv_to_setting)
    private TextView tv_to_setting;
    /**
     * Filter chosen on the filter screen and delivered through the event bus. Null means no
     * filter, which loadInitData sends as LimitGender 0 and LimitVideo false.
     */
    private PacketScreenDomain packet = null;
    @ViewInject(R.id.rel_address)
    private RelativeLayout rel_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    /**
     * Starts as the saved current location in chooseAddress and is replaced by the address event.
     * Its location, city and name become Lng, Lat, City and Address in the request.
     */
    private AddressSearchDomain.AddressDetailDomain addressDetailDomain;
    /**
     * Registered lazily on the first submit and unregistered in onDestroy, so non-null means
     * registered.
     */
    private WXPayBroadcast wxpayBroadcast;
    /**
     * Amount text in yuan, without the unit. Empty means no valid amount, and calculateTotal then
     * shows 0.00.
     */
    private String price = "";
    /**
     * Never set to true in the shown code. calculateTotal only writes the total while this is
     * false.
     */
    private boolean IsRandom = false;
    @ViewInject(R.id.tv_packet_tips)
    private TextView tv_packet_tips;

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_question_packet, null);
    }

    /**
     * fragment显示的时候
     */
    @Override
    public void onFragmentVisible() {
        // The recyclerview null check skips the reset until the views have been injected. After
        // that, each visit hides the custom-amount row and marks submit inactive before initUI
        // clears the rest.
        super.onFragmentVisible();
        if (recyclerview != null) {
            ViewTool.onHideInputSoftKeyboard(getActivity());
            recyclerview.setVisibility(View.VISIBLE);
            ll_other_amount.setVisibility(View.GONE);
            tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
            tv_submit.setClickable(false);
            initUI();
        }
    }

    /**
     * 获取数据
     */
    private List<BasicDataDomain> getData() {
        return MyViewTool.getJJPacket();
    }

    /**
     * 接收事件消息
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // A grid selection. "其他" opens the custom field and clears price, leaving the watcher to
        // decide validity. Any other content must contain "元": for "5元", price becomes "5" and
        // submit is styled active. Content matching neither case is ignored.
        if ("extra_domain".equals(message.method)) {
            BasicDataDomain basic = (BasicDataDomain) message.obj;
            if ("其他".equals(basic.Content)) {
                ll_other_amount.setVisibility(View.VISIBLE);
                price = "";
                et_other_price.setText("");
                calculateTotal();
            } else if (basic.Content.contains("元")) {
                price = basic.Content.replace("元", "");
                if (ll_other_amount.getVisibility() == View.VISIBLE) {
                    ll_other_amount.setVisibility(View.GONE);
                }
                tv_submit.setBackgroundResource(R.drawable.shape_half_round_e84286);
                tv_submit.setClickable(true);
                calculateTotal();
            }
        } else if ("extra_action_domain".equals(message.method)) {
            // Filter summary. Sex 1 gives the men-only text, Sex 2 the women-only text, and any
            // other value adds nothing. VideoFirst adds the video text. With both set, they are
            // joined with "/"; with neither set, the label falls back to "去设置".
            packet = (PacketScreenDomain) message.obj;
            String sexMsg = "";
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
            if (TextUtils.isEmpty(sexMsg) && TextUtils.isEmpty(videoMsg)) {
                tv_to_setting.setText("去设置");
            } else if (!TextUtils.isEmpty(sexMsg) && !TextUtils.isEmpty(videoMsg)) {
                tv_to_setting.setText(sexMsg + "/" + videoMsg);
            } else {
                tv_to_setting.setText(sexMsg + videoMsg);
            }
        } else if ("extra_packet_address_domain".equals(message.method)) {
            // A null payload leaves addressDetailDomain null and the address label unchanged.
            addressDetailDomain = (AddressSearchDomain.AddressDetailDomain) message.obj;
            if (addressDetailDomain != null) {
                tv_address.setText(addressDetailDomain.name);
            }
        }
    }

    @Override
    protected void initUI() {
        // Three-column grid of amount options.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new PacketAdapter(getData(), 1);
        recyclerview.setAdapter(adapter);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitData();
            }
        });
        chooseAddress();
        et_other_price.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before each edit, so non-numeric input can be rolled back.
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
                    // Non-numeric input restores the snapshot and moves the caret to the end. That
                    // setText call runs this watcher again with the old text.
                    if (!StringTool.isNumber(content)) {
                        et_other_price.setText(before);
                        et_other_price.setSelection(et_other_price.getText().length());
                    } else if (Double.valueOf(content) < 1.0) {
                        showToast("金额需大于1元");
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
                        ll_other_amount.setBackgroundResource(R.drawable.shape_round_white_s_b0b3c1_h);
                        tv_other_price_tips.setTextColor(Color.parseColor("#222231"));
                        et_other_price.setTextColor(Color.parseColor("#222231"));
                        tv_submit.setBackgroundResource(R.drawable.shape_half_round_e84286);
                        tv_submit.setClickable(true);
                        price = content;
                        calculateTotal();
                    }

                } else {
                    ll_other_amount.setBackgroundResource(R.drawable.shape_round_white_s_b0b3c1_h);
                    tv_other_price_tips.setTextColor(Color.parseColor("#222231"));
                    price = "";
                    tv_submit.setBackgroundResource(R.drawable.shape_half_round_f297bd);
                    tv_submit.setClickable(false);
                    calculateTotal();
                }

            }
        });
        et_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is only refreshed while the length is at most 50. Longer text leaves
                // the last value shown.
                int length = s.length();
                if (length <= 50) {
                    tv_count.setText(length + "/50");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the field also fires the price watcher, which resets the styling. price is also
        // cleared here directly.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_other_price.setText("");
                price = "";
                calculateTotal();
            }
        });
        tv_to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter screen with a label. The chosen filter comes back as an
                // extra_action_domain event.
                Intent intent = new Intent(ct, PacketScreenActivity.class);
                intent.putExtra("extra_string", "问题 红包");
                IntentTool.startActivity(intent);
            }
        });
        // 重置本地保存的红包筛选条件
        new Thread() {
            @Override
            public void run() {
                super.run();
                ApiDao apiDao = new ApiDao();
                apiDao.add(new ApiDaoDomain("_packet", new PacketScreenDomain()));
            }
        }.start();
        // Resets the in-memory filter, inputs and counter to match the defaults just stored.
        tv_to_setting.setText("去设置");
        packet = null;
        et_other_price.setText("");
        et_question.setText("");
        tv_count.setText("0/50");
        price = "";
        IsRandom = false;
        // The expiry tip is only replaced when RedExpiredTime is non-empty; otherwise the layout's
        // text stays.
        if (!TextUtils.isEmpty(MyViewTool.getGlobalSettings().RedExpiredTime))
            tv_packet_tips.setText("未领取的红包，将于" + MyViewTool.getGlobalSettings().RedExpiredTime + "后退款至账户余额");
    }

    /**
     * 合计
     */
    private void calculateTotal() {
        // tv_total is what loadInitData reads to build Amount, so this method decides what gets
        // charged. For price "20", FormatTool.getFormat(20.0) is displayed; for an empty price,
        // "0.00".
        if (!IsRandom) {
            if (TextUtils.isEmpty(price)) {
                tv_total.setText("0.00");
            } else {
                tv_total.setText(FormatTool.getFormat(Double.valueOf(price)));
            }
        }
    }

    /**
     * 选择地址
     */
    private void chooseAddress() {
        // Seeds the address from the saved current location, mapping lon to lng. Submitting
        // without ever opening the picker still sends coordinates.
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
                // Ignores rapid repeat taps. It passes the current address so the picker can start
                // from it.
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
     * 发送数据
     */
    @Override
    protected void loadInitData() {
        // Cleared on every submit so that BalanceWay and Sign from an earlier attempt never carry
        // over. The check uses the trimmed question, but the untrimmed text is what gets sent.
        mParamsMap.clear();
        if (TextUtils.isEmpty(et_question.getText().toString().trim())) {
            showToast("请填写问题");
        } else {
            mParamsMap.put("QuestionContent", et_question.getText().toString());
            // Registered before any pay path is chosen, so a WeChat result broadcast reaches this
            // fragment.
            registWXBroadCast();
            // Amount comes from the displayed total text, not from price, and relies on
            // calculateTotal having kept the two in step.
            mParamsMap.put("Amount", FormatTool.getLong2Y(tv_total.getText().toString()));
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
            // These values feed both dialogs. The first listener confirms a balance payment
            // through getPayPacket and then calls payRequest with way 0. The second and third
            // listeners choose way 1 (Alipay) and way 2 (WeChat).
            int userBalance = UserTool.getUser().Balance;
            int payBalance = (int) FormatTool.getLong2Y(tv_total.getText().toString());
            DialogHelper.getChargeTypeDialog(ct, true, payBalance, userBalance, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getPayPacket(ct, payBalance, userBalance, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payRequest(0, userBalance, payBalance);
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
    }

    /**
     * 支付请求
     */
    private void payRequest(int BalanceWay, int userBalance, int payBalance) {
        // BalanceWay must be in the map before the signature is computed, because
        // MyViewTool.getSign covers every entry present. Sign is added last, and changing the map
        // after this point would leave it stale.
        mParamsMap.put("BalanceWay", BalanceWay);
        String sigh = MyViewTool.getSign(mParamsMap);
        mParamsMap.put("Sign", sigh);
        request(0, PathHttpApi.API_SEND_QUESTION_PACKET, false, true, mParamsMap, new INoHttpCallBack<OrderJajoCoinByWechat>() {
            @Override
            public void successCallBack(int what, OrderJajoCoinByWechat result) {
                // Way 0 (balance) deducts locally and saves the user. For example, a balance of
                // 5000 minus a payment of 2000 stores 3000 and then reports success.
                switch (BalanceWay) {
                    case 0:
                        UserTool.getUser().Balance = userBalance - payBalance;
                        CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
                        paySuccess();
                        break;
                    case 1:
                        // The Alipay call blocks, so it runs on a worker thread and posts its
                        // result string to mHandler as what 1. If onDestroy has already nulled the
                        // handler, the result is dropped.
                        new Thread() {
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
                        //微信
                        PayTool.getInstance().iswxPaySupported(ct, "YOUR_WECHAT_APP_ID");
                        // The WeChat outcome arrives later as a broadcast handled by
                        // WXPayBroadcast. TimeStamp is converted to a string for the call.
                        PayTool.getInstance().weixinPay(ct, result.AppId, result.NonceStr, result.Package, result.MchId, result.PrepayId, result.TimeStamp + "", result.Sign);
                        break;

                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Shows the server's message; mParamsMap keeps the entries from this attempt until
                // the next submit clears it.
                showToast(obj.Message);
            }
        }, OrderJajoCoinByWechat.class);
    }

    /**
     * 支付请求
     */
    private void payRequest(int BalanceWay) {
        // Alipay and WeChat do not use the balance values, so zeros are passed.
        payRequest(BalanceWay, 0, 0);
    }

    @Override
    protected void setUI() {

    }

    /**
     * 支付失败
     */
    private void payFail() {
        showToast("支付失败");
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        // Tells SendPacketActivity to finish and MapPackFragment to refresh, through event-bus
        // messages addressed to those classes.
        showToast("红包已成功投放到地图");
        sendEventBus(new EventMessage<Class>(SendPacketActivity.class, "event_finish", "event_finish"));
        sendEventBus(new EventMessage<Class>(MapPackFragment.class, "event_refresh", "event_refresh"));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An Alipay result counts as success only when it contains the literal text
            // "resultStatus={9000}". A null, empty or other result calls payFail.
            switch (msg.what) {
                case 1:
                    //支付宝
                    String result = (String) msg.obj;
                    if (TextUtils.isEmpty(result) || !result.contains("resultStatus={9000}")) {
                        payFail();
                    } else {
                        paySuccess();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops pending messages and nulls mHandler so that a late Alipay thread skips posting. It
        // also unregisters the receiver, if one was registered, and clears the field so it is not
        // unregistered twice.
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
     * 注册微信回调监听
     */
    private void registWXBroadCast() {
        // The null check stops repeated submits from registering the receiver more than once.
        if (wxpayBroadcast == null) {
            wxpayBroadcast = new WXPayBroadcast();
            IntentFilter filter = new IntentFilter(PathThirdContacts
                    .BROADCAST_ACTION_WXPAY);
            getActivity().registerReceiver(wxpayBroadcast, filter);
        }
    }

    /**
     * 微信支付成功、失败回调广播
     */
    public class WXPayBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("------WXPayBroadcast--------");
            // A result_code of 0 means success. Any other code, including -1 when the extra is
            // absent, is reported as a failure.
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
