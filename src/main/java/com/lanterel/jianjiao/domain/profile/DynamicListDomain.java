/*
 * One page of posted dynamics with its paging counters.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 发布的动态信息列表
 */

public class DynamicListDomain implements Serializable {
    /**
     * Holds the items of this page only, while the counters describe the whole result.
     */
    public List<PersonDynamicDomain> List;
    public int PageCount;
    public int PageIndex;
    public int TotalCount;
    public int TotalPages;
}
