/*
 * Shows a grid of built-in emoji, each cell drawn from the item's drawable resource. A tap copies
 * the item into an EmotionDomain and posts it on the EventBus three times, each message addressed
 * to a different activity class, so the same picker can feed each of those screens without knowing
 * which one contains it.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.emotion.EmotionDomain;
import com.lanterel.jianjiao.domain.emotion.VIMFaceItem;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmotionGridAdapter extends CommonAdapter<VIMFaceItem> {


    public EmotionGridAdapter(Context mContext) {
        super(mContext, R.layout.single_img_34dp);
    }

    @Override
    public void setData(List<VIMFaceItem> data) {
        // Replaces the backing list reference and redraws; the list is not copied.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final VIMFaceItem item) {
        ImageView imageView = (ImageView) holder.findView(R.id.imageView);
        imageView.setBackgroundResource(item.resource);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new EmotionDomain is built per tap, and the same instance is shared by all
                // three posted messages.
                EmotionDomain domain = new EmotionDomain();
                domain.emotion = item.Description;
                domain.url = item.Img;
                domain.resource = item.resource;
                EventBus.getDefault().post(new EventMessage<EmotionDomain>(DynamicDefineActivity.class, "extra_domain", domain));
                // ChatActivity is sent under the key "extra_emotion", while the other two screens
                // use "extra_domain".
                EventBus.getDefault().post(new EventMessage<EmotionDomain>(ChatActivity.class, "extra_emotion", domain));
                EventBus.getDefault().post(new EventMessage<EmotionDomain>(PublicDynamicActivity.class, "extra_domain", domain));
            }
        });
    }
}
