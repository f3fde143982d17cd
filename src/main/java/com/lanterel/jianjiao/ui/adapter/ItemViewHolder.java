/*
 * Holds the child views of one RecyclerView row, each looked up once in the constructor so binding
 * code can set them without repeated findViewById calls. headerView is the row's root view, and
 * the constructor is package-private, so only code in this package can create the holder.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
View headerView;
    ImageView iv_head, iv_video_icon;
    TextView tv_nickname, tv_distance, tv_time;
    View view_divider;
    TextView tv_divider30, tv_divider15;


    ItemViewHolder(View itemView) {
        super(itemView);
        headerView = itemView;
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        iv_video_icon = (ImageView) itemView.findViewById(R.id.iv_vedio_icon);
        tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
        view_divider = (View) itemView.findViewById(R.id.view_divider);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_divider30 = (TextView) itemView.findViewById(R.id.tv_divider30);
        tv_divider15 = (TextView) itemView.findViewById(R.id.tv_divider15);
    }
}
