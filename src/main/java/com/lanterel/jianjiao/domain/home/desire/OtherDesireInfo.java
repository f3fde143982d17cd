/*
 * Serializable view of another user's desire: whether the viewer already got it, extra gifts, the
 * DesireModel, its publisher and users who got it.
 */
package com.lanterel.jianjiao.domain.home.desire;

import com.lanterel.jianjiao.domain.base.UserBaseDomain;
import com.lanterel.jianjiao.domain.profile.GiftBean;

import java.io.Serializable;
import java.util.List;

public class OtherDesireInfo implements Serializable {
    public boolean IsGet;//是否已经获取
    public List<GiftBean> Gifts;//获取记录里另外赠送出来的礼物
    public DesireModel Desire; //愿望实体对象
    public UserBaseDomain UserInfo;//发布爱心的用户简介
    public List<UserBaseDomain> GetDesireUsers;//获取了过对象的人, 前100条
}
