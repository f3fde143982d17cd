/*
 * Binds red-packet receipt records into rows of item_my_receive_packet_item, showing the record's
 * user nickname, the receive time, the amount and a type icon. CommonAdapter drives convert once
 * per row. The RedPacketType value picks both the icon and the detail activity that a tap opens,
 * and the packet id is passed as "extra_id".
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.redpack.RedReceiveItemDomain;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPersonPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketDetailActivity;

import java.util.List;

public class MyReceivePacketAdapter extends CommonAdapter<RedReceiveItemDomain>{
    public MyReceivePacketAdapter(Context mContext){
        super(mContext, R.layout.item_my_receive_packet_item);
    }

    @Override
    public void setData(List<RedReceiveItemDomain> list){
        // Only the list reference is swapped and nothing is notified, so the new rows appear only
        // when other code refreshes the adapter.
        mData = list;
    }

    @Override
    public void convert(ViewHolder holder, final RedReceiveItemDomain item){
        // item.User must be non-null, because its NickName is read with no check.
        holder.setText(R.id.tv_nickname,item.User.NickName)
              .setText(R.id.tv_packet_time, FormatTool.getBusinessTime(item.GetDateTime));

        // CurrencyType 1 shows "￥" before the value from FormatTool.fen2Yuan. Any other type shows
        // the raw GetAmount with a "个" suffix, so 5 becomes "5个".
        if(item.CurrencyType == 1){
            holder.setText(R.id.tv_packet_money,  "￥" + FormatTool.fen2Yuan(item.GetAmount));
        } else{
            holder.setText(R.id.tv_packet_money,  String.valueOf(item.GetAmount) + "个");
        }

        ImageView iv_packet_type = (ImageView) holder.findView(R.id.iv_packet_type);
        // 3: scream packet, 2: point-to-point packet, 4: question packet
        if(item.RedPacketType == 3||
                item.RedPacketType == 2){
            iv_packet_type.setImageResource(R.drawable.icon_voicerb);
        }else if(item.RedPacketType == 4){
            iv_packet_type.setImageResource(R.drawable.icon_questionrb);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 3, 4 and 2 each open their own detail activity, keyed by RedPacketId. Type
                // 1 and unknown types do nothing on tap.
                if(item.RedPacketType == 3){
                    Intent intent = new Intent(mContext, JJPacketDetailActivity.class);
                    intent.putExtra("extra_id", item.RedPacketId);
                    IntentTool.startActivity(intent);
                }else if(item.RedPacketType == 4){
                    Intent intent = new Intent(mContext, QuestionPacketDetailActivity.class);
                    intent.putExtra("extra_id", item.RedPacketId);
                    IntentTool.startActivity(intent);
                }else if(item.RedPacketType == 2) {
                    Intent intent = new Intent(mContext, JJPersonPacketDetailActivity.class);
                    intent.putExtra("extra_id", item.RedPacketId);
                    IntentTool.startActivity(intent);
                }else if(item.RedPacketType == 1){
                    //跳转抢红包详情
                }
            }
        });
    }
}
