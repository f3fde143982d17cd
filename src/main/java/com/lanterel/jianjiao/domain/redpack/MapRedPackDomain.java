/*
 * Describes a red packet placed on a map: id, type codes, owner, longitude and latitude, and
 * gender and video limits. toString gives a readable dump of every instance field.
 */
package com.lanterel.jianjiao.domain.redpack;

import java.io.Serializable;

public class MapRedPackDomain implements Serializable{
    /**
     * Type codes 3 and 4 for RedPacketType; as static fields they are shared by all instances.
     */
    public static int RedPacketType_JJ=3;
    public static int RedPacketType_REQUEST=4;
    public String RedPacketId;

    public int RedPacketType;

    public int RedPacketSourceType;
    public String HeadImg;
    public String UserInfoId;
    public double Lng;
    public double Lat;
    public int LimitGender;
    public boolean  LimitVideo;

    @Override
    public String toString() {
        return "MapRedPackDomain{" +
                "RedPacketId='" + RedPacketId + '\'' +
                ", RedPacketType=" + RedPacketType +
                ", RedPacketSourceType=" + RedPacketSourceType +
                ", HeadImg='" + HeadImg + '\'' +
                ", UserInfoId='" + UserInfoId + '\'' +
                ", Lng=" + Lng +
                ", Lat=" + Lat +
                ", LimitGender=" + LimitGender +
                ", LimitVideo=" + LimitVideo +
                '}';
    }
}
