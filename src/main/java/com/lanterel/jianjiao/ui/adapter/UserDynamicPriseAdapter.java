/*
 * Shows each liking user's head image in a single-image layout, loading HeadImg with the hendpic
 * placeholder through CommonAdapter's convert callback.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.domain.base.UserBaseDomain;

import java.util.List;

/**
 * 首页-动态详情 点赞的人们的适配器
 */

public class UserDynamicPriseAdapter extends CommonAdapter<UserBaseDomain> {

    public UserDynamicPriseAdapter(Context context) {
        super(context, R.layout.single_img_27);
    }

    @Override
    public void setData(List<UserBaseDomain> newdata) {
        // Replaces the list inherited from CommonAdapter with the caller's list and redraws.
        mData = newdata;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final UserBaseDomain item) {
        ImageView image = holder.findView(R.id.imageView);
        BitmapHelp.display(mContext, image, item.HeadImg,R.drawable.hendpic,true);

    }
}
