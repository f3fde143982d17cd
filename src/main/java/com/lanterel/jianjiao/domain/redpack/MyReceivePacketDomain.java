/*
 * Holds totals for received packets plus one paged list of RedReceiveItemDomain entries in Reds.
 */
package com.lanterel.jianjiao.domain.redpack;

import java.io.Serializable;

public class MyReceivePacketDomain implements Serializable{
    public int TotalAmount;
    public int TotalCount;
    public int TotalJJAmount;
    public RedReceiveItemListDomain Reds;
}
