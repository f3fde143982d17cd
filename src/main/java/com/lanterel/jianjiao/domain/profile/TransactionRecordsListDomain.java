/*
 * One page of transaction records with paging counters for the whole result.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 交易记录列表
 */

public class TransactionRecordsListDomain implements Serializable {
    public List<TransactionRecordsDomain> List;
    public int PageCount;
    public int PageIndex;
    public int TotalCount;
    public int TotalPages;
}
