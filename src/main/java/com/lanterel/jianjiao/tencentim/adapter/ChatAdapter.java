/*
 * Renders chat messages in rows with a left bubble for the peer and a right bubble for the current
 * user. getView reuses rows through a ViewHolder, resets every panel, indicator and listener a
 * previous message may have left, loads both avatars, and then lets the Message fill the holder
 * itself through showMessage. Red-packet text messages get a click handler that opens the
 * red-packet screen with the packet and the peer info. That peer info must already have been
 * supplied through setImInfo.
 */
package com.lanterel.jianjiao.tencentim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.custommessage.IMJJRedPack;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.tencentim.model.Message;
import com.lanterel.jianjiao.tencentim.model.TextMessage;
import com.lanterel.jianjiao.ui.activity.message.RedPackTransparentActivity;

import java.util.List;

/**
 * 聊天界面adapter: each row shows one message; the message fills the bubble of its side.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private final String TAG = "ChatAdapter";

    /**
     * The one layout resource inflated for every new row, whichever side the message is on.
     */
    private int resourceId;
    /**
     * 对方的信息（头像，红包界面）
     */
    private VMessageUserInfo imInfo;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    /**
     * Until this is set, rows show no peer avatar and red packets are not clickable.
     */
    public void setImInfo(VMessageUserInfo imInfo) {
        this.imInfo = imInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflated without a parent, so a row is created only when there is no recycled view
            // to reuse.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.tv_systemNotice = (TextView) view.findViewById(R.id.tv_systemNotice);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            // Storing the holder on the row lets a recycled convertView skip every findViewById.
            view.setTag(viewHolder);
        }
        final Message data = getItem(position);
        // A reused row keeps nothing of the message shown before.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.tv_systemNotice.setVisibility(View.GONE);
        viewHolder.tv_systemNotice.setOnClickListener(null);
        viewHolder.rightDesc.setVisibility(View.GONE);
        viewHolder.sending.setVisibility(View.GONE);
        viewHolder.error.setVisibility(View.GONE);
        viewHolder.leftMessage.setOnLongClickListener(null);
        viewHolder.rightMessage.setOnLongClickListener(null);
        viewHolder.leftMessage.setOnClickListener(null);
        viewHolder.rightMessage.setOnClickListener(null);
        // A null item is left as the blank row produced by the resets above.
        if (data == null) {
            return view;
        }
        // Both avatars are loaded again on every bind, because a recycled row may still show
        // images from another message.
        showAvatar(viewHolder);
        // The current peer info is attached on each bind, so a message always uses the latest
        // value passed to setImInfo.
        data.setUserInfo(imInfo);
        // showMessage chooses which panel, content and send state to show. The resets come first
        // so its choices are the final ones.
        data.showMessage(viewHolder, getContext());

        // 红包消息：点气泡打开红包
        final IMJJRedPack redPack = data instanceof TextMessage ? ((TextMessage) data).getRedPack() : null;
        // No click handler is set when the peer info is missing or the send failed, so such
        // bubbles stay inert.
        if (redPack != null && imInfo != null && !data.isSendFail()) {
            // The packet opens from the side it appears on: the right bubble for an own message,
            // the left for the peer's.
            RelativeLayout bubble = data.isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), RedPackTransparentActivity.class);
                    // The red-packet screen receives the packet and the peer info under these two
                    // extra keys.
                    intent.putExtra("extra_flag", redPack);
                    intent.putExtra("extra_id", imInfo);
                    IntentTool.startActivity(intent);
                }
            });
        }
        return view;
    }

    private void showAvatar(ViewHolder viewHolder) {
        // Suffix passed with each head image path; it asks for a 166 by 166 filled resize.
        String end = "?x-oss-process=image/resize,m_fill,h_166,w_166";
        if (imInfo != null) {
            BitmapHelp.display(getContext(), viewHolder.leftAvatar, MyViewTool.imagePath(imInfo.HeadImg, end), R.drawable.hendpic, true);
        }
        // The right avatar is the logged-in user's; when no user is logged in, that image is left
        // as it was.
        NewUserDomain user = UserTool.getUser();
        if (user != null) {
            BitmapHelp.display(getContext(), viewHolder.rightAvatar, MyViewTool.imagePath(user.HeadImg, end), R.drawable.hendpic, true);
        }
    }

    /**
     * Public and static because Message.showMessage receives the holder and fills its fields from
     * outside the adapter.
     */
    public static class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public ProgressBar sending;
        public ImageView error;
        public TextView systemMessage;
        public TextView tv_systemNotice;
        public TextView rightDesc;
    }
}
