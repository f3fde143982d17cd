/*
 * Fills one grid cell per received gift with its image, its Name and its Count.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.domain.user.VUserReceiveGifts;

import java.util.List;

public class ProfileReceiveGiftAdapter extends CommonAdapter<VUserReceiveGifts.VGiftStatisticItem> {

    public ProfileReceiveGiftAdapter(Context mContext) {
        super(mContext, R.layout.item_grid_profile_receive_gift);
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged.
     */
    @Override
    public void setData(List<VUserReceiveGifts.VGiftStatisticItem> data) {
        mData = data;
    }

    @Override
    public void convert(ViewHolder holder, final VUserReceiveGifts.VGiftStatisticItem item) {
        ImageView iv_gift = holder.findView(R.id.iv_gift);
        TextView tv_gift_count = holder.findView(R.id.tv_gift_count);
        TextView tv_gift_name = holder.findView(R.id.tv_gift_name);
        BitmapHelp.display(mContext, iv_gift, item.ImgUrl);
        // Count is converted with String.valueOf so that setText gets text rather than an int
        // resource id.
        tv_gift_count.setText(String.valueOf(item.Count));
        tv_gift_name.setText(item.Name);
    }

}
