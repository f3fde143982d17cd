/*
 * Serializable page of notices, holding NoticeDomain entries with page index, page size, total
 * count and total pages.
 */
package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;
import java.util.List;

/**
 * 面值币消息通知 返回数据集
 */

public class JajoSystemDomain implements Serializable {


    /**
     * PageIndex : 0
     * PageCount : 3
     * TotalCount : 0
     * TotalPages : 0
     */

    public int PageIndex;
    public int PageCount;
    public int TotalCount;
    public int TotalPages;
    public List<NoticeDomain> List;

}
