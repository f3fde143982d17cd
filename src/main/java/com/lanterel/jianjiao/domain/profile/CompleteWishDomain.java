/*
 * Bundles the wish input parameters with a title and a list-type tag.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 完成心愿填写的信息
 */

public class CompleteWishDomain implements Serializable {
    public CreateDesireInputDomain Params;      // 心愿填写输入信息表
    public String Title;    // 未知用处，需要从上个页面传递而来
    /**
     * Starts at 1 until a caller changes it.
     */
    public int tag = 1;     // 标记哪一个类型的心愿清单
}
