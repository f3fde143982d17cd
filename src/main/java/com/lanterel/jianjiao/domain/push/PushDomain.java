/*
 * Holds push data: a long time, an int type and count, a text body and an optional AddBlackBean
 * with a flag and two accounts.
 */
package com.lanterel.jianjiao.domain.push;

import java.io.Serializable;

public class PushDomain implements Serializable{
    public long time;
    public int pushType;
    public String content;
    public int pushCount;
    public AddBlackBean addBlack;

    /**
     * Non-static inner class, so creating one needs an enclosing PushDomain instance.
     */
    public class AddBlackBean{
        public boolean isBlack;
        public String fromAccount;
        public String toAccount;
    }
}
