package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 填写心愿的接口输入参数
 */

public class CreateDesireInputDomain implements Serializable {
    public String Address;          // 填写约定的地方名称或者详细地址 例如贵阳市某路1号或者贵阳市WW商场
    /**
     * Optional, per its comment.
     */
    public String AreaName;         // 默认填写全国和世界即可
    public boolean Car;             // 是否要求有车
    public String City;             // 填写约定的地区 例如中国北京或者北京市
    public String DesireContent;    //心愿描述
    public String DesireType;       // 心愿类型 例子 -饭搭子，开黑搭子
    public String DesireWayContent; //同意条件 例如 -对方看着顺眼
    /**
     * The default 0 is neither 1 nor 2, so an unset value means no gender requirement.
     */
    public int Gender;               // 1男 ， 2女,不填写或者其他的表示不是要求性别
    public boolean IsPay;           // 是否AA
    /**
     * Lat and Lng default to 0.0, which cannot be told apart from a real zero coordinate.
     */
    public double Lat;              // 地理位置的纬度
    public double Lng;              // 地理位置的经度
    public boolean Video;           // 是否是视频合作或者陪伴
}
