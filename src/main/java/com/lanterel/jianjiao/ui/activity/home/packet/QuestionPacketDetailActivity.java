/*
 * Shows the detail screen for one question red packet and lists its answers below a header.
 * intentData reads the packet id. initUI builds the header and turns off pull-up paging, then
 * starts the first load. Each load, whether from startup or from pull-down refresh, posts the id
 * to the detail API. A successful response stores the detail and a copy of its answers, then setUI
 * fills the header and hands the answers to the adapter. An "event_refresh" message changes the
 * header to the distributed state without fetching again.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.redpack.QuestionRedJajoDetailDomain;
import com.lanterel.jianjiao.domain.redpack.RedQuestionItemDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.QuestionPacketDetailAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题红包详情
 *
 */
public class QuestionPacketDetailActivity extends BaseListFragmentActivity {

    private QuestionPacketDetailAdapter adapter;
    /**
     * Read from the "extra_id" intent extra and sent as RedPacketId; getStringExtra gives null
     * when the extra is absent.
     */
    private String packetId = null;
    private View headerView = null;//头部
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private LinearLayout ll_sex;
    private ImageView iv_sex;
    private TextView tv_ages;
    private TextView tv_packet_info;
    private ImageView iv_overdue;
    private TextView tv_question;
    private LinearLayout ll_limit_conditions;
    private View iv_line_tips;
    private TextView tv_address;
    private LinearLayout ll_limit;
    private TextView tv_limit;
    private LinearLayout ll_tips;
    private TextView tv_tips;
    private TextView tv_total;
    /**
     * Rebuilt as a new list from result.Answers on each successful load; null until the first one.
     */
    private List<RedQuestionItemDomain> data = null;
    /**
     * Latest successful detail response; an error keeps the previous value, so setUI redraws from
     * it.
     */
    private QuestionRedJajoDetailDomain jajo = null;

    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void loadNewData() {
        // Pull-down refresh reloads the whole detail, header included.
        loadInitData();
    }

    @Override
    protected boolean intentData() {
        packetId = preIntent.getStringExtra("extra_id");
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(QuestionPacketDetailActivity.this, "返回", "问题红包详情");
        // The header is added here, before the adapter is set after loading, which older ListView
        // versions require.
        headerView();
        mPullRefreshListView.setBackgroundColor(Color.parseColor("#eeeeee"));
        actualListView.setDividerHeight(0);
        // The progress stays up until setUI dismisses it after a successful load.
        setLoadProgerss(true);
        closePullUpRefresh();
        loadInitData();
    }

    @Override
    protected void getEventMessage(EventMessage msg) {
        super.getEventMessage(msg);
        // Only this method name is handled; the tips box is hidden and the amount text is rebuilt
        // from the stored detail.
        if ("event_refresh".equals(msg.method)) {
            ll_tips.setVisibility(View.GONE);
            tv_packet_info.setText("共" + FormatTool.fen2Yuan(jajo.Amount) + "元，" + "已派发");
        }
    }

    private void headerView() {
        // Inflated without a parent and attached to the list as a header at the end of this
        // method.
        headerView = (LayoutInflater.from(QuestionPacketDetailActivity.this)).inflate(R.layout.header_question_packet, null);
        //头像

        iv_avatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        //姓名
        tv_nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        //性别背景
        ll_sex = (LinearLayout) headerView.findViewById(R.id.ll_sex);
        //性别
        iv_sex = (ImageView) headerView.findViewById(R.id.iv_sex);

        //年龄
        tv_ages = (TextView) headerView.findViewById(R.id.tv_ages);
        //金额信息
        tv_packet_info = (TextView) headerView.findViewById(R.id.tv_packet_info);
        //是否过期
        iv_overdue = (ImageView) headerView.findViewById(R.id.iv_overdue);
        //问题内容
        tv_question = (TextView) headerView.findViewById(R.id.tv_question);
        //限制条件栏
        ll_limit_conditions = (LinearLayout) headerView.findViewById(R.id.ll_limit_conditions);
        //限制条件上面的线
        iv_line_tips = headerView.findViewById(R.id.iv_line_tips);
        //所在地区
        tv_address = (TextView) headerView.findViewById(R.id.tv_address);
        //红包限制条件
        ll_limit = (LinearLayout) headerView.findViewById(R.id.ll_limit);
        // Holds the combined gender and video limit text built in setUI.
        tv_limit = (TextView) headerView.findViewById(R.id.tv_limit);
        //提示文字背景
        ll_tips = (LinearLayout) headerView.findViewById(R.id.ll_tips);
        //提示文字
        tv_tips = (TextView) headerView.findViewById(R.id.tv_tips);
        //总数

        tv_total = (TextView) headerView.findViewById(R.id.tv_total);
        // The header takes list position 0, so ListView item positions are shifted by one relative
        // to adapter data.
        actualListView.addHeaderView(headerView);
    }

