/*
 * Maps a TIMMessage to its Message wrapper using only the type of its first element. Text and Face
 * become TextMessage, File and GroupTips both become FileMessage, and Custom becomes
 * CustomMessage. Any other element type returns null, so callers get no wrapper for it. The
 * private constructor keeps the class static-only.
 */
package com.lanterel.jianjiao.tencentim.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 消息的工厂类，通过封装将TIM消息和Message互关联
 */
public class MessageFactory {

    private MessageFactory(){
    }

    /**
     * 根据TIM消息的类型分别生成相应的Message
     * @param message
     * @return
     */
    public static Message getMessage(TIMMessage message){
        Message mMessage = null;
        switch (message.getElement(0).getType()){
            case Text:
            case Face:
                mMessage = new TextMessage(message);
                break;
            case Image:
                mMessage = new ImageMessage(message);
                break;
            case Sound:
                mMessage = new VoiceMessage(message);
                break;
            case Video:
                mMessage = new VideoMessage(message);
                break;
            case File:
            case GroupTips:
                mMessage = new FileMessage(message);
                break;
            case Custom:
                mMessage = new CustomMessage(message);
                break;
            default:
                break;
        }

        return mMessage;
    }
}
