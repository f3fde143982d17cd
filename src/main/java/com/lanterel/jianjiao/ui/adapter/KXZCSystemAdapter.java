/*
 * Binds NoticeDomain notices into item_kxzcsystem rows through CommonAdapter, showing the sender's
 * avatar, nickname, date and a message. Tapping the avatar opens the viewer's own profile or the
 * sender's, and tapping the row goes to a screen chosen from the notice's Uri scheme.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.action.ActionTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.domain.message.NoticeDomain;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;

import java.util.List;

public class KXZCSystemAdapter extends CommonAdapter<NoticeDomain> {

    public KXZCSystemAdapter(Context context) {
        super(context, R.layout.item_kxzcsystem);
    }

    /**
     * Replaces the list and refreshes at once, so callers need not notify the adapter themselves.
     */
    @Override
    public void setData(List<NoticeDomain> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final NoticeDomain item) {
        ImageView iv_head = (ImageView) holder.findView(R.id.iv_head);
        BitmapHelp.display(mContext, iv_head, item.HeadImg, R.drawable.hendpic, true);
        holder.setText(R.id.tv_contact, item.NickName)
                .setText(R.id.tv_time, FormatTool.showDate(item.CreateDate));
        // Content is shown when present; an empty or null Content falls back to Title.
        if (!TextUtils.isEmpty(item.Content)){
            holder.setText(R.id.tv_msg, item.Content);
        }else {
            holder.setText(R.id.tv_msg, item.Title);
        }
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing for an empty UserInfoId or one equal to the fixed constant. An id
                // that matches the logged-in user opens MineProfileActivity, and any other opens
                // OtherProfileActivity with the id as extra_id.
                if (!TextUtils.isEmpty(item.UserInfoId)&&!item.UserInfoId.equals("00000000-0000-0000-0000-000000000000")) {
                    if (item.UserInfoId.equals(UserTool.getUser().Id)) {
                        IntentTool.startActivity(MineProfileActivity.class);
                    } else {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("extra_id", item.UserInfoId);
                        IntentTool.startActivity(intent);
                    }
                }
            }
        });

        ViewHolder vh = holder;
        vh.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.i("uri--->"+item.Uri);
                // Logs the Uri, then hands it to ActionTool.goActivityByScheme unless it is empty
                // or equal to the same constant, in which case the tap does nothing.
                if (!TextUtils.isEmpty(item.Uri)&&!item.Uri.equals("00000000-0000-0000-0000-000000000000")) {
                    ActionTool.goActivityByScheme(item.Uri);
                }
            }
        });
    }
}
