package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 用户动态信息列表
 */
public class UserDynamic implements Serializable {
    /**
     * IsAnonymous and IsTop start false. Address may be null.
     */
    public boolean IsAnonymous = false;  // 是否匿名
    public boolean IsTop = false;    // 是否置顶
    public String Address;    // 动态的地址 （可空）
    public int CommentCount; // 评论数量
    public String Content;    // 动态内容
    public long CreateDate;   // 创建时间
    public String Id;         // 该动态的ID
    public double Lat;        // 纬度
    public double Lng;        // 经度
    public int PraiseCount;  // 点赞数量
    public int ViewCount;    // 查看数量
}
