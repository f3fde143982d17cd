/*
 * Two serializable integer coin counts, one for now and one named for tomorrow.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

public class UserSignBean implements Serializable {
    //    签到成功之后的结果
    public int GetJajoCoin;
    public int GetJajoCoinTomorrow;
}
