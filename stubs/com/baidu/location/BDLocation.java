/* Stand-in for the Baidu location SDK's BDLocation: one position fix with its address. */
package com.baidu.location;

public class BDLocation {
    /** Location type of a network fix. */
    public static final int TypeNetWorkLocation = 161;

    double latitude, longitude;
    float radius;
    int locType;
    String province = "", city = "", district = "", street = "", addrStr = "";

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
