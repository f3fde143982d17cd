/*
 * Serializable wrapper carrying one Content string for a custom IM message.
 */
package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * im 自定义消息内容对象
 */
public class KXZCCustomContentDomain implements Serializable {
    public String Content;// string
}
