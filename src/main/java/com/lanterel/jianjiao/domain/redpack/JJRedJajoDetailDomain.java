/*
 * Describes a red packet together with its claim list: GetReds holds RedJajoItemDomain entries
 * alongside totals, expiry and gender, distance and video limits.
 */
package com.lanterel.jianjiao.domain.redpack;

import com.lanterel.jianjiao.domain.home.DynamicUserInfoDomain;

import java.io.Serializable;
import java.util.List;

public class JJRedJajoDetailDomain implements Serializable{
    public String RedPacketId;
    public String Address;
    public int Amount;
    public int CurrencyType;
    public DynamicUserInfoDomain User;
    public int RedPacketState;
    public long ExpireTime;
    public int GetRedCount;
    public int RedCount;
    public boolean IsLimitDistance;
    /**
     * Paired with the IsLimitDistance flag above; both start as 0 and false when unset.
     */
    public int LimitDistance;

    public int LimitGender;
    public boolean LimitVideo;
    public List<RedJajoItemDomain> GetReds;
}
