/*
 * Wraps a single string field, which is null until assigned.
 */
package com.lanterel.jianjiao.domain.push;

import java.io.Serializable;

/**
 * 推送额外属性类
 */
public class ExtraDomain implements Serializable {
    public String custom;
}
