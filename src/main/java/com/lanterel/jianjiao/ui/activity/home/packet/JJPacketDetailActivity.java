/*
 * Shows the detail of one red packet: a header with the sender, amount, remaining count, claim
 * limits and expiry state, above a list of its claims. initUI builds the header and calls
 * loadInitData, which requests the packet named by the intent's id. Both callbacks end in setUI,
 * which fills the header from jajo and passes data to setAdapter, or shows the load-failed state
 * if nothing has loaded. Pull-down refresh repeats the same request, and pull-up is closed.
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
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.domain.redpack.JJRedJajoDetailDomain;
import com.lanterel.jianjiao.domain.redpack.RedJajoItemDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.JJPacketDetailAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

public class JJPacketDetailActivity extends BaseListFragmentActivity {

    /**
     * Read from the "extra_id" extra and sent as RedPacketId on every request; it stays null when
     * the extra is absent, since intentData accepts any intent.
     */
    private String packetId = null;

    private View headerView = null;

    private ImageView iv_avatar = null;
    private TextView tv_nickname = null;
    private LinearLayout ll_sex = null;
    private ImageView iv_sex = null;
    private TextView tv_ages = null;
    private TextView tv_packet_info = null;
    private ImageView iv_overdue = null;
    private LinearLayout ll_limit = null;


    private TextView tv_address = null;
    private TextView tv_limit = null;

    private LinearLayout ll_tips = null;
    private TextView tv_total = null;
    private TextView tv_packet_tips = null;

    private JJPacketDetailAdapter adapter = null;
    /**
     * Claim rows shown by the adapter, rebuilt from GetReds on each successful response.
     */
    private List<RedJajoItemDomain> data = null;
    /**
     * Holds the latest successful response; an error leaves it as it was, so setUI redraws the
     * earlier result.
     */
    private JJRedJajoDetailDomain jajo = null;

    @Override
    protected void loadNewData() {
        // Pull-down refresh reloads the whole packet rather than a page, which matches the empty
        // loadMoreData below.
        loadInitData();
    }

    @Override
    protected void loadMoreData() {
    }


    @Override
    protected boolean intentData() {
        packetId = preIntent.getStringExtra("extra_id");
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(this, "发出的红包", "尖叫红包详情");
        headerView();
        mPullRefreshListView.setBackgroundColor(Color.parseColor("#eeeeee"));
        actualListView.setDividerHeight(0);
        setLoadProgerss(true);
        // Pull-up is closed because the claim list comes complete in one response and there is no
        // further page to fetch.
        closePullUpRefresh();
        loadInitData();


    }

    private void headerView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_jajo_packet, null);
        iv_avatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        ll_sex = (LinearLayout) headerView.findViewById(R.id.ll_sex);
        iv_sex = (ImageView) headerView.findViewById(R.id.iv_sex);
        tv_ages = (TextView) headerView.findViewById(R.id.tv_ages);
        tv_packet_info = (TextView) headerView.findViewById(R.id.tv_packet_info);
        iv_overdue = (ImageView) headerView.findViewById(R.id.iv_overdue);
        tv_address = (TextView) headerView.findViewById(R.id.tv_address);
        ll_limit = (LinearLayout) headerView.findViewById(R.id.ll_limit);
        tv_limit = (TextView) headerView.findViewById(R.id.tv_limit);
        ll_tips = (LinearLayout) headerView.findViewById(R.id.ll_tips);
        tv_total = (TextView) headerView.findViewById(R.id.tv_total);
        tv_packet_tips = (TextView) headerView.findViewById(R.id.tv_packet_tips);
        // The header is attached here, before setAdapter sets any adapter, which ListView requires
        // on older platform versions.
        actualListView.addHeaderView(headerView);

    }


    @Override
    protected void setUI() {

        onPullDownUpRefreshComplete();
        if (jajo != null) {
            setProgerssDismiss();

            // The sender's UserInfoId is compared with the logged-in user's Id; a match picks the
            // sent-packet title here and shows the refund tips row further down. Both User and its
            // UserInfoId must be non-null.
            if (jajo.User.UserInfoId.equals(UserTool.getUser().Id)) {
                MyViewTool.setTitle(this, "发出的红包", "尖叫红包详情");
            } else {
                MyViewTool.setTitle(this, "我收到的红包", "尖叫红包详情");
            }

            // The avatar URL gets a resize query for a 166 by 166 fill, with hendpic as the
            // placeholder.
            BitmapHelp.display(this, iv_avatar, MyViewTool.imagePath(jajo.User.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"),
                    R.drawable.hendpic, true);
            tv_nickname.setText(jajo.User.NickName);
            // For this one literal nickname the sex and age badge is hidden; every other sender
            // gets it filled from User.Sex and User.Age.
            if("尖叫君".equals(jajo.User.NickName)){
                ll_sex.setVisibility(View.GONE);
            }else{
                ll_sex.setVisibility(View.VISIBLE);
                MyViewTool.setSexBackGround(ll_sex, iv_sex, jajo.User.Sex);

                tv_ages.setText(jajo.User.Age + "");
            }

            //货币类型，1-现金；2-尖椒
            if (jajo.CurrencyType == 1) {
                // The remaining count is RedCount minus GetRedCount, so 10 packets with 3 claimed
                // shows 7 left. Cash amounts go through fen2Yuan, while the other currency prints
                // Amount as a plain count.
                tv_packet_info.setText("x" + jajo.RedCount + ", " + FormatTool.fen2Yuan(jajo.Amount) + "元，"
                        + " 还剩" + (jajo.RedCount - jajo.GetRedCount) + "个");
            } else {
                tv_packet_info.setText("x" + jajo.RedCount + ", " + jajo.Amount + "个尖椒，"
                        + " 还剩" + (jajo.RedCount - jajo.GetRedCount) + "个");
            }


            if (jajo.User.UserInfoId.equals(UserTool.getUser().Id)) {
                ll_tips.setVisibility(View.VISIBLE);
            } else {
                ll_tips.setVisibility(View.GONE);
            }

            tv_address.setText(jajo.Address);


            String limit = "";

            // Gender 1 or 2 gives a single clause, and 0 or any other value gives none; LimitVideo
            // then adds the video clause, after a comma if a gender clause exists. Gender 2 with
            // LimitVideo yields both clauses, while gender 0 without it leaves limit empty and
            // hides ll_limit.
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
            }
            if (jajo.LimitVideo) {
                if (TextUtils.isEmpty(limit)) {
                    limit = "仅限通过视频认证的用户领取";
                } else {
                    limit += ",仅限通过视频认证的用户领取";
                }
            }

            //RedPacketState 红包状态 2-已过期
            if (jajo.RedPacketState == 2) {
                iv_overdue.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(limit)) {
                tv_limit.setText(limit);
                ll_limit.setVisibility(View.VISIBLE);
            } else {
                ll_limit.setVisibility(View.GONE);
            }


            // The claim-record heading carries the count, so 4 claims show (4); with no claims it
            // is hidden.
            if (jajo.GetRedCount > 0) {
                tv_total.setVisibility(View.VISIBLE);
                tv_total.setText("领取纪录（" + jajo.GetRedCount + "）");
            } else {
                tv_total.setVisibility(View.GONE);
            }

            // When the global setting has no expiry time, tv_packet_tips keeps whatever text the
            // layout gave it.
            if(!TextUtils.isEmpty(MyViewTool.getGlobalSettings().RedExpiredTime)){
                tv_packet_tips.setText("未领取的红包，将于" + MyViewTool.getGlobalSettings().RedExpiredTime + "后退款至账户余额");
            }

            setAdapter(true);

        } else {
            // Reached only while no load has succeeded yet, so the failed state never replaces a
            // header already shown.
            setLoadProgerss(false);
        }

    }

    @Override
    public void setAdapter(boolean hasmore) {
        // The first call creates the adapter and attaches it; later calls pass in the new list and
        // notify.
        if (adapter == null) {
            adapter = new JJPacketDetailAdapter(this);
            adapter.setData(data);
            actualListView.setAdapter(adapter);
        } else {

            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void loadInitData() {
        mParamsMap.clear();
        mParamsMap.put("RedPacketId", packetId);
        // Request code 0 carries only RedPacketId, and the body is parsed into
        // JJRedJajoDetailDomain.
        request(0, PathHttpApi.API_JAJO_DETAIL, false, false, mParamsMap,
                new INoHttpCallBack<JJRedJajoDetailDomain>() {

                    @Override
                    public void successCallBack(int what, JJRedJajoDetailDomain result) {
                        jajo = result;
                        // A fresh list on every load, so a refresh replaces the claims instead of
                        // appending them; a missing result or GetReds leaves it empty.
                        data = new ArrayList<>();
                        if (jajo != null && jajo.GetReds != null) {
                            data.addAll(jajo.GetReds);
                        }

                        setUI();
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                        setUI();
                    }
                }, JJRedJajoDetailDomain.class);
    }

}
