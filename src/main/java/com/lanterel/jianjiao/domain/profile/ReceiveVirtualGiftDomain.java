/*
 * A received virtual gift with its values, count, gift details, time given, state and giver.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 收取虚拟礼物
 */

public class ReceiveVirtualGiftDomain implements Serializable {
    public int CharmValue;      // 魅力值
    public int Count;           // 数量
    public int FacevalueCoin;   // 会面币
    public int GetMoney;        // 价格
    public String Id;
    public String GiftId;       // 礼物ID;
    public long GiveDateTime;  // 赠送日期
    public String ImgUrl;       // 礼物大图
    public String Name;         // 礼物名称
    public int State;
    /**
     * Uses the message package's UserInfoDomain, not the profile class of the same name.
     */
    public com.lanterel.jianjiao.domain.message.UserInfoDomain User; // 用户信息
}
