/*
 * Holds an obtained amount and its currency code, both 0 until set.
 */
package com.lanterel.jianjiao.domain.redpack;

import java.io.Serializable;

public class ReceiveRedPackDomain implements Serializable{
    public int GetAmount;
    public int CurrencyType;
}
