/*
 * A user photo with title, face value, coordinates and six feature positions, each a
 * PhotoPositionDomain.
 */
package com.lanterel.jianjiao.domain.profile;

import com.lanterel.jianjiao.domain.home.facevalue.PhotoPositionDomain;

import java.io.Serializable;

public class UserPhotoDomain implements Serializable {
    public String Id;           // 可以为空，为空是新增
    public String Img;          // 图片地址
    public String Title;
    public String UserInfoId;   // 超级用户才能看到
    public int FaceValue;
    /**
     * Lat and Lng stay 0.0 when unset.
     */
    public double Lat;          //纬度
    public double Lng;          //经度

    /**
     * Sets only Img, leaving Id null, which the Id note marks as a new photo.
     */
    public UserPhotoDomain(String img) {
        Img = img;
    }

    public UserPhotoDomain() {
    }

    public PhotoPositionDomain FigurePoint1;//身材 1
    public PhotoPositionDomain NosePoint1;  //鼻子 1
    public PhotoPositionDomain MouthPoint1; //嘴巴 1
    public PhotoPositionDomain HairPoint1;//发型   1
    public PhotoPositionDomain EyePoint1;//眼睛    1
    public PhotoPositionDomain SkinPoint1;//肤质
}
