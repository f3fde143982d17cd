/*
 * Holds a coordinate lookup result, with lat and lon as boxed Double values that can be null.
 */
package com.lanterel.jianjiao.domain.baidumap;

/**
 * 责任说明：坐标详情返回数据
 */
public class LocationParam {
    public Double lat;
    public Double lon;
    public String pro;
    public String city;
    public int cityId;
    public String address;
}
