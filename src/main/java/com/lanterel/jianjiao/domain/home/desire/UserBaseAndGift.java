/*
 * Serializable pair that links one user to one gift, used as the element type of
 * MyDesireInfo.Users.
 */
package com.lanterel.jianjiao.domain.home.desire;

import com.lanterel.jianjiao.domain.base.UserBaseDomain;
import com.lanterel.jianjiao.domain.profile.GiftBean;

import java.io.Serializable;

public class UserBaseAndGift implements Serializable{
    public UserBaseDomain User;
    public GiftBean Gift;
}
