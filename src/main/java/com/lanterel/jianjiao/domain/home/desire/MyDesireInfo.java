/*
 * Serializable owner's view of a desire: the DesireModel, the users paired with gifts who got it,
 * and share data.
 */
package com.lanterel.jianjiao.domain.home.desire;

import com.lanterel.jianjiao.business.share.ShareBaseDomain;

import java.io.Serializable;
import java.util.List;

public class MyDesireInfo implements Serializable{
    public DesireModel Desire;//爱心对象
    public List<UserBaseAndGift> Users;//得到过我的爱心的人和礼物
    public ShareBaseDomain Share;//分享对象
}
