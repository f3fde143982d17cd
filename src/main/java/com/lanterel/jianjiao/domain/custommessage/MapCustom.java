package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * 位置信息
 */
public class MapCustom implements Serializable {
    /**
     * Location message; receiveUserId is the only optional field.
     */
    public double Lat;//	纬度	DECIMAL	是
    public double Lng;//	经度	DECIMAL	是
    public String Address;//	地址	String	是
    public String receiveUserId;//string	接收者ID	否
}
