/*
 * Shows the detail page of one of the signed-in user's own wishes, found by an id passed in the
 * launching intent. After the views are set up, loadInitData fetches the wish, and only a
 * successful reply with wish data calls setUI, which fills the header from the locally cached user
 * and the body from the reply. The cached user and the fetched wish are kept in fields that the
 * click handlers read later, so sharing does nothing until the fetch has filled desireInfo. A menu
 * action deletes the wish, tells MineProfileActivity to reload and closes the page, and a nested
 * adapter lists the users who offered to fulfil the wish.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.share.ShareBaseDomain;
import com.lanterel.jianjiao.business.share.ShareTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.desire.MyDesireInfo;
import com.lanterel.jianjiao.domain.home.desire.UserBaseAndGift;
import com.lanterel.jianjiao.domain.home.desire.UserDesireInfo;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.widgets.MyListView;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MineWishDetailActivity extends BaseFragmentActivity {

    /**
     * Id of the wish to show, sent as DesireId in both the detail and the delete request.
     */
    private String desirId;

    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.ll_sex)
    LinearLayout ll_sex;
    @ViewInject(R.id.iv_sex)
    ImageView iv_sex;
    @ViewInject(R.id.iv_vedio_icon)
    ImageView iv_vedio_icon;
    @ViewInject(R.id.tv_nick)
    TextView tv_nick;
    @ViewInject(R.id.tv_ages)
    TextView tv_ages;
    @ViewInject(R.id.tv_timeanddistance)
    TextView tv_timeanddistance;

    @ViewInject(R.id.iv_wish)
    ImageView iv_wish;
    @ViewInject(R.id.iv_give)
    ImageView iv_give;
    @ViewInject(R.id.iv_ask)
    ImageView iv_ask;
    @ViewInject(R.id.tv_wish_type)
    TextView tv_wish_type;
    @ViewInject(R.id.tv_wish)
    TextView tv_wish;
    @ViewInject(R.id.tv_give)
    TextView tv_give;
    @ViewInject(R.id.tv_ask)
    TextView tv_ask;

    @ViewInject(R.id.ll_renzheng)
    LinearLayout ll_renzheng;
    @ViewInject(R.id.tv_renzheng)
    TextView tv_renzheng;

    @ViewInject(R.id.listView)
    MyListView listView;
    @ViewInject(R.id.tv_makeup)
    TextView tv_makeup;
    @ViewInject(R.id.tv_share)
    TextView tv_share;

    @ViewInject(R.id.ll_wish_ask)
    LinearLayout ll_wish_ask;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    //定位信息
    private CurrentLocationParam lp;

    /**
     * Stays null until a detail reply with wish data arrives, which is why the share handler
     * checks it.
     */
    private MyDesireInfo desireInfo;//数据信息
    /**
     * Taken from UserTool in initUI; setUI and the share check read it instead of the detail
     * reply.
     */
    private NewUserDomain userDomain;//本人信息

    /**
     * 初始化参数
     */
    @Override
    protected boolean intentData() {
        // Without an id there is nothing to load, so the page finishes and returns false.
        desirId = preIntent.getStringExtra("extra_id");
        if (TextUtils.isEmpty(desirId)) {
            finish();
            return false;
        }

        return true;
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_wish_minedetail);

    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        // Read here rather than per row, so every row in MakeAdapter uses this same point.
        lp = PreferenceUtil.getInstance().getCurrentLocation();
        MyViewTool.setTitle(this, "返回", "心愿详情");
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.group_more);

        tv_timeanddistance.setVisibility(View.GONE);

        userDomain = UserTool.getUser(); //保存自己的信息

        // The more icon opens a text dialog offering deletion; its action is the only caller of
        // deleteDesire.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCommHelper.getTextDialog(ct, true, "删除心愿", null, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDesire();
                    }
                }, null);
            }
        });

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(MineProfileActivity.class);
            }
        });
        //视频认证
        ll_renzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyViewTool.intentToVideoAuth();
            }
        });
        //分享
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs VideoStatus equal to 3; any other value shows a prompt whose yes
                // button opens video authentication instead.
                if (userDomain.VideoStatus != 3) {
                    DialogCommHelper.getTwoBtnDialog(ct, "提示", "只有通过了视频认证的用户才能分享自己的心愿给其他人，现在认证，火速通过", true,
                            "是", "否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyViewTool.intentToVideoAuth();
                                }
                            }, null);
                } else if (desireInfo != null) {
                    // Fills in the share data that came with the reply, setting the wish id and
                    // idType 1, before handing it to ShareTool.
                    ShareBaseDomain baseDomain = desireInfo.Share;
                    baseDomain.shareInfoId = desirId;
                    baseDomain.idType = 1;
                    ShareTool.share(ct, baseDomain, 126);
                }

            }
        });
        // Called at the end so every listener and userDomain is ready before a reply can reach
        // setUI.
        loadInitData();

    }

    /**
     * 删除对应心愿
     */
    private void deleteDesire() {
        // mParamsMap is shared with loadInitData, so it is cleared so that only DesireId is sent.
        mParamsMap.clear();
        mParamsMap.put("DesireId", desirId);
        request(PathHttpApi.API_DESIR_DELETE, true, mParamsMap, new INoHttpCallBack<Integer>() {
            @Override
            public void successCallBack(int what, Integer result) {
                showToast("删除成功");
                // Tells MineProfileActivity to reload, so its wish list no longer shows the
                // deleted wish.
                sendEventBus(new EventMessage<>(MineProfileActivity.class, "event_loadinit", "event_loadinit"));
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, Integer.class);
    }

    /**
     * Assumes desireInfo is not null; its only caller here checks that first.
     */
    @Override
    protected void setUI() {
        BitmapHelp.display(ct, iv_head, userDomain.HeadImg, R.drawable.hendpic, true);
        MyViewTool.setSexBackGround(ll_sex, iv_sex, userDomain.Sex);
        if (userDomain.IsVideo != null && userDomain.IsVideo) {
            iv_vedio_icon.setVisibility(View.VISIBLE);
        } else {
            iv_vedio_icon.setVisibility(View.GONE);
        }
        // Sex 1 and 2 pick matching icon sets; any other value leaves the layout's default
        // backgrounds.
        switch (userDomain.Sex) {
            case 1:
                iv_wish.setBackgroundResource(R.drawable.icon_heart_male_3x);
                iv_give.setBackgroundResource(R.drawable.icon_wine_glass_3x);
                iv_ask.setBackgroundResource(R.drawable.icon_require_male);
                break;
            case 2:
                iv_wish.setBackgroundResource(R.drawable.icon_heart_female_3x);
                iv_give.setBackgroundResource(R.drawable.icon_mouse_3x);
                iv_ask.setBackgroundResource(R.drawable.icon_require_female);
                break;
            default:
                break;
        }
        tv_nick.setText(userDomain.NickName);
        // With no birthday the age view keeps whatever text the layout gives it.
        if (userDomain.BirthDay != null) {
            tv_ages.setText(MyViewTool.getAgeNum(userDomain.BirthDay) + "");
        }

        //心愿信息
        tv_wish.setText(desireInfo.Desire.Content);
        tv_give.setText(desireInfo.Desire.DesireWayContent);
        // With no type the line reads as a generic wish; otherwise the type name is placed in the
        // sentence and only that part is colored #3385ff.
        if (TextUtils.isEmpty(desireInfo.Desire.DesireType)) {
            tv_wish_type.setText("发布了一个心愿");
        } else {
            tv_wish_type.setText(FormatTool.setPartTextColor("发布了一个" + desireInfo.Desire.DesireType + "的心愿", desireInfo.Desire.DesireType, "#3385ff"));
        }
        //提要求信息
        StringBuilder builder = new StringBuilder();
        if (desireInfo.Desire.LimitCar) {
            builder.append("通过车辆认证");
        }
        if (desireInfo.Desire.LimitVideo) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("，");
            }
            builder.append("通过视频认证");
        }
        if (desireInfo.Desire.LimitSex != 0) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("，");
            }
            // Only 1 means male-only; any other non-zero value is shown as female-only.
            if (desireInfo.Desire.LimitSex == 1) {
                builder.append("仅限男性");
            } else {
                builder.append("仅限女性");
            }
        }
        // With no limits set, the whole requirements row is hidden.
        if (TextUtils.isEmpty(builder.toString())) { //提要求隐藏
            ll_wish_ask.setVisibility(View.GONE);
        } else {
            ll_wish_ask.setVisibility(View.VISIBLE);
            tv_ask.setText(builder.toString());
        }
        //视频认证
        if (userDomain.VideoStatus == 0 || userDomain.VideoStatus == 4) {
            ll_renzheng.setVisibility(View.VISIBLE);
            tv_renzheng.setText(FormatTool.setTextColor("进行视频认证，心愿实现的概率会显著上升，", "#222231", "去认证>>", "#e84286"));
        }
        //设置满足心愿的人
        if (desireInfo.Users != null && desireInfo.Users.size() > 0) {
            tv_makeup.setText("有意愿帮我实现愿望的人（" + desireInfo.Users.size() + "）");
            MakeAdapter adapter = new MakeAdapter(ct);
            adapter.setData(desireInfo.Users);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 请求数据
     */
    @Override
    protected void loadInitData() {
        mParamsMap.clear();
        mParamsMap.put("DesireId", desirId);
        request(PathHttpApi.API_DESIRE_DETAIL, true, mParamsMap, new INoHttpCallBack<UserDesireInfo>() {

            @Override
            public void successCallBack(int what, UserDesireInfo result) {
                // Only the MyDesireInfo part of the reply is kept; a null value closes the page
                // with a toast instead of calling setUI.
                desireInfo = result.MyDesireInfo;
                LogHelper.e(GsonUtil.toJson(desireInfo));
                if (desireInfo != null) {
                    setUI();
                } else {
                    showToast("心愿数据有误");
                    finish();
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Error code 10004 closes the page; any other error leaves it open with its
                // current contents.
                if (errorCode == 10004) {
                    finish();
                }
            }
        }, UserDesireInfo.class);
    }

    /**
     * 意愿帮扶
     */
    private class MakeAdapter extends CommonAdapter<UserBaseAndGift> {

        public MakeAdapter(Context mContext) {
            super(mContext, R.layout.item_desire_makeup);
        }

        @Override
        public void setData(List<UserBaseAndGift> data) {
            // Replaces the list reference instead of copying it, then refreshes the rows.
            this.mData = data;
            notifyDataSetChanged();

        }

        @Override
        public void convert(ViewHolder holder, final UserBaseAndGift item) {
            ImageView iv_head = holder.findView(R.id.iv_head);
            BitmapHelp.display(ct, iv_head, item.User.HeadImg, R.drawable.hendpic, true);
            LinearLayout ll_sex = holder.findView(R.id.ll_sex);
            ImageView iv_sex = holder.findView(R.id.iv_sex);
            MyViewTool.setSexBackGround(ll_sex, iv_sex, item.User.Sex);
            holder.setText(R.id.tv_nickname, item.User.NickName)
                    .setText(R.id.tv_ages, item.User.Age + "")
                    .setText(R.id.tv_distance, "距离" + FormatTool.formatDistance(BaiduDistanceTool.Distance(item.User.Lng, item.User.Lat, lp.lon, lp.lat)));

            //附加部分  时间  和礼物处理
            TextView tv_time = holder.findView(R.id.tv_time);
            TextView tv_giftcount = holder.findView(R.id.tv_giftcount);
            ImageView iv_gift = holder.findView(R.id.iv_gift);
            //默认
            tv_time.setText(FormatTool.getBusinessTime(item.User.GetDesireTime));

            // A gift with Count above 0 swaps the time for the gift image and its count. A null
            // gift or a count of 0 hides both and shows the time, which also resets views reused
            // from a gift row.
            if (item.Gift != null && item.Gift.Count > 0) {
                tv_time.setVisibility(View.GONE);
                iv_gift.setVisibility(View.VISIBLE);
                tv_giftcount.setVisibility(View.VISIBLE);
                BitmapHelp.display(ct, iv_gift, item.Gift.ImgUrl, R.drawable.hendpic);
                tv_giftcount.setText(item.Gift.Count + "");
            } else {
                iv_gift.setVisibility(View.GONE);
                tv_giftcount.setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
            }

            // The listener is set again on each bind; the final item makes each row open its own
            // user's profile by UserInfoId.
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, OtherProfileActivity.class);
                    intent.putExtra("extra_id", item.User.UserInfoId);
                    IntentTool.startActivity(intent);
                }
            });

        }

    }

}
