/*
 * Binds RedJajoItemDomain entries into item_jajo_packet rows through CommonAdapter, which supplies
 * the holder and calls convert for each item. Each row shows the user's resized avatar, nickname,
 * sex and age badge, time, a points line and the amount taken, and its avatar opens that user's
 * profile.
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
import com.lanterel.jianjiao.domain.redpack.RedJajoItemDomain;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;

import java.util.List;

public class JJPacketDetailAdapter extends CommonAdapter<RedJajoItemDomain> {

    public JJPacketDetailAdapter(Context mContext) {
        super(mContext, R.layout.item_jajo_packet);
    }

    /**
     * Only swaps mData and does not refresh, so the caller must notify the adapter for the new
     * list to appear.
     */
    @Override
    public void setData(List<RedJajoItemDomain> data) {
        mData = data;
    }

    @Override
    public void convert(ViewHolder holder, final RedJajoItemDomain item) {
        ImageView iv_avatar = (ImageView) holder.findView(R.id.iv_avatar);
        // The avatar is requested with an image-processing query for a fixed-size fill resize,
        // with hendpic as the fallback.
        BitmapHelp.display(mContext, iv_avatar, MyViewTool.imagePath(item.User.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
        holder.setText(R.id.tv_nickname, item.User.NickName);
        LinearLayout ll_sex = (LinearLayout) holder.findView(R.id.ll_sex);
        ImageView iv_sex = (ImageView) holder.findView(R.id.iv_sex);
        TextView tv_ages = (TextView) holder.findView(R.id.tv_ages);
        MyViewTool.setSexBackGround(ll_sex, iv_sex, item.User.Sex);
        tv_ages.setText(item.User.Age + "");
        holder.setText(R.id.tv_time, FormatTool.getBusinessTime(item.CreateTime))
                .setText(R.id.tv_packet_info, "尖叫了"+item.JJPoints+"分贝");
        // CurrencyType 1 shows a ¥-prefixed amount passed through FormatTool.fen2Yuan; any other
        // type shows the raw GetAmount as a count.
        if(item.CurrencyType == 1){
            holder.setText(R.id.tv_money, "￥" + FormatTool.fen2Yuan(item.GetAmount));
        }else{
            holder.setText(R.id.tv_money, item.GetAmount + "个");
        }
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                intent.putExtra("extra_id", item.User.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });
    }
}
