/* Stand-in for the Baidu map SDK's OverlayOptions: describes an overlay to add to the stand-in map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
