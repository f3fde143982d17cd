package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 钱包金额描述
 */

public class AccountDomain implements Serializable {
    /**
     * Balance and JajoCoin are separate balances. Both are primitive ints, so a missing value
     * reads as 0.
     */
    public int Balance;     // 红包金额
    public int JajoCoin;    // 会面币金额
    /**
     * Physical and Virtual are objects and stay null when not set, so check them before reading
     * Gifts or TotalCount.
     */
    public GiftStatisticDomain Physical;    // 实物礼物 （名称、数量）集合
    public GiftStatisticDomain Virtual; // 虚拟礼物 （名称、数量）集合
}
