/*
 * Lists a user's wishes as text rows and opens a detail screen when one is tapped. It opens
 * MineWishDetailActivity when the logged-in user owns the listed profile and WishDetailActivity
 * otherwise.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VDesires;
import com.lanterel.jianjiao.ui.activity.home.MineWishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;

import java.util.List;

public class ProfileDesirAdapter extends CommonAdapter<VDesires.VUserDesire> {
    /**
     * Id of the profile owner whose wishes are listed; it is compared with the logged-in user's Id
     * on each tap.
     */
    private String userId;

    public ProfileDesirAdapter(Context mContext, String userId) {
        super(mContext, R.layout.item_profile_desire);
        this.userId = userId;
    }

    @Override
    public void setData(List<VDesires.VUserDesire> data) {
        mData = data;
    }

    @Override
    public void convert(final ViewHolder holder, final VDesires.VUserDesire item) {
        holder.setText(R.id.textView, item.Content);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewUserDomain user = UserTool.getUser();
                // With no logged-in user the second branch runs; either way the wish Id is passed
                // as extra_id.
                if (user!=null && user.Id.equals(userId)) {
                    Intent intent = new Intent(mContext, MineWishDetailActivity.class);
                    intent.putExtra("extra_id", item.Id);
                    IntentTool.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WishDetailActivity.class);
                    intent.putExtra("extra_id", item.Id);
                    IntentTool.startActivity(intent);
                }
            }
        });
    }
}
