/*
 * Serializable post content whose field names, capitalized as in the JSON, stand for its keys.
 * Type decides which of Image, Video or Voice is filled; the others stay null.
 */
package com.lanterel.jianjiao.domain.profile;

import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 动态内容（UserDynamic.Content 的 json，发布动态时的 Content 参数）
 */
public class UserDynamicDomain implements Serializable {
    public String Type;             // text / image / video / voice
    public String Text;             // 文字内容
    public List<String> Image;      // 图片地址（Type 为 image）
    public VideoFileDomain Video;   // 视频（Type 为 video）
    public VoiceFileDomain Voice;   // 语音（Type 为 voice）
}
