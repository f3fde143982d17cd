/* Stand-in for the Baidu map SDK's MapView (a renderer): an empty view that owns a BaiduMap keeping state; draws nothing. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final BaiduMapOptions options;
    private boolean resumed;

    public MapView(Context context) {
        this(context, new BaiduMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = new BaiduMapOptions();
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        this.options = options != null ? options : new BaiduMapOptions();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.clear();
    }
}
