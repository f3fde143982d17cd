/*
 * Builds the row views for two MarqueeView carousels, one from topic items and one from red-packet
 * records. Each call clears its own view list, inflates one header_map_packet row per item, fills
 * in the avatar image and an HTML-formatted message, and hands the list to setViews. Topic rows
 * open the topic detail screen on tap; packet rows take taps but do nothing with them.
 */
package com.lanterel.jianjiao.comm.tools;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.home.TopReceiveRedsDomain;
import com.lanterel.jianjiao.domain.home.TopicDomain;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.widgets.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class TranslationUtil {
    /**
     * Kept in two lists so filling one carousel does not clear the other's rows; each list is
     * reused and cleared at the start of its method.
     */
    private List<View> views1 = new ArrayList<>();
    private List<View> views2 = new ArrayList<>();

    /**
     * 话题列表轮播
     */
    public void setDynamicContent(List<TopicDomain> list, MarqueeView marqueeView, Context context) {
        // Only the topic carousel is made visible here; setPacketContent leaves visibility to the
        // caller.
        marqueeView.setVisibility(View.VISIBLE);
        views1.clear();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            // Inflated with no parent, so the rows are attached later when MarqueeView shows them.
            View moreView = LayoutInflater.from(context).inflate(R.layout.header_map_packet, null);
            TextView tv_message = (TextView) moreView.findViewById(R.id.tv_message);
            ImageView iv_avatar = (ImageView) moreView.findViewById(R.id.iv_avatar);
            // Final so the click listener captures this item for the row it belongs to.
            final TopicDomain top = list.get(i);
            moreView.findViewById(R.id.ll_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UiUtils.getContext(), TopicDetailActivity.class);
                    // The receiving activity must read the same "_id" key.
                    intent.putExtra("_id", top.Id);
                    IntentTool.startActivity(intent);
                }
            });
            String content = top.Title;
            BitmapHelp.display(
                    UiUtils.getContext()
                    , iv_avatar
                    , MyViewTool.imagePath(top.Img, "?x-oss-process=image/resize,m_fill,h_166,w_166")
                    , R.drawable.dt_txt

            );
            // fromHtml renders any markup in the title instead of showing the tags.
            tv_message.setText(Html.fromHtml(content));

            views1.add(moreView);
        }
        marqueeView.setViews(views1);
    }

    /**
     * 红包列表轮播
     */
    public void setPacketContent(List<TopReceiveRedsDomain> list, MarqueeView marqueeView, Context context) {
        views2.clear();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            final View moreView = LayoutInflater.from(context).inflate(R.layout.header_map_packet, null);
            TextView tv_message = (TextView) moreView.findViewById(R.id.tv_message);
            ImageView iv_avatar = (ImageView) moreView.findViewById(R.id.iv_avatar);
            // An empty listener still makes the row clickable, so taps are consumed without any
            // action.
            moreView.findViewById(R.id.ll_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            TopReceiveRedsDomain top = list.get(i);
            String content;
            // A null or empty nickname is shown as the anonymous-user text.
            if (TextUtils.isEmpty(top.NickName))
                content = "匿名用户";
            else
                content = top.NickName;
            // Type 1 is cash, formatted by fen2Yuan; type 2 shows GetAmount unformatted as a
            // count; any other type leaves only the name in the message.
            switch (top.CurrencyType) {
                case 1:
                    // The font tag colours the amount once Html.fromHtml renders it below.
                    content += "抢到了现金<font color='#E84286'>" + FormatTool.fen2Yuan(top.GetAmount) + "</font>元";
                    break;
                case 2:
                    content += "抢到了尖椒<font color='#E84286'>" + top.GetAmount + "</font>个";
                    break;
            }

            BitmapHelp.display(
                    UiUtils.getContext()
                    , iv_avatar
                    , MyViewTool.imagePath(top.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166")
                    , R.drawable.hendpic
                    , true
            );

            tv_message.setText(Html.fromHtml(content));
            views2.add(moreView);

        }
        marqueeView.setViews(views2);
    }
}
