/*
 * Serializable dictionary entry holding content text, icon, description and a tag int that the
 * constructor sets to 1.
 */
package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * 数据字典的基础 实体
 */
public class BasicDataDomain implements Serializable {

    public String Content;//	通用数据名称	"技术人员																																																	"	STRING
    public String Icon;
    public int tag;
    public String Description;//    描述信息

    public BasicDataDomain() {
        this.tag = 1;
    }
}
