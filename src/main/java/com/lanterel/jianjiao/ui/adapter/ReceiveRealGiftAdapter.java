/*
 * Binds each received physical-gift record to one row of item_list_receive_real_gift, picking the
 * status label, its color, the gift image and the sender name from the record's Status. Statuses
 * 1, 2 and 3 hide the sender behind a placeholder avatar, a local gift drawable and a gendered
 * "mysterious" name. Statuses 0, 4 and 5 load the real gift and head images and show the nickname.
 * Tapping a row opens the detail screen for the record's Id, and in status 1 tapping the label
 * opens the address form.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.profile.ReceiveGiftDomain;
import com.lanterel.jianjiao.ui.activity.profile.RealGiftAddressActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftDetailActivity;
import com.galbefen.sdk.tool.TimeTool;

import java.util.List;

public class ReceiveRealGiftAdapter extends CommonAdapter<ReceiveGiftDomain> {

    /**
     * Passes the row layout resource to CommonAdapter.
     */
    public ReceiveRealGiftAdapter(Context mContext) {
        super(mContext, R.layout.item_list_receive_real_gift);
    }

    @Override
    public void setData(List<ReceiveGiftDomain> data) {
        mData = data;
    }
    @Override
    public void convert(ViewHolder holder, final ReceiveGiftDomain item) {
        holder.setText(R.id.tv_send_time,"送出时间："+ TimeTool.getTimeFormat(item.CreateDate, "MM-dd HH:mm"));

        ImageView iv_avatar = (ImageView) holder.findView(R.id.iv_avatar);
        ImageView iv_gift = (ImageView) holder.findView(R.id.iv_gift);
        holder.setText(R.id.tv_gift_name, item.GiftName);
        TextView tv_status = (TextView) holder.findView(R.id.tv_status);
        // Rows are recycled, so the listener and clickable state left by an earlier status-1 row
        // are cleared before the switch; only case 1 attaches a new one.
        tv_status.setOnClickListener(null);
        tv_status.setClickable(false);
        // Stays null when Status matches none of the cases, and tv_name is then set to null.
        String nickName = null;

        switch (item.Status) {
            case 1://神秘礼物
                tv_status.setTextColor(Color.parseColor("#e84286"));

                iv_gift.setImageResource(R.drawable.pic_secretgift);
                // UserSex 1 selects the male placeholder name; any other value, including unset,
                // selects the female one.
                if (item.UserSex == 1) {
                    nickName = "神秘男士";
                } else {
                    nickName = "神秘女士";
                }
                // The gift name is hidden in the masked cases. Cases 0, 4 and 5 set it VISIBLE
                // again, which is needed because a recycled row may still carry GONE.
                holder.findView(R.id.tv_gift_name).setVisibility(View.GONE);
                iv_avatar.setImageResource(R.drawable.pic_hend);
                holder.setText(R.id.tv_status, "未填写收货地址>");
                // Setting a listener also makes the label clickable again, undoing the reset above
                // for this row only.
                holder.findView(R.id.tv_status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentTool.startActivity(RealGiftAddressActivity.class);
                    }
                });
                break;
            case 2://未发货
                tv_status.setTextColor(Color.parseColor("#80828d"));
                holder.setText(R.id.tv_status,"未发货");
                iv_gift.setImageResource(R.drawable.lwxq_smlw);
                if (item.UserSex == 1) {
                    nickName="神秘男士";
                } else {
                    nickName="神秘女士";
                }
                holder.findView(R.id.tv_gift_name).setVisibility(View.GONE);
                iv_avatar.setImageResource(R.drawable.pic_hend);
                break;
            case 4://待晒单
                tv_status.setTextColor(Color.parseColor("#e84286"));

                holder.setText(R.id.tv_status, "待晒单>");
                // Once the gift is shown, the real gift image and sender details come from the
                // record instead of local placeholders.
                BitmapHelp.display(mContext, iv_gift, item.GiftImg);
                nickName = item.NickName;
                holder.findView(R.id.tv_gift_name).setVisibility(View.VISIBLE);
                BitmapHelp.display(mContext, iv_avatar, item.HeadImg, R.drawable.pic_hend, true);
                break;
            case 3://发货中
                tv_status.setTextColor(Color.parseColor("#80828d"));
                holder.setText(R.id.tv_status,"正在送达途中");

                iv_gift.setImageResource(R.drawable.lwxq_smlw);

                if (item.UserSex == 1) {
                    nickName="神秘男士";
                } else {
                    nickName="神秘女士";
                }
                holder.findView(R.id.tv_gift_name).setVisibility(View.GONE);
                iv_avatar.setImageResource(R.drawable.pic_hend);
                break;
            case 5://已晒单
                tv_status.setTextColor(Color.parseColor("#80828d"));

                holder.setText(R.id.tv_status,"已晒单");
                BitmapHelp.display(mContext, iv_gift, item.GiftImg);
                nickName = item.NickName;
                holder.findView(R.id.tv_gift_name).setVisibility(View.VISIBLE);
                BitmapHelp.display(mContext, iv_avatar, item.HeadImg, R.drawable.pic_hend, true);
                break;
            case 0://地址失效
                tv_status.setTextColor(Color.parseColor("#80828d"));

                holder.setText(R.id.tv_status, "失效(24小时内未填写收货地址)");
                // Expired records still reveal the sender and gift, like the shown and
                // waiting-to-show states.
                BitmapHelp.display(mContext, iv_gift, item.GiftImg);
                nickName = item.NickName;
                holder.findView(R.id.tv_gift_name).setVisibility(View.VISIBLE);
                BitmapHelp.display(mContext, iv_avatar, item.HeadImg, R.drawable.pic_hend, true);
                break;
        }
        // Applied after the switch so every case shares one assignment of the name computed above.
        holder.setText(R.id.tv_name, nickName);
        // The listener captures the final item, so each row opens details for its own Id, passed
        // under the key "extra_string".
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReceiveRealGiftDetailActivity.class);
                intent.putExtra("extra_string", item.Id);
                IntentTool.startActivity(intent);
            }
        });
    }
}
