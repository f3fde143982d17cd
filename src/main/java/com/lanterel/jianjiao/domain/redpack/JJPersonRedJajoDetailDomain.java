/*
 * Describes one red packet for a single user: id, amount with currency code, owner info, state,
 * counts, points and a long time.
 */
package com.lanterel.jianjiao.domain.redpack;

import com.lanterel.jianjiao.domain.home.DynamicUserInfoDomain;

import java.io.Serializable;

public class JJPersonRedJajoDetailDomain implements Serializable{
    public String RedPacketId;
    public int Amount;
    public int CurrencyType;
    public DynamicUserInfoDomain User;
    public int RedPacketState;
    public int JJPoints ;
    public int RedCount;
    public long GetTime;
}
