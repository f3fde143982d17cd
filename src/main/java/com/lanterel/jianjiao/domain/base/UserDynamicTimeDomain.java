/*
 * Serializable set of time parts, from year down to second, each held as a long.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

public class UserDynamicTimeDomain implements Serializable {
    public long year;
    public long month;
    public long hour;
    public long day;
    public long min;
    public long sec;

}
