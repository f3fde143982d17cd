/*
 * Serializable user summary for post views; IsVideo is a boxed Boolean, so it stays null rather
 * than false when never set.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

public class DynamicUserInfoDomain implements Serializable {
    /**
     * 用户id
     */
    public String UserInfoId;
    /**
     * 头像
     */
    public String HeadImg;
    /**
     * 昵称
     */
    public String NickName;
    /**
     * 年龄
     */
    public int Age;

    /**
     * 是否视频认证
     */
    public Boolean IsVideo;

    /**
     * 性别
     */
    public int Sex;
}
