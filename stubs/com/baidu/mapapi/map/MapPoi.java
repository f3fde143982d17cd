/* Stand-in for the Baidu map SDK's MapPoi (a POI tapped on the base map); the stand-in map has no base-map POIs. */
package com.baidu.mapapi.map;

public final class MapPoi {
    MapPoi() {}
}
