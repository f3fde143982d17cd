package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * 自定义消息类型对象
 */
public class KXZCCustom implements Serializable {
    /**
     * Fields of a custom instant message; DType is kept but not read.
     */
    public String DMsg;// STRING
    public String DSendAct;// STRING
    public String DReceiveAct;//STRING
    public String DType;// STRING 未使用
}
