/* Stand-in for the Baidu map SDK's Projection: Web-Mercator screen position from the stand-in map's centre, zoom and size. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores the status's rotate and overlook, which the SDK's rendered map applies to screen
     * positions.
     */
    public Point toScreenLocation(LatLng p) {
        double scale = 256 * Math.pow(2, status.zoom);
        double[] c = world(status.target), q = world(p);
        return new Point((int) Math.round(width / 2.0 + (q[0] - c[0]) * scale),
                (int) Math.round(height / 2.0 + (q[1] - c[1]) * scale));
    }

    private static double[] world(LatLng p) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)};
    }
}
