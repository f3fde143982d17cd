/*
 * Binds each received virtual gift to a list row showing the sender's avatar, sex badge, age and
 * nickname, the coin cost, the gift image and count, the charm and money gained, and the time it
 * was given. The gift's State decides whether a status text or a reply button appears. The reply
 * button opens a one-to-one chat with the sender. setData only swaps the backing list, so the
 * caller must trigger the refresh.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.profile.ReceiveVirtualGiftDomain;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.galbefen.sdk.tool.TimeTool;

import java.util.List;

/**
 * 收到虚拟礼物的adapter
 */

public class VirtualGiftAdapter extends CommonAdapter<ReceiveVirtualGiftDomain> {
    public VirtualGiftAdapter(Context context){
        super(context, R.layout.item_list_receive_virtual_gift);
    }

    /**
     * Keeps the list by reference and does not call notifyDataSetChanged; callers must call it for
     * the rows to update.
     */
    public void setData(List<ReceiveVirtualGiftDomain> list){
        this.mData = list;
    }

    @Override
    public void convert(ViewHolder holder,final ReceiveVirtualGiftDomain item) {
        ImageView iv_avatar = (ImageView) holder.findView(R.id.iv_avatar);
        BitmapHelp.display(mContext, iv_avatar,  MyViewTool.imagePath(item.User.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
        LinearLayout ll_sex = (LinearLayout) holder.findView(R.id.ll_sex);
        ImageView iv_sex = (ImageView) holder.findView(R.id.iv_sex);
        TextView tv_ages = (TextView) holder.findView(R.id.tv_ages);
        MyViewTool.setSexBackGround(ll_sex, iv_sex, item.User.Sex);
        tv_ages.setText(""+item.User.Age);
        holder.setText(R.id.tv_nickname,item.User.NickName);
        holder.setText(R.id.tv_cost,"花费"+item.FacevalueCoin+"个尖椒");
        ImageView iv_gift = (ImageView) holder.findView(R.id.iv_gift);
        BitmapHelp.display(mContext,iv_gift,item.ImgUrl);
        TextView tv_gift_count = (TextView) holder.findView(R.id.tv_gift_count);

        // The count badge appears only for more than one gift; for example, Count 3 shows "3", and
        // Count 1 hides the badge.
        if(item.Count > 1){
            tv_gift_count.setVisibility(View.VISIBLE);
            tv_gift_count.setText(String.valueOf(item.Count));
        }else{
            tv_gift_count.setVisibility(View.GONE);
        }
        // GetMoney passes through FormatTool.fen2Yuan before display, and GiveDateTime is
        // formatted as year/month/day hour:minute.
        holder.setText(R.id.tv_charm,"+"+item.CharmValue)
                .setText(R.id.tv_money,"+"+ FormatTool.fen2Yuan(item.GetMoney))
                .setText(R.id.tv_time,TimeTool.getTimeFormat(item.GiveDateTime,"yyyy/MM/dd HH:mm"));
        TextView tv_status = (TextView) holder.findView(R.id.tv_status);
        TextView tv_revert = (TextView) holder.findView(R.id.tv_revert);
        // Both views are hidden first so a reused row starts blank. State 1 shows the reply
        // button, States 2 and 3 show status text, and any other value leaves both hidden.
        tv_status.setVisibility(View.GONE);
        tv_revert.setVisibility(View.GONE);
        switch (item.State) {
            case 1:
                tv_revert.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_status.setText("已领取");
                tv_status.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_status.setText("过期未领取已失效");
                tv_status.setVisibility(View.VISIBLE);
                break;
        }
        // The listener is attached on every bind, but the button is visible only for State 1. It
        // opens ChatActivity with the sender's UserInfoId under chat_single.
        tv_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ChatActivity.class);
                intent.putExtra("chat_single", item.User.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });

    }
}
