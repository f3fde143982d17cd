/*
 * One calendar day, split into year, month and day, with its coin count.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

public class UserSignItemDomain implements Serializable {
    //    签到成功之后的结果
    public int Year;
    public int Month;
    public int Day;
    public int GetJajoCoin;
}
