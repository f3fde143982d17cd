/*
 * Serializable ad record: image address, display seconds and link URI.
 */
package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * 登录页加载时候的广告页面对象
 */
public class LoginAdDomain implements Serializable {

    public String Img;// 图片地址
    public int Seconds;// 自动关闭时间
    public String Uri; //广告链接地址
}
