/*
 * One transaction record with amount, note, time, id and an income flag.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 交易记录域
 */

public class TransactionRecordsDomain implements Serializable {
    public int Amount;
    public String Comment;
    public long CreateDate;         //  以时间戳格式的创建日期
    public String Id;
    public boolean IsIncome;        // 是否是入账
    public boolean empty = false;

    /**
     * The only constructor; it overwrites the false default of empty with the given flag.
     */
    public TransactionRecordsDomain(boolean empty) {
        this.empty = empty;
    }
}
