/*
 * Describes one entry in a sent-packets list: id, state, amount, total and claimed counts,
 * currency, creation time and type.
 */
package com.lanterel.jianjiao.domain.redpack;

import java.io.Serializable;

public class RedGiveItemDomain implements Serializable{
    public String RedPacketId;
    public int RedPacketState;
    public int Amount;
    public int RedCount;
    public int GetRedCount;
    public int CurrencyType;
    public long CreateTime;
    public int RedPacketType;
}
