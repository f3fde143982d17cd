package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * 数据字典的基础 实体
 */
public class BasicCareerDomain implements Serializable {

    /**
     * Career dictionary entry that links to its parent through ParentCode; tag starts at 1.
     */
    public String Code;//	通用 Code 值	"__05																																																	"	INT
    public String Content;//	通用数据名称	"技术人员																																																	"	STRING
    public String ParentCode;// 	通用数据父类 Code 值 ，通用自关联	"__															"	STRING
    public int tag;


    public BasicCareerDomain(){
        this.tag=1;
    }
}
