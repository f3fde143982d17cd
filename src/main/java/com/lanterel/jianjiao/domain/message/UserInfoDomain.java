/*
 * Serializable user summary with id, sex, nickname, avatar, age and a video flag.
 */
package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;

/**
 * 聊天界面用对象
 *
 */

public class UserInfoDomain implements Serializable {

    public String UserInfoId;
    public int Sex;
    public String NickName;
    public String HeadImg;
    public int Age;
    public boolean IsVideo;
}
