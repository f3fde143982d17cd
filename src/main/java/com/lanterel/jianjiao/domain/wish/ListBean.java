/*
 * Serializable data holder for one wish entry, combining the poster's user info with content,
 * counters and viewing limits.
 */
package com.lanterel.jianjiao.domain.wish;

import com.lanterel.jianjiao.domain.base.UserBaseDomain;

import java.io.Serializable;

public class ListBean implements Serializable {
    public String Id;
    public UserBaseDomain UserInfo;
    public String Content;
    public String DesireType;
    public String DesireWayContent;
    public int ViewCount;
    public int GetCount;
    public boolean LimitCar;
    public boolean LimitVideo;
    public int LimitDistance;
    public int LimitSex;//限制性别
    public int limitLevelValue;//限制等级
    public boolean isEmpty;
    public int Color;

    /**
     * Sets only isEmpty; every other field keeps its default of null, zero or false.
     */
    public ListBean(boolean empty) {
        isEmpty = empty;

    }

    public ListBean() {
        super();
    }
}
