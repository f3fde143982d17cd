package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * 自定义消息类型对象
 */
public class IMJJRedPack implements Serializable {

    /**
     * Amount in fen, so 100 means one yuan; the field starts at 0.
     */
    public int Money = 0;// 红包金额（单位分钱）（int 必须）
    public String PackReceveUserId;// 红包接收人（string 必须）
    /**
     * Held as a string even though its values are the digits 0 to 3.
     */
    public String RedId;//string 必须  0/hello  1/ques  2/ans  3/msg
}
