/*
 * A serializable pair of a month string and the most days that month can have.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

/**
 * 月份及该月天数（日期选择用）
 */
public class FullDateDomain implements Serializable {
    public String month;    // 两位月份，如 "02"
    public int days;        // 该月最多天数

    public FullDateDomain(String month, int days) {
        this.month = month;
        this.days = days;
    }
}
