/*
 * Serializable red-packet state code with an integer amount and a receive time.
 */
package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;

public class VRedState implements Serializable {


    /**
     * RedPacketState : 0
     * Money : 0
     */
    public int RedPacketState;
    public int Money;
    public long ReciveTime;
}
