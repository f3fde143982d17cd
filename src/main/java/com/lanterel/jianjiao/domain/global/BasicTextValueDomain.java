package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * Text 和 Value 实体
 */
public class BasicTextValueDomain implements Serializable {
    public String Text;// 常见值名称
    /**
     * The value -1 means "and above", for example the top bracket of a range.
     */
    public int Value;// 常见值，-1代表以上，与后台商定
}
