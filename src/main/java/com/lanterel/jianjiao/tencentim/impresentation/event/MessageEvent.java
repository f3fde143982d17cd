/*
 * A single process-wide hub, built on java.util.Observable, between the IM SDK and the app's
 * screens. Creating the instance registers it as the SDK message listener, and init adds revoke
 * handling to a TIMUserConfig the caller then uses. Each new message is first written to the local
 * conversation list through saveChat and then broadcast. Revoke notices are broadcast without
 * touching the list, so observers must check the argument's type to tell the two kinds apart.
 */
package com.lanterel.jianjiao.tencentim.impresentation.event;

import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.custommessage.KXZCEnums;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.timmessage.ChatListDomain;
import com.lanterel.jianjiao.domain.timmessage.TIMAttributes;
import com.lanterel.jianjiao.tencentim.model.CustomMessage;
import com.lanterel.jianjiao.tencentim.model.Message;
import com.lanterel.jianjiao.tencentim.model.MessageFactory;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知事件：IM 新消息先记入会话列表（chatlist），再通知观察者（参数为 TIMMessage）；
 * 撤回通知的参数为 TIMMessageLocator。
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MessageEvent instance;

    /**
     * Private, so registration with TIMManager happens only once, through getInstance.
     */
    private MessageEvent() {
        //注册消息监听器
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                // Checked a second time inside the lock, because another thread may have created
                // the instance while this one waited.
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the revoke listener to the login's config and hands the config back.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        // setMessageRevokedListener returns the config itself, so the result can be chained into
        // the login setup.
        return config.setMessageRevokedListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        // Returning false leaves the messages unconsumed, so other listeners added to TIMManager
        // still receive them.
        return false;
    }

    /**
     * 新消息（收到的，或不经聊天界面发出的）：记入会话列表后通知观察者
     */
    public void onNewMessage(TIMMessage message) {
        // The row is saved before notifying, so observers that read the conversation list already
        // see the new message.
        saveChat(message);
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers(message);
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }

    /**
     * Writes the C2C conversation row of the login user: peer, its name and avatar from the
     * trailing "userinfo" element, the summary, the time in seconds, and one unread for a
     * received message (0 for an own one).
     */
    public void saveChat(TIMMessage message) {
        NewUserDomain user = UserTool.getUser();
        // Only one-to-one conversations are recorded, and only while a user is logged in; group
        // and system conversations are ignored.
        if (user == null || message == null || message.getConversation() == null
                || message.getConversation().getType() != TIMConversationType.C2C) {
            return;
        }
        // peer is the other party's id; a chat with oneself, or a copy of one's own message
        // received by another account, is not recorded.
        String peer = message.getConversation().getPeer();
        // A copy received by someone else (sent by me) is not a row of mine.
        if (peer == null || peer.equals(user.Id) || (!message.isSelf() && user.Id.equals(message.getSender()))) {
            return;
        }
        Message msg = MessageFactory.getMessage(message);
        // Messages the factory cannot wrap, and custom messages, leave the conversation list
        // unchanged.
        if (msg == null || msg instanceof CustomMessage) {
            return;
        }
        ChatListDomain domain = new ChatListDomain();
        domain.senderId = user.Id;
        domain.receiveId = peer;
        domain.msg = msg.getSummary();
        domain.time = message.timestamp();
        domain.read = message.isSelf() ? 0 : 1;
        domain.type = 1;
        TIMAttributes attributes = getAttributes(message);
        if (attributes != null) {
            // Names the other party: for an own message the receiver's nick and avatar, for a
            // received one the sender's. Without attributes, both fields stay unset.
            domain.receivename = message.isSelf() ? attributes.ReceiveNick : attributes.SendNick;
            domain.receivehead = message.isSelf() ? attributes.ReceiveAvater : attributes.SendAvater;
        }
        CommDBDAO.getInstance().insertChatList(domain);
    }

    /**
     * 消息末尾 "userinfo" 自定义元素里的双方信息
     */
    private TIMAttributes getAttributes(TIMMessage message) {
        // Walks from the last element down to index 1 and returns the first userinfo custom
        // element it meets, so the latest one wins.
        for (int i = (int) message.getElementCount() - 1; i > 0; i--) {
            if (message.getElement(i).getType() != TIMElemType.Custom) {
                continue;
            }
            try {
                // The data is UTF-8 JSON nested three deep: KXZCCustom carries DType and DMsg,
                // DMsg holds a JSON string whose Content field is itself the JSON of
                // TIMAttributes.
                String json = new String(((TIMCustomElem) message.getElement(i)).getData(), "UTF-8");
                KXZCCustom custom = GsonUtil.toDomain(json, KXZCCustom.class);
                if (custom != null && KXZCEnums.ENUMS_USERINFO.equals(custom.DType)) {
                    KXZCCustomContentDomain content = GsonUtil.toDomain(custom.DMsg, KXZCCustomContentDomain.class);
                    // Null if the middle layer does not parse; then the row is saved without a
                    // name or avatar.
                    return content == null ? null : GsonUtil.toDomain(content.Content, TIMAttributes.class);
                }
            } catch (Exception e) {
                // Any decoding failure ends the search with null instead of trying earlier
                // elements.
                return null;
            }
        }
        return null;
    }
}
