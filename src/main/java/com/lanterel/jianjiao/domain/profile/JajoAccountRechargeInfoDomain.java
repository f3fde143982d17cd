package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 充值会面币的信息（创建会面币订单的接口输入参数）
 */

public class JajoAccountRechargeInfoDomain implements Serializable {
    public long CreateDate;
    public int JajoCoin;    // 会面币数量
    /**
     * In fen, so 1200 means 12 yuan.
     */
    public int Money;       // 充值的钱数（分）
    public int ShowPlat;    // 售价
    public String SkuCode;  // 售价码
    /**
     * Default 1 is the plain recharge. 2 and 3 mark invite rewards and red packets.
     */
    public int tag = 1;     // 标签 1 普通充值 2 邀请集奖 3 红包
}
