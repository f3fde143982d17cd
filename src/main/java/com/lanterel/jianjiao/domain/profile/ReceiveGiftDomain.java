/*
 * One received gift record: the sender's age, id, nickname, avatar and sex beside the gift's id,
 * image, name, price, count and status.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 收到的礼物
 */

public class ReceiveGiftDomain implements Serializable {
    public int Age;
    public String UserInfoId;
    public int Count;
    public long CreateDate;
    public String GiftId;                // 礼物ID;
    public String GiftImg;               // 礼物大图
    public String GiftName;             // 礼物名称
    public String HeadImg;              // 头像
    public String Id;
    public String NickName;             // 用户昵称
    public int Price;
    /**
     * Status is a raw int with no values defined here.
     */
    public int Status;
    public int UserSex;                 // 使用性别
}
