/*
 * Serializable set of wish filter settings: sort order, type, sex, location, video-first flag and
 * an animation switch.
 */
package com.lanterel.jianjiao.domain.wish;

import java.io.Serializable;

public class WishScreenDomain implements Serializable {
    /**
     * 排序方式
     */
    public int Order=1;
    /**
     * 心愿类型，为空则为全部
     */
    public String WishType;
    /**
     * 性别
     */
    public int Sex;
    /**
     * 纬度
     */
    public double Lat;
    /**
     * 经度
     */
    public double Lng;
    public String City;
    public String Location;
    public String Province;
    public int CityId;
    public String name;
    public String address;
    /**
     * true为开启动画，false表示为关闭
     */
    public boolean isMove;

    /**
     * 视频认证优先
     */
    public boolean VideoFirst =false;
}
