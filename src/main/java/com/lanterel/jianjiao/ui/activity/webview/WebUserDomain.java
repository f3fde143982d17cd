/*
 * User snapshot serialized to JSON for getUserInfo; Age holds the stored birthday value.
 */
package com.lanterel.jianjiao.ui.activity.webview;

import java.io.Serializable;

public class WebUserDomain implements Serializable {
    public String UserInfoId;//用户ID
    public String HeadImg;
    public String NickName;//用户昵称
    public int Sex;
    public long Age;
    public Boolean IsVideo;
}
