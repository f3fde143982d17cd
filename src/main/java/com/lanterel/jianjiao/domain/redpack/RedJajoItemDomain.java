/*
 * Describes one entry of JJRedJajoDetailDomain.GetReds: a user, a time, an amount with currency
 * code, and a points value.
 */
package com.lanterel.jianjiao.domain.redpack;

import com.lanterel.jianjiao.domain.home.DynamicUserInfoDomain;

import java.io.Serializable;

public class RedJajoItemDomain implements Serializable{
    public DynamicUserInfoDomain User;
    public long CreateTime;
    public int GetAmount;
    public int CurrencyType;
    public int JJPoints ;
}