    @Override
    protected void setUI() {
        // Runs on success and on error, because both callbacks call setUI, so the refresh
        // indicator always stops.
        onPullDownUpRefreshComplete();
        if (jajo != null) {
            //隐藏黑色背景和进度圈
            setProgerssDismiss();
            // 显示真实图片
            BitmapHelp.display(QuestionPacketDetailActivity.this, iv_avatar, MyViewTool.imagePath(jajo.User.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
            // 显示名称
            tv_nickname.setText(jajo.User.NickName);
            //显示性别
            MyViewTool.setSexBackGround(ll_sex, iv_sex, jajo.User.Sex);
            // Concatenating with "" passes a String, since setText(int) would treat the age as a
            // resource id.
            tv_ages.setText("" + jajo.User.Age);

            //红包状态
            if (jajo.RedPacketState == 1) {
                tv_packet_info.setText("共" + FormatTool.fen2Yuan(jajo.Amount) + "元，" + "未派发");
            } else if (jajo.RedPacketState == 3) {
                tv_packet_info.setText("共" + FormatTool.fen2Yuan(jajo.Amount) + "元，" + "已派发");
            } else if (jajo.RedPacketState == 2) {
                tv_packet_info.setText("共" + FormatTool.fen2Yuan(jajo.Amount) + "元，" + "已过期");
            }

            tv_question.setText(jajo.QuestionContent);          //显示内容
            // Once IsAnswer is set, the limit bar and its divider line are hidden.
            if (jajo.IsAnswer) {
                ll_limit_conditions.setVisibility(View.GONE);
                iv_line_tips.setVisibility(View.GONE);
            } else {
                ll_limit_conditions.setVisibility(View.VISIBLE);
                iv_line_tips.setVisibility(View.VISIBLE);
            }
            // The tips box is hidden first and is shown again only for states 2 and 1 below.
            ll_tips.setVisibility(View.GONE);
            if (jajo.RedPacketState == 2) {
                // With no answers the tip says the amount was refunded; otherwise it says the
                // packet was split evenly among answerers.
                if (jajo.AnswerCount == 0) {
                    // A non-empty global RedExpiredTime replaces the default one-week wording as
                    // the prefix.
                    if (TextUtils.isEmpty(MyViewTool.getGlobalSettings().RedExpiredTime)) {
                        tv_tips.setText("1周(7天)内没有人参与回答，红包金额已自动返还到您的现金账户");
                    } else {
                        tv_tips.setText(MyViewTool.getGlobalSettings().RedExpiredTime + "内没有人参与回答，红包金额已自动返还到您的现金账户");
                    }
                } else {
                    if (TextUtils.isEmpty(MyViewTool.getGlobalSettings().RedExpiredTime)) {
                        tv_tips.setText("用户在1周(7天)内未派发红包，红包已经平均派发给所有参与回答问题的用户");
                    } else {
                        tv_tips.setText(MyViewTool.getGlobalSettings().RedExpiredTime + "内未派发红包，红包已经平均派发给所有参与回答问题的用户");
                    }
                }
                ll_tips.setVisibility(View.VISIBLE);
            } else if (jajo.RedPacketState == 1) {
                // The time is truncated to whole minutes. For example, 9,000,000 ms left gives 150
                // minutes, so hour 2 and min 30. Anything under 60,000 ms gives 0 and takes the
                // else branch.
                long time = (jajo.ExpireTime - MyViewTool.getCurrentTime()) / 1000 / 60; //得到多少分钟
                if (time > 0) {
                    long hour = time / 60;
                    long min = time % 60;
                    // Under one hour, only the minutes are shown, for example "45分钟".
                    if (hour > 0) {
                        tv_tips.setText("您需要在" + hour + "小时" + min + "分钟内派发出所有红包，否则剩余的红包将被所有参与回答的用户均分");
                    } else {
                        tv_tips.setText("您需要在" + min + "分钟内派发出所有红包，否则剩余的红包将被所有参与回答的用户均分");
                    }
                } else {
                    // State is still 1 but the deadline has passed, so the same texts as the
                    // expired state are shown.
                    if (jajo.AnswerCount == 0) {
                        if (TextUtils.isEmpty(MyViewTool.getGlobalSettings().RedExpiredTime)) {
                            tv_tips.setText("1周(7天)内没有人参与回答，红包金额已自动返还到您的现金账户");
                        } else {
                            tv_tips.setText(MyViewTool.getGlobalSettings().RedExpiredTime + "内没有人参与回答，红包金额已自动返还到您的现金账户");
                        }
                    } else {
                        if (TextUtils.isEmpty(MyViewTool.getGlobalSettings().RedExpiredTime)) {
                            tv_tips.setText("用户在1周(7天)内未派发红包，红包已经平均派发给所有参与回答问题的用户");
                        } else {
                            tv_tips.setText(MyViewTool.getGlobalSettings().RedExpiredTime + "内未派发红包，红包已经平均派发给所有参与回答问题的用户");
                        }
                    }
                }
                ll_tips.setVisibility(View.VISIBLE);
            } else {
                ll_tips.setVisibility(View.GONE);
            }

            tv_address.setText(jajo.Address); //地址

            //限制条件
            String limit = "";
            // LimitGender 1 limits to men and 2 to women; 0 and any other value add no gender
            // limit.
            switch (jajo.LimitGender) {
                case 0:
                    limit = "";
                    break;
                case 1:
                    limit = "仅限男士";
                    break;
                case 2:
                    limit = "仅限女士";
                    break;
                default:
                    break;
            }

            // The video limit is appended after a comma when a gender limit exists, or used alone
            // otherwise.
            if (jajo.LimitVideo) {
                if (TextUtils.isEmpty(limit)) {
                    limit = "仅限通过视频认证的用户领取";
                } else {
                    limit += ",仅限通过视频认证的用户领取";
                }
            }
            //过期
            if (jajo.RedPacketState == 2) {
                // The overdue stamp is set visible only for the expired state.
                iv_overdue.setVisibility(View.VISIBLE);
            }
            // The limit row appears only when at least one limit produced text.
            if (!TextUtils.isEmpty(limit)) {
                tv_limit.setText(limit);
                ll_limit.setVisibility(View.VISIBLE);
            } else {
                ll_limit.setVisibility(View.GONE);
            }

            //总数
            if (jajo.AnswerCount > 0) {
                tv_total.setVisibility(View.VISIBLE);
                tv_total.setText("参与人数（" + jajo.AnswerCount + "）");
            } else {
                tv_total.setVisibility(View.GONE);
            }

            setAdapter(true);
        } else {
            // No detail has loaded yet, so the header is not filled and no adapter is set.
            setLoadProgerss(false);
        }
    }

    @Override
    public void setAdapter(boolean hasmore) {
        // The first call builds the adapter with the current detail; later calls only swap the
        // answer list, so the adapter keeps the detail it got first.
        if (adapter == null) {
            adapter = new QuestionPacketDetailAdapter(this, jajo);
            adapter.setData(data);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadInitData() {
        // The shared parameter map is cleared so keys from earlier requests are not sent again.
        mParamsMap.clear();
        mParamsMap.put("RedPacketId", packetId);
        request(0, PathHttpApi.API_QUESTION_DETAIL, false, false, mParamsMap,
                new INoHttpCallBack<QuestionRedJajoDetailDomain>() {

                    @Override
                    public void successCallBack(int what, QuestionRedJajoDetailDomain result) {
                        jajo = result;
                        // A fresh list is made each time, so the adapter never holds the
                        // response's own answer list.
                        data = new ArrayList<>();
                        data.addAll(result.Answers);
                        setUI();
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain httpResult) {
                        // Failures still go through setUI, which ends the refresh and keeps any
                        // previously loaded detail on screen.
                        setUI();
                    }
                }, QuestionRedJajoDetailDomain.class);
    }
}
