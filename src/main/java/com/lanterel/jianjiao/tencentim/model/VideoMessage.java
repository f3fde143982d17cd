/*
 * Shows a video message exactly like a file message; only the summary label differs, and a revoke
 * notice still takes precedence.
 */
package com.lanterel.jianjiao.tencentim.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 视频消息：本应用不收发视频，像文件消息一样只显示摘要
 */
public class VideoMessage extends FileMessage {

    public VideoMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        String ret = getRevokeSummary();
        if (ret == null) {
            ret = "[视频]";
        }
        return ret;
    }
}
