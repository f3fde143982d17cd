/*
 * Gift statistics: per-gift items plus a total count kept as a separate field.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物的统计信息
 */

public class GiftStatisticDomain implements Serializable {
    public List<GiftStatisticItemDomain> Gifts;
    public int TotalCount;
}
