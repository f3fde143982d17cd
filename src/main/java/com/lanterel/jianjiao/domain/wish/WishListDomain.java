/*
 * Serializable page of wish entries with its paging totals.
 */
package com.lanterel.jianjiao.domain.wish;

import java.io.Serializable;
import java.util.List;

public class WishListDomain implements Serializable {
    public int PageIndex;
    public int PageCount;
    public int TotalCount;
    public int TotalPages;
    /**
     * A field may share the name List, since Java keeps type and field names apart.
     */
    public List<ListBean> List;
    public boolean CurrentCityHasData;//用于判断筛选条件：选择最新时，选择城市是否有数据
}
