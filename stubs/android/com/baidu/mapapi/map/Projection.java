// Stand-in for the Baidu map SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Turns map points into view pixels and back (Web Mercator, 256 pixels across the world at
 * zoom 0, the map's target at the centre of the view).
 */
public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng p) {
        MapStatus s = map.getMapStatus();
        double x = worldX(p.longitude, s.zoom) - worldX(s.target.longitude, s.zoom) + map.viewWidth() / 2.0;
        double y = worldY(p.latitude, s.zoom) - worldY(s.target.latitude, s.zoom) + map.viewHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point p) {
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        double x = p.x - map.viewWidth() / 2.0 + worldX(s.target.longitude, s.zoom);
        double y = p.y - map.viewHeight() / 2.0 + worldY(s.target.latitude, s.zoom);
        double lng = x / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double worldX(double lng, float zoom) {
        return (lng + 180.0) / 360.0 * worldSize(zoom);
    }

    static double worldY(double lat, float zoom) {
        double r = Math.toRadians(Math.max(-85.05, Math.min(85.05, lat)));
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * worldSize(zoom);
    }
}
