/*
 * Serializable level band: a min and max int range with a level name and image.
 */
package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * 共有的等级实体对象
 */
public class GlobalLevelDomain implements Serializable {
    public int MinValue;// 最小值
    public int MaxValue;// 最大值
    public String LevelName;// 等级名称
    public String LevelImg;// 等级图片
}
