package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * Gift payload; Count, CharmValue and JajoCoin are whole numbers.
 */
public class KXZCGift implements Serializable {
    public String GiftName; // string 是 礼物名称
    public String GiftId; //string 是 礼物Id
    public String GiftImg;// string 是 礼物图片完整路径
    public int Count;// int 是 礼物数量
    public int CharmValue;// int 是 魅力值
    public int JajoCoin; //int 是 鉴交币
}
