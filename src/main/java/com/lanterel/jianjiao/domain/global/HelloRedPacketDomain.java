package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * Preset red packet; TotalMoney is in fen, so 500 means five yuan.
 */
public class HelloRedPacketDomain implements Serializable {
    public int TotalMoney; //int 是 总金额（单位为分）
    public String Wishes; //string 是 祝福语
    public int Id; //int 是 编号 Id
}
