/*
 * Wraps a chat message whose single element is a custom JSON payload, and handles it in two
 * directions. The Type constructor builds an outgoing TIMMessage that carries a typing indicator.
 * The TIMMessage constructor parses an incoming payload so that getType reports TYPING or INVALID.
 * Rendering in showMessage works separately: each element is read as UTF-8 JSON into a KXZCCustom,
 * and only those with DType "sys" are drawn. showIMSystem draws them as a notice built from
 * per-side text and colour, with a tap handler that either posts a gift event to ChatActivity or
 * opens a scheme link.
 */
package com.lanterel.jianjiao.tencentim.model;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanterel.jianjiao.business.action.ActionTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.custommessage.SystemMessage;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.tencentim.adapter.ChatAdapter;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {

    /**
     * Only two outcomes exist. parse starts at INVALID and moves to TYPING only for a userAction
     * equal to TYPE_TYPING.
     */
    public enum Type {
        TYPING, INVALID
    }

    /**
     * Holds the actionParam string from the last parse. The building constructor uses a local of
     * the same name instead, so this field stays null for messages built that way.
     */
    private String data;

    private String desc;

    /**
     * Set by parse for received messages. The Type constructor never assigns it, so getType
     * returns null for a built message unless setType is called.
     */
    private Type type;

    private String TAG = this.getClass().getSimpleName();

    /**
     * For TYPING the element data becomes
     * {"userAction":14,"actionParam":"EIMAMSG_InputStatus_Ing"}. Any other type, or a JSON
     * failure, leaves data empty, so the element is still added but carries zero bytes.
     */
    public CustomMessage(Type type) {
        message = new TIMMessage();
        String data = "";
        JSONObject dataJson = new JSONObject();
        try {
            switch (type) {
                case TYPING:
                    dataJson.put("userAction", TYPE_TYPING);
                    dataJson.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = dataJson.toString();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * Element 0 is cast to TIMCustomElem; MessageFactory only routes a message here when its first
     * element has type Custom. parse reads only that first element.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());

    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Shared by building and parsing, so the userAction written for typing is the one recognised
     * on receipt.
     */
    private final int TYPE_TYPING = 14;

    /**
     * Type is reset to INVALID first, so a decoding failure or a missing userAction leaves it
     * INVALID. Example: {"userAction":14,"actionParam":"EIMAMSG_InputStatus_End"} sets TYPING and
     * then drops back to INVALID. The same payload with "EIMAMSG_InputStatus_Ing" stays TYPING,
     * with data holding that string.
     */
    private void parse(byte[] data) {
        type = Type.INVALID;
        try {
            String json = new String(data, "UTF-8");
            LogHelper.e("自定义--->" + json);
            JSONObject jsonObj = new JSONObject(json);
            int action = jsonObj.getInt("userAction");
            switch (action) {
                case TYPE_TYPING:
                    type = Type.TYPING;
                    this.data = jsonObj.getString("actionParam");
                    if (this.data.equals("EIMAMSG_InputStatus_End")) {
                        type = Type.INVALID;
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Walks every element, not just the first. A decoding or mapping exception returns at
        // once, and a null KXZCCustom breaks the loop, so later elements are skipped in both
        // cases.
        long elemCount = message.getElementCount();
        for (int i = 0; i < elemCount; i++) {
            String info = "";
            KXZCCustom custom;
            try {
                //消息实体
                TIMCustomElem elem = (TIMCustomElem) message.getElement(i);
                info = new String(elem.getData(), "UTF-8");
                custom = GsonUtil.toDomain(info, KXZCCustom.class);
            } catch (Exception e) {
                return;
            }
            LogHelper.e("zidingyi info --->" + info);
            if (custom == null) {
                break;
            }

            // Only "sys" payloads draw anything. Both chat panels are hidden first so the notice
            // stands alone; other DType values make no view changes here.
            if ("sys".equals(custom.DType)) {
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                showIMSystem(viewHolder, context, custom);
            }
        }
    }

    /**
     * im系统消息
     *
     * @param viewHolder
     */
    private void showIMSystem(ChatAdapter.ViewHolder viewHolder, final Context context, final KXZCCustom custom) {
        // The payload is nested: DMsg is a JSON list, and each entry's Content is another JSON
        // string decoded into SystemMessage. An empty or unparseable list returns before the
        // notice text or click handler is touched.
        final List<KXZCCustomContentDomain> domainList = GsonUtil.toList(custom.DMsg, KXZCCustomContentDomain.class);
        if (domainList == null || domainList.size() < 1) {
            return;
        }

        // Concatenates the text of every usable entry in order. Entries that are null, fail to
        // decode, or have empty text for this side are skipped.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int size = domainList.size();
        for (int j = 0; j < size; j++) {
            KXZCCustomContentDomain domain = domainList.get(j);
            if (domain == null) {
                continue;
            }
            SystemMessage systemMessage = GsonUtil.toDomain(domain.Content, SystemMessage.class);
            if (systemMessage == null) {
                continue;
            }
            // The sender sees SendText/SendColor and the receiver sees ReceiveText/ReceiveColor,
            // so one payload shows different wording on each side. With a colour set, the whole
            // text is passed as the part to colour, so the entire segment is tinted.
            if (message.isSelf()) {
                if (TextUtils.isEmpty(systemMessage.SendText)) {
                    continue;
                }
                if (!TextUtils.isEmpty(systemMessage.SendColor)) {
                    builder.append(FormatTool.setPartTextColor(systemMessage.SendText, systemMessage.SendText, systemMessage.SendColor));
                } else {
                    builder.append(systemMessage.SendText);
                }
            } else {
                if (TextUtils.isEmpty(systemMessage.ReceiveText)) {
                    continue;
                }
                if (!TextUtils.isEmpty(systemMessage.ReceiveColor)) {
                    builder.append(FormatTool.setPartTextColor(systemMessage.ReceiveText, systemMessage.ReceiveText, systemMessage.ReceiveColor));
                } else {
                    builder.append(systemMessage.ReceiveText);
                }
            }
        }

        // The notice is made visible only when at least one segment was appended; otherwise its
        // visibility is left as it was.
        if (!TextUtils.isEmpty(builder)) {
            viewHolder.tv_systemNotice.setVisibility(View.VISIBLE);
            viewHolder.tv_systemNotice.setText(builder);
        }

        // The link is chosen by side: DSendAct for the sender and DReceiveAct for the receiver. A
        // link whose host is givegift is not opened; its userId query parameter is posted to
        // ChatActivity under extra_to_sendgift. For example, a givegift link with userId=42 posts
        // "42". Any other link is passed whole to ActionTool.goActivityByScheme.
        viewHolder.tv_systemNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomMessage.this.message.isSelf()) {
                    if (!TextUtils.isEmpty(custom.DSendAct)) {
                        Uri uri = Uri.parse(custom.DSendAct);
                        if (uri != null) {
                            if ("givegift".equals(uri.getHost())) {
                                LogHelper.e("userId--->" + uri.getQueryParameter("userId"));
                                EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, "extra_to_sendgift", uri.getQueryParameter("userId")));
                            } else {
                                ActionTool.goActivityByScheme(custom.DSendAct);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(custom.DReceiveAct)) {
                        Uri uri = Uri.parse(custom.DReceiveAct);
                        if (uri != null) {
                            if ("givegift".equals(uri.getHost())) {
                                LogHelper.e("userId--->" + uri.getQueryParameter("userId"));
                                EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, "extra_to_sendgift", uri.getQueryParameter("userId")));
                            } else {
                                ActionTool.goActivityByScheme(custom.DReceiveAct);
                            }
                        }
                    }
                }
            }
        });
        // Indicators are updated even though both panels were hidden above; for SendFail,
        // showStatus also hides the left panel again.
        showStatus(viewHolder);
    }

    /**
     * Returns null, so this type yields no summary text and the revoke wording from Message is not
     * used.
     */
    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void save() {

    }
}
