/*
 * Invite code details with progress, claim flag, claimable coins and share data; unlike its
 * neighbours it does not implement Serializable.
 */
package com.lanterel.jianjiao.domain.profile;

import com.lanterel.jianjiao.business.share.ShareDomain;

/**
 * 我的邀请码
 */
public class InviteDomain {
    public String InviteCode;       // 邀请码
    public int InviteCount;         // 已经达成邀请的人数
    public boolean IsGet;           // 是否已经领取
    public int JajoCoin;            // 可以领取的会面币数量
    public ShareDomain Share;       // 邀请分享
}
