/* Stand-in for the Baidu map SDK's MapStatusUpdate: a (partial) status to apply to the stand-in map. */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
