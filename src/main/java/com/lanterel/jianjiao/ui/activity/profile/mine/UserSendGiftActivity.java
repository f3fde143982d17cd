/*
 * Lets the current user send a virtual gift either to another user or toward another user's wish.
 * intentData picks the target from the launching intent and closes the screen if there is none.
 * initUI wires the help and recharge links, then loadInitData starts a chain: fetch the current
 * user's coin balance, then fetch the gift list, then setUI fills the header and gift grid. An
 * event message whose method is "extra_flag" and carries a gift makes sendGift post the matching
 * send request. On success the screen opens a chat with the recipient and finishes. All requests
 * share mParamsMap, and each one clears it first.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.desire.OtherDesireInfo;
import com.lanterel.jianjiao.domain.profile.GiftListDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.PhysicGiftDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 说明：送礼物
 */
public class UserSendGiftActivity extends BaseFragmentActivity {
    /**
     * Recipient user; when it is set, every request and the header use it. It is null on the wish
     * path, where desireInfo holds the target instead.
     */
    private NewUserDomain userDomain;//要赠送的用户
    private OtherDesireInfo desireInfo;//要赠送的用户
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.iv_sex)
    ImageView iv_sex;
    @ViewInject(R.id.ll_sex)
    LinearLayout ll_sex;
    @ViewInject(R.id.tv_nick)
    TextView tv_nick;
    @ViewInject(R.id.tv_ages)
    TextView tv_ages;
    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.tv_response)
    TextView tv_response;
    @ViewInject(R.id.tv_giftwell)
    TextView tv_giftwell;
    @ViewInject(R.id.tv_recharge)
    TextView tv_recharge;
    @ViewInject(R.id.grid_gift)
    GridView grid_gift;
    /**
     * The current user's base assets, filled by loadInitData. setUI reads JajoCoin from it, and
     * getGifts, which calls setUI, runs only after this is set to a non-null value.
     */
    private NewUserDomain myDomain;
    /**
     * Gifts shown in the grid, taken from the Virtuals part of the gift list response.
     */
    List<PhysicGiftDomain> list;

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // The gift choice is matched on message.method, but the refresh request is matched on
        // message.text. Reloading fetches the balance again and rebuilds the grid.
        if ("extra_flag".equals(message.method)) {
            PhysicGiftDomain flag = (PhysicGiftDomain) message.obj;
            if (flag != null) {
                MobclickAgentUtil.onEvent(ct, "um_Personal_visit_send");
                sendGift(flag);
            }
        } else if ("event_refresh".equals(message.text)) {
            loadInitData();
        }
    }

    private void sendGift(PhysicGiftDomain flag) {
        // A non-null userDomain selects the user path. Otherwise the wish path runs and relies on
        // the desireInfo set in intentData.
        if (userDomain != null) {
            sendUserGift(flag);
        } else {
            sendWishGift(flag);
        }
    }

    /**
     * 发送礼物 -- 心愿
     */
    private void sendWishGift(PhysicGiftDomain flag) {
        // Clearing is needed because the map is shared, so keys such as ToUserInfoId from an
        // earlier request would otherwise be sent with this wish request.
        mParamsMap.clear();
        mParamsMap.put("DesireId", desireInfo.Desire.Id);
        mParamsMap.put("IsPay", false);
        mParamsMap.put("GiftId", flag.GiftId);
        mParamsMap.put("GiftCount", flag.count);
        request(PathHttpApi.API_DESIRE_HI, true, mParamsMap, new INoHttpCallBack<Integer>() {
            @Override
            public void successCallBack(int what, Integer obj) {
                showToast("赠送礼物成功");
                // Tells the wish home fragment and the wish detail screen about the gift. It then
                // opens a single chat with the wish owner and closes this screen.
                sendEventBus(new EventMessage<>(WishHomeFragment.class, "extra_MAKE", 1));
                EventBus.getDefault().post(new EventMessage<>(WishDetailActivity.class, "extra_refresh"));
                Intent in = new Intent(ct, ChatActivity.class);
                in.putExtra("chat_single", desireInfo.UserInfo.UserInfoId);
                IntentTool.startActivity(in);
                finish();
            }

            // Failures are ignored here, so the screen stays open with no message from this
            // callback.
            @Override
            public void errorCallBack(int errorcode, int what, HttpResultDomain hrd) {
            }
        }, Integer.class);
    }

    /**
     * 发送礼物 -- 用户
     */
    private void sendUserGift(PhysicGiftDomain flag) {
        // The user request uses different keys from the wish request (ToUserInfoId and Count
        // rather than DesireId and GiftCount), so the shared map is cleared first.
        mParamsMap.clear();
        mParamsMap.put("GiftId", flag.GiftId);
        mParamsMap.put("ToUserInfoId", userDomain.Id);
        mParamsMap.put("Count", flag.count);
        mParamsMap.put("SourceType", 3);
        request(PathHttpApi.API_SEND_GIFT, true, mParamsMap, new INoHttpCallBack<Integer>() {
            @Override
            public void successCallBack(int what, Integer obj) {
                showToast("礼物赠送成功");
                // Posts "extra_finish" to ChatActivity with the recipient's id, then starts a new
                // single chat with that id. It also posts "extra_haschat" to OtherProfileActivity
                // before closing.
                sendEventBus(new EventMessage<>(ChatActivity.class, "extra_finish", userDomain.Id));
                Intent in = new Intent(ct, ChatActivity.class);
                in.putExtra("chat_single", userDomain.Id);
                IntentTool.startActivity(in);
                sendEventBus(new EventMessage<>(OtherProfileActivity.class, "extra_haschat", "extra_haschat"));
                finish();
            }

            @Override
            public void errorCallBack(int errorcode, int what, HttpResultDomain hrd) {
            }
        }, Integer.class);
    }

    @Override
    protected boolean intentData() {
        // "extra_domain" takes priority. "extra_id" is read only when it is missing, so at most
        // one target is ever set. If both are absent the screen finishes and false is returned.
        userDomain = (NewUserDomain) preIntent.getSerializableExtra("extra_domain");
        if (userDomain == null) {
            desireInfo = (OtherDesireInfo) preIntent.getSerializableExtra("extra_id");
            if (desireInfo == null) {
                UserSendGiftActivity.this.finish();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_send_gift);
    }

    @Override
    protected void initUI() {
        // The first two links only show one-button information dialogs whose button does nothing.
        // The third link opens the account screen for recharging.
        MyViewTool.setTitle(this, "返回", "送礼物");
        tv_response.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //对方回应的说明
                DialogCommHelper.getOneBtnDialog(ct, "送礼物后对方没有回应怎么办？"
                        , "若对方一周（7天）没有回应你的消息，系统将自动全额退还您购买礼物花费的尖椒", null, true, "我知道了", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
        });
        tv_giftwell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogCommHelper.getOneBtnDialogGravityLeft(ct, "送礼物有什么好处？", "1、普通的打招呼信息会出现在对方的打招呼列表中，你的招呼不一定能被对方第一时间关注到，" +
                        "送礼物可以让你的聊天信息直接出现在对方的聊天列表中置顶的位置，第一时间被对方关注到\r\n" +
                        "2、女生都喜欢大方的男人，虽然只是虚拟礼物，但她会有种被喜欢被认可的美妙感受，从而大大提高交友成功率"
                        , null, true, "我知道了", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
        });
        tv_recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //充值
                Intent in = new Intent(UiUtils.getContext(), JajoAccountActivity.class);
                // Passes this class's simple name so the account screen receives the caller's name
                // under "extra_string".
                in.putExtra("extra_string", UserSendGiftActivity.class.getSimpleName());
                IntentTool.startActivity(in);
            }
        });
        // Starts the load chain (balance, then gifts, then setUI). The widgets are therefore
        // filled only after both requests succeed.
        loadInitData();
    }

    @Override
    protected void setUI() {
        // The user branch works out the age from BirthDay through MyViewTool. The wish branch
        // shows the ready-made Age of the wish owner. Both branches show the balance as JajoCoin
        // followed by the coin label.
        if (userDomain != null) {
            BitmapHelp.display(ct, iv_head, userDomain.HeadImg, R.drawable.hendpic, true);
            tv_nick.setText(userDomain.NickName);
            tv_account.setText(myDomain.JajoCoin + "个尖椒");
            MyViewTool.setSexBackGround(ll_sex, iv_sex, userDomain.Sex);
            tv_ages.setText(MyViewTool.getAgeNum(userDomain.BirthDay) + "");
        } else {
            BitmapHelp.display(ct, iv_head, desireInfo.UserInfo.HeadImg, R.drawable.hendpic, true);
            tv_nick.setText(desireInfo.UserInfo.NickName);
            tv_account.setText(myDomain.JajoCoin + "个尖椒");
            MyViewTool.setSexBackGround(ll_sex, iv_sex, desireInfo.UserInfo.Sex);
            tv_ages.setText(desireInfo.UserInfo.Age + "");
        }
        // A new adapter is built on each setUI call, so a refresh replaces the whole grid contents
        // rather than updating them in place.
        GiftsAdapter adapter = new GiftsAdapter(ct);
        adapter.setData(list);
        grid_gift.setAdapter(adapter);
    }


    @Override
    protected void loadInitData() {
        UserTool.getUser4BaseAssest(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain obj) {
                myDomain = obj;
                // If the balance lookup gives null, gifts are not fetched and setUI never runs,
                // leaving the header and grid empty.
                if (myDomain != null) {
                    getGifts();
                }
            }

            @Override
            public void errorCallBack(int errorcode, int what, HttpResultDomain hrd) {
            }
        });

    }

    /**
     * 获取礼物列表
     */
    private void getGifts() {
        mParamsMap.clear();
        // The gift list query differs by target. The wish path sends the wish owner's UserInfoId,
        // the user path sends the user's Id, and each path uses its own Type value.
        if (userDomain == null) {
            mParamsMap.put("Type", 2);
            mParamsMap.put("UserInfoId", desireInfo.UserInfo.UserInfoId);
        } else {
            mParamsMap.put("Type", 0);
            mParamsMap.put("UserInfoId", userDomain.Id);
        }
        request(PathHttpApi.API_PHYSIC_GIFT_LIST, true, mParamsMap, new INoHttpCallBack<GiftListDomain>() {
            @Override
            public void successCallBack(int what, GiftListDomain obj) {
                // A successful list response is the only caller of setUI, so the grid always shows
                // the latest Virtuals list.
                list = obj.Virtuals;
                setUI();
            }

            @Override
            public void errorCallBack(int errorcode, int what, HttpResultDomain hrd) {
                // On a failed list request only the server message is logged, and the UI is left
                // unchanged.
                LogHelper.e(hrd.Message);
            }
        }, GiftListDomain.class);
    }

    /**
     * 礼物adapter
     */
    public class GiftsAdapter extends CommonAdapter<PhysicGiftDomain> {

        public GiftsAdapter(Context mContext) {
            super(mContext, R.layout.item_gifts);
        }

        @Override
        public void setData(List<PhysicGiftDomain> data) {
            // Stores the list reference directly without any change notification. This works here
            // because the adapter is attached to the grid right after setData.
            this.mData = data;
        }

        @Override
        public void convert(ViewHolder holder, final PhysicGiftDomain item) {
            // Each cell shows the name, the charm bonus as "魅力值 +N", and the price in coins as "尖椒
            // N".
            holder.setText(R.id.tv_name, item.Name)
                    .setText(R.id.tv_charm, "魅力值 +" + item.CharmValue)
                    .setText(R.id.tv_value, "尖椒 " + item.FacevalueCoin);
            ImageView iv_img = holder.findView(R.id.iv_img);
            // The image loads only when ImgUrl is non-empty, with default_head as the placeholder.
            if (!TextUtils.isEmpty(item.ImgUrl)) {
                BitmapHelp.display(mContext, iv_img, item.ImgUrl, R.drawable.default_head);
            }
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isFastDoubleClick filters rapid repeated taps so one tap opens a single gift
                    // dialog. The dialog gets the tapped gift and the current user's domain.
                    if (!UiUtils.isFastDoubleClick()) {
                        MobclickAgentUtil.onEvent(ct, "um_Personal_visit_choosegift");
                        DialogHelper.getGiftDialog(ct, item, myDomain);
                    }
                }
            });
        }
    }
}
