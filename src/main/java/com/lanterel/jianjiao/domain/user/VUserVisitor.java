/*
 * Holds one visitor entry: avatar, nickname, sex, age, creation time, id, visit count, a new flag,
 * position and a video flag.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;

public class VUserVisitor implements Serializable{
    public String HeadImg;
    public String NickName;
    public int Sex;
    public int Age;
    public long CreateDate;
    public String UserInfoId;
    public int VisitCount;
    public boolean IsNew;
public double Lat;
public double Lng;
    public boolean IsVideo;
}
