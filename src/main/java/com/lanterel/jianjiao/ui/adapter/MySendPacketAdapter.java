/*
 * Binds RedGiveItemDomain records into rows of item_my_send_packet_item. convert maps
 * RedPacketType to a label and combines RedPacketState with the type into a progress text. It
 * formats the amount by CurrencyType and sets a tap that opens a detail screen for types 3 and 4
 * only, passing the packet id under "extra_id".
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.redpack.RedGiveItemDomain;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketDetailActivity;

import java.util.List;

public class MySendPacketAdapter extends CommonAdapter<RedGiveItemDomain>{

    public MySendPacketAdapter(Context mContext){
        super(mContext, R.layout.item_my_send_packet_item);
    }

    @Override
    public void setData(List<RedGiveItemDomain> list){
        // Only the list reference is replaced and nothing is notified, so the rows redraw only
        // when other code refreshes the adapter.
        mData = list;
    }

    @Override
    public void convert(ViewHolder holder, final RedGiveItemDomain item){
        // Starts empty, so an unmatched RedPacketType shows a blank label and not stale text.
        String packetType = "";
        switch (item.RedPacketType){
            case 1:
                packetType = "招呼红包";
                break;
            case 2:
                packetType = "点对点红包";
                break;
            case 3:
                packetType= "尖叫红包";
                break;
            case 4:
                packetType = "问题红包";
                break;
        }

        // Stays empty for an unknown state, and for states 1 or 3 when the type is neither 3 nor
        // 4.
        String packetRemain = "";
        // state 1: waiting to be received, 2: expired, 3: received
        switch (item.RedPacketState){
            case 1:
                if(item.RedPacketType == 3){
                    // Shows received over total: GetRedCount 2 and RedCount 5 give "未领完 2/5".
                    packetRemain = "未领完 " + item.GetRedCount + "/" + item.RedCount;
                }else if(item.RedPacketType == 4){
                    packetRemain = "未派发";
                }
                break;
            case 2:
                packetRemain = "已过期 ";
                break;
            case 3:
                if(item.RedPacketType == 3){
                    packetRemain = "已领完 " + item.GetRedCount + "/" + item.RedCount;
                }else if(item.RedPacketType == 4){
                    packetRemain = "已派发";
                }
                break;
        }

        holder.setText(R.id.tv_packet_type, packetType).
                setText(R.id.tv_packet_time, FormatTool.getBusinessTime(item.CreateTime)).
                setText(R.id.tv_packet_remain, packetRemain);

        // CurrencyType 1 passes Amount through FormatTool.fen2Yuan. Other currency types print the
        // raw number with no prefix or unit, unlike the receive list.
        if(item.CurrencyType == 1) {
            holder.setText(R.id.tv_packet_money, FormatTool.fen2Yuan(item.Amount));
        }else{
            holder.setText(R.id.tv_packet_money, String.valueOf(item.Amount));
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only types 3 and 4 react to a tap. Types 1 and 2 have no detail screen set up
                // here.
                if(item.RedPacketType == 3){
                    Intent intent = new Intent(mContext, JJPacketDetailActivity.class);
                    intent.putExtra("extra_id", item.RedPacketId);
                    IntentTool.startActivity(intent);
                }else if(item.RedPacketType == 4){
                    Intent intent = new Intent(mContext, QuestionPacketDetailActivity.class);
                    intent.putExtra("extra_id", item.RedPacketId);
                    IntentTool.startActivity(intent);
                }
            }
        });
    }
}
