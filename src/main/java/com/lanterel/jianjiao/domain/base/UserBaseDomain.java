package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

/**
 * Basic user profile data; Sex follows the same 1 and 2 values as KXZCEnums.man and woman.
 */
public class UserBaseDomain implements Serializable {

    public String UserInfoId;//	用户 Id	STRING(36)
    public int Sex;//	用户酷系 1=男 2=女	INT
    public int Age;//	年龄	INT
    public double Lng;//	经度	DECIMAL
    public double Lat;//	纬度	DECIMAL
    /**
     * Both times are held as long values.
     */
    public long LoginTime;//	登录时间	LONG
    public String HeadImg;//	头像地址	STRING(255)
    public boolean IsHotToday;//	今日是否热门	BOOL
    public boolean IsVideo;//	视频是否已验证	BOOL
    public String NickName;//	昵称	STRING(255)
    public long GetDesireTime;//今日活跃时间（获取愿望时间）

    public UserBaseDomain() {
    }


}
