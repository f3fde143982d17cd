/*
 * Serializable cache holding both the main and top lists of wish entries together.
 */
package com.lanterel.jianjiao.domain.wish;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存全部数据
 */
public class WishHomeCacheDomain implements Serializable{
    public List<ListBean> mainList;//列表数据
    public List<ListBean> topList;//列表数据
}
