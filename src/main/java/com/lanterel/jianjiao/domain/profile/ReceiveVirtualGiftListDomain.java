/*
 * One page of received virtual gifts with paging counters for the whole result.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 虚拟礼物列表
 */

public class ReceiveVirtualGiftListDomain implements Serializable {
    public List<ReceiveVirtualGiftDomain> List;
    public int PageCount;
    public int PageIndex;
    public int TotalCount;
    public int TotalPages;
}
