/*
 * View callbacks for a conversation list: initial load, updates on new messages or friend
 * requests, removal by identifier, and refresh.
 */
package com.lanterel.jianjiao.tencentim.impresentation.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

public interface ConversationView extends MvpView {
    void initView(List<TIMConversation> conversationList);//初始化presenter会话

    void updateMessage(TIMMessage message);//收到新消息，更新conversationlist

    void updateFriendshipMessage();//收到新好友申请，更新

    void removeConversation(String identify);//移除conversation

    void refresh();
}
