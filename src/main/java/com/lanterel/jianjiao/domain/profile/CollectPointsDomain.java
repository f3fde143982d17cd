/*
 * Pairs a Jajo coin amount with the nickname it relates to.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 收取会面币
 */

public class CollectPointsDomain implements Serializable {
    public int JajoCoin;
    public String NickName;
}
