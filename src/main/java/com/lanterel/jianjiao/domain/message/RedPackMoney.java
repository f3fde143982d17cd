/*
 * Serializable amount option with an integer money value, a text description and a selected flag.
 */
package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;

public class RedPackMoney implements Serializable {


    /**
     * money : 50
     * desc : 5
     */

    public int money;
    public String desc;
    public boolean isSelect;
}
