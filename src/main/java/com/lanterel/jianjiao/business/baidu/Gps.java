/*
 * Immutable latitude and longitude pair returned by PositionUtil. toString prints latitude first,
 * then longitude, separated by a comma.
 */
package com.lanterel.jianjiao.business.baidu;

/**
 * 一个坐标点（纬度、经度）
 */
public class Gps {

    private double wgLat;
    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    @Override
    public String toString() {
        return wgLat + "," + wgLon;
    }
}
