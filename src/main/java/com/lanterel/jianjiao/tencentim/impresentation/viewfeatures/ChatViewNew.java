/*
 * Callbacks a chat presenter calls on its view to send each message kind, report send results, and
 * show, revoke, clear or draft messages; it builds on the empty MvpView marker.
 */
package com.lanterel.jianjiao.tencentim.impresentation.viewfeatures;

import com.lanterel.jianjiao.tencentim.utils.RecorderUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatViewNew extends MvpView {

    void sending();//正在发送中

    /**
     * 发送录音
     * @param mRecoder 录音控制帮助对象
     */
    void sendVoice(RecorderUtil mRecoder);


    /**
     * 发送图片消息
     */
    void sendPhoto();

    /**
     * 发送预置表情
     */
    void sendGif(String groupId, String errMsg);

    /**
     * 发送自定义消息
     */
    void sendAction();

    /**
     * 发送普通消息
     */
    void sendNormal();

    /**
     * 发送文本消息
     */
    void sendText();


    void onSendMessageSuccess(TIMMessage message);

    /**
     * Gets the SDK error code and description together with the message that failed to send.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);

    /**
     * Shows one message; the List overload below shows a batch.
     */
    void showMessage(TIMMessage message);

    /**
     * 从sd卡选择照片中发送
     */
    void sendImage();

    /**
     * 上拉加载的时候刷新数据展示
     */
    void showMessage(List<TIMMessage> message);

    void clearAllMessage();

    void showRevokeMessage(TIMMessageLocator message);

    void showDraft(TIMMessageDraft draft);

    void sendLocation();

    void sendIdCard();//发送个人名片
}
