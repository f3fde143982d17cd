/*
 * Serializable per-user usage record: user id, last time as a long, and a count.
 */
package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

public class GreatTimesDomain implements Serializable {
    public String userId;
    public long lastTime;
    public int useCount;
}
