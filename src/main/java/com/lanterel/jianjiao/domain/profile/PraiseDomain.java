/*
 * Praise state: how many praises and whether the viewer praised.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 点赞信息域
 */
public class PraiseDomain implements Serializable {
    public int Count;       // 个数
    public boolean IsPraise;// 是否点赞
}
