/*
 * One page of received gifts with paging counters for the whole result.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 收取礼物列表项的信息描述表
 */
public class ReceiveGiftListDomain implements Serializable {
    public List<ReceiveGiftDomain> List;
    public int PageCount;
    public int PageIndex;
    public int TotalCount;
    public int TotalPages;
}
