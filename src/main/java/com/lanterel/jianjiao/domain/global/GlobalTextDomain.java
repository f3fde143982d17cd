/*
 * Serializable pair of a value and its display text, both strings.
 */
package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

public class GlobalTextDomain implements Serializable {
    public String Value; //	值
    public String Text;//	显示文本
}
