/*
 * One statistic row giving a gift's image, name and received count.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 礼物的统计计项
 */

public class GiftStatisticItemDomain implements Serializable {
    public String ImgUrl;   // 礼物的图片地址
    public String Name;     // 礼物的名称
    public int Count;       // 礼物统计数（收到）
}
