/*
 * Holds a resolved position: coordinates, province, city name and id, street address and a place
 * name.
 */
package com.lanterel.jianjiao.domain.baidumap;

public class CurrentLocationParam {
    public double lat;
    public double lon;
    public String pro;
    public String city;
    public int cityId;
    public String address;
    public String name;

    /**
     * Used for logging; it prints every field except name.
     */
    @Override
    public String toString() {
        return "CurrentLocationParam{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", pro='" + pro + '\'' +
                ", city='" + city + '\'' +
                ", cityId=" + cityId +
                ", address='" + address + '\'' +
                '}';
    }
}
