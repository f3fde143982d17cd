/*
 * Renders plain text and three custom kinds carried alongside text: an animated picture, a
 * location and a red packet. The kind comes from decoding the first non-userinfo custom element
 * after index 0 into KXZCCustom, and then its DMsg into a content domain. The text elements serve
 * both as the fallback display and as the summary. showMessage picks the view for the kind and
 * wires the long-press menu event to it.
 */
package com.lanterel.jianjiao.tencentim.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.custommessage.IMJJRedPack;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.custommessage.KXZCEnums;
import com.lanterel.jianjiao.domain.custommessage.MapCustom;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.tencentim.adapter.ChatAdapter;
import com.lanterel.jianjiao.ui.activity.baidumap.LocationActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.greenrobot.eventbus.EventBus;

/**
 * 文本消息，也是动画表情（jjgif）、位置（location）和红包（imjjred）的载体：
 * 这几种消息第一个元素是文字摘要，第二个元素是自定义内容。
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds a message with a single text element and no custom element, so it always renders as
     * plain text.
     */
    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /**
     * 输入框内容，表情以 "[名称]" 文字保存
     */
    public TextMessage(Editable s) {
        this(s.toString());
    }

    /**
     * 消息里所有文字元素连起来
     */
    public static CharSequence getTextString(TIMMessage message) {
        // Only Text elements count, in element order. For example, Text "hi", Custom, Text "!"
        // gives "hi!", and a message with no text gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return builder.toString();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        // Decoded once here for the branches below; getRedPack decodes the same elements again.
        KXZCCustom custom = getContentCustom();
        String content = getContent(custom);
        IMJJRedPack redPack = getRedPack();
        View view;
        // The view that opens the message menu; for a red packet it is the bubble, whose tap
        // ChatAdapter uses to open the packet.
        View menuView;
        // A picture whose content is empty falls through to the later branches and shows as text.
        if (custom != null && KXZCEnums.ENUMS_GIF.equals(custom.DType) && !TextUtils.isEmpty(content)) {
            ImageView imageView = new ImageView(context);
            int size = UiUtils.dip2px(110);
            imageView.setMinimumWidth(size);
            imageView.setMinimumHeight(size);
            BitmapHelp.displayGif(context, imageView, content);
            view = menuView = imageView;
        } else if (custom != null && KXZCEnums.ENUMS_LOCATION.equals(custom.DType)) {
            final MapCustom map = GsonUtil.toDomain(content, MapCustom.class);
            TextView textView = getBubbleText(context);
            // When parsing gives no map or the address is empty, the bubble shows the raw text
            // elements. Without a parsed map, no tap handler is attached.
            textView.setText(map == null || TextUtils.isEmpty(map.Address) ? getTextString(message) : "[位置] " + map.Address);
            if (map != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UiUtils.getContext(), LocationActivity.class);
                        // The tap opens LocationActivity at the stored coordinates.
                        intent.putExtra(LocationActivity.EXTRA_LALN, new LatLng(map.Lat, map.Lng));
                        IntentTool.startActivity(intent);
                    }
                });
            }
            view = menuView = textView;
        } else if (redPack != null) {
            TextView textView = getBubbleText(context);
            // Money is held in fen and converted for display; the second line differs for the
            // sender and the receiver.
            textView.setText("[尖叫红包] ￥" + FormatTool.fen2Yuan(redPack.Money)
                    + (message.isSelf() ? "\n查看红包" : "\n尖叫领取红包"));
            view = textView;
            menuView = getBubbleView(viewHolder);
        } else {
            TextView textView = getBubbleText(context);
            textView.setText(FormatTool.getExpressionString(context, getTextString(message).toString(), 0));
            view = menuView = textView;
        }
        menuView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, ChatActivity.EXTRA_MENU, message));
                // Returning true consumes the long press, so the tap handlers above do not also
                // fire on release.
                return true;
            }
        });
        getBubbleView(viewHolder).addView(view);
        showStatus(viewHolder);
    }

    /**
     * 红包消息的内容，不是红包消息时为 null
     */
    public IMJJRedPack getRedPack() {
        KXZCCustom custom = getContentCustom();
        // Red packets are recognised only by DType; content that fails to parse still yields null.
        if (custom == null || !KXZCEnums.ENUMS_IMJJRED.equals(custom.DType)) {
            return null;
        }
        return GsonUtil.toDomain(getContent(custom), IMJJRedPack.class);
    }

    /**
     * The first custom element after the text that is not the trailing "userinfo" element.
     */
    private KXZCCustom getContentCustom() {
        // Index 0 is the text summary, so the search starts at 1.
        for (int i = 1; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() != TIMElemType.Custom) {
                continue;
            }
            try {
                String json = new String(((TIMCustomElem) message.getElement(i)).getData(), "UTF-8");
                KXZCCustom custom = GsonUtil.toDomain(json, KXZCCustom.class);
                if (custom != null && !KXZCEnums.ENUMS_USERINFO.equals(custom.DType)) {
                    return custom;
                }
            } catch (Exception e) {
                // A decode failure ends the search at once, even if a later element would decode.
                return null;
            }
        }
        return null;
    }

    private String getContent(KXZCCustom custom) {
        if (custom == null) {
            return null;
        }
        // DMsg is itself a JSON string, hence the second decode. A null custom or unparsable
        // content gives null.
        KXZCCustomContentDomain domain = GsonUtil.toDomain(custom.DMsg, KXZCCustomContentDomain.class);
        return domain == null ? null : domain.Content;
    }

    /**
     * 气泡文字：自己发的按性别取气泡（同语音消息）
     */
    private TextView getBubbleText(Context context) {
        TextView textView = new TextView(context);
        int padding = UiUtils.dip2px(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setMaxWidth(UiUtils.dip2px(220));
        textView.setTextSize(15);
        if (message.isSelf()) {
            // The current user is looked up once per message object and then kept in userDomain.
            if (userDomain == null) {
                userDomain = UserTool.getUser();
            }
            textView.setTextColor(Color.WHITE);
            // Sex 1 picks one own-message bubble; any other value, or no user at all, picks the
            // other.
            textView.setBackgroundResource(userDomain != null && userDomain.Sex == 1 ? R.drawable.message_qipao3 : R.drawable.message_qipao2);
        } else {
            textView.setTextColor(Color.parseColor("#222231"));
            textView.setBackgroundResource(R.drawable.message_qipao1);
        }
        return textView;
    }

    @Override
    public String getSummary() {
        String ret = getRevokeSummary();
        if (ret == null) {
            // A revoke notice takes precedence over the text.
            ret = getTextString(message).toString();
        }
        return ret;
    }

    @Override
    public void save() {
    }
}
