package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * Each side, sender and receiver, gets its own text and its own color value.
 */
public class SystemMessage implements Serializable {
    public String SendText; //提问者主文本内容 string 是
    public String SendColor; //提问者主文本颜色值 string 是
    public String ReceiveText; //接收者主文本内容 string 是
    public String ReceiveColor;  //接收者主文本颜色值 string 是
}
