/*
 * Describes one entry in RedReceiveItemListDomain.List: packet type, id and state, a user, the
 * obtained amount with currency, and a long time.
 */
package com.lanterel.jianjiao.domain.redpack;

import com.lanterel.jianjiao.domain.home.DynamicUserInfoDomain;

import java.io.Serializable;

public class RedReceiveItemDomain  implements Serializable{
    public int RedPacketType ;
    public DynamicUserInfoDomain User ;
    public int RedPacketState ;
    public String RedPacketId ;
    public int GetAmount ;
    public long GetDateTime;
    public int CurrencyType ;
}
