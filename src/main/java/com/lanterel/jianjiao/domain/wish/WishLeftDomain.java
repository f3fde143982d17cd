/*
 * Serializable holder of three counts: wishes published, wishes got today and coins left.
 */
package com.lanterel.jianjiao.domain.wish;

import java.io.Serializable;

public class WishLeftDomain implements Serializable{

    public int CreateDesireCount;//发布心愿次数
    public int GetDesireCountToday;//获得心愿次数
    public int SurplusCoin;//剩余约币
}
