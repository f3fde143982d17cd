/*
 * Jajo coin account: money balance in cents, coin balance and the list of recharge options.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 会面币账户信息
 */
public class JajoAccountDomain implements Serializable {
    public int Balance;     // 人民币余额，分
    public List<JajoAccountRechargeInfoDomain> RechargeInfos;   // 充值的会面币详情列表
    public int SurplusJajoCoin; // 会面币余额
    public String Version;      // 占位，用于扩展
}
