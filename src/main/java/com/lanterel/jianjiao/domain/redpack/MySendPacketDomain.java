/*
 * Holds totals for sent packets plus a plain, unpaged list of RedGiveItemDomain entries.
 */
package com.lanterel.jianjiao.domain.redpack;

import java.io.Serializable;
import java.util.List;

public class MySendPacketDomain implements Serializable{
    public int TotalAmount;
    public int TotalJJAmount;
    public int TotalCount;
    public List<RedGiveItemDomain> Reds;
}
