/*
 * Serializable notice entry with sender id, name and avatar, a title, content, image and link, a
 * creation time and a ShareBaseDomain share object.
 */
package com.lanterel.jianjiao.domain.message;

import com.lanterel.jianjiao.business.share.ShareBaseDomain;

import java.io.Serializable;

/**消息通知的实体类
 *
 */
public class NoticeDomain implements Serializable {

    public long CreateDate;
    /**
     * 类型：0纯文本消息 1图文混排 2淘宝商品分享 3礼物(图文混排)
     */
    public ShareBaseDomain ShareType;
    public String UserInfoId;
    public String Id;
    public String NickName;
    public String HeadImg;
    public String Title;
    public String Content;
    public String Image;
    public String Uri;
}
