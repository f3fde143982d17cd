/* Stand-in for the Baidu map SDK's BaiduMapOptions: keeps the control switches; the stand-in map shows no controls. */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean zoomControls = true, scaleControl = true, rotateGestures = true, compass = true, overlookingGestures = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        scaleControl = enabled;
        return this;
    }

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compass = enabled;
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
        return this;
    }
}
