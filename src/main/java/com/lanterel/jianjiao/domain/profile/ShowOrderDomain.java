/*
 * Parameters for a showing or a meeting record: a dynamic's id, content, time and address, an
 * optional gift id, and the poster in UserBean.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 晒单或者约见记录的参数表
 */

public class ShowOrderDomain implements Serializable {
    public String Address;      // 详细地址
    public long DyCreateDate;   // 动态创建的时间
    public String DyContent;    // 动态的内容
    public String GiftId;       //礼物的ID 如果该字段为空表示是晒单
    public String Id;           // 动态的ID
    public UserBean User;       // 用户的信息表

    /**
     * Carries avatar, name, id and two level beans of the same UserCharmLevelBean type.
     */
    public static class UserBean implements Serializable {
        public UserCharmLevelBean CoinLevel; // 财富等级信息
        public UserCharmLevelBean FaceLevel; // 魅力指数（颜值）等级信息
        public String HeadImg;              // 头像
        public String NickName;             // 自己的名称
        public String UserInfoId;           // 自己的ID
    }

}
