package com.lanterel.jianjiao.tencentim.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.tencentim.adapter.ChatAdapter;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.tencent.imsdk.TIMMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频消息：本应用不收发视频，只显示摘要
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        TextView textView = new TextView(context);
        int padding = UiUtils.dip2px(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.parseColor("#222231"));
        textView.setBackgroundResource(R.drawable.message_qipao1);
        textView.setText(getSummary());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, ChatActivity.EXTRA_MENU, message));
                return false;
            }
        });
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String ret = getRevokeSummary();
        if (ret == null) {
            ret = "[视频]";
        }
        return ret;
    }

    @Override
    public void save() {
    }
}
