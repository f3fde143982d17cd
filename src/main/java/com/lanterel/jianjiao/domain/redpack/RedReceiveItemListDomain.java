/*
 * Wraps one page of RedReceiveItemDomain entries with paging counters: total pages and items, page
 * count and page index.
 */
package com.lanterel.jianjiao.domain.redpack;

import java.io.Serializable;
import java.util.List;

public class RedReceiveItemListDomain implements Serializable{
    public List<RedReceiveItemDomain> List;
    public int TotalPages;
    public int TotalCount;
    public int PageCount;
    public int PageIndex;
}
