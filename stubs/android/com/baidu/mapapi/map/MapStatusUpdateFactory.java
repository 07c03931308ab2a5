// Stand-in for the Baidu map SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus s, int width, int height) {
                return new MapStatus(target, s.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus s, int width, int height) {
                return new MapStatus(target, zoom);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus s, int width, int height) {
                return new MapStatus(s.target, zoom);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus s, int width, int height) {
                return new MapStatus(s.target, s.zoom + amount);
            }
        };
    }

    /** Centres on the bounds and, when the view has a size, takes the largest zoom that shows them whole. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus s, int width, int height) {
                float zoom = s.zoom;
                if (width > 0 && height > 0) {
                    double dx = Projection.worldX(bounds.northeast.longitude, 0)
                            - Projection.worldX(bounds.southwest.longitude, 0);
                    double dy = Projection.worldY(bounds.southwest.latitude, 0)
                            - Projection.worldY(bounds.northeast.latitude, 0);
                    double fit = Math.min(width / Math.max(dx, 1e-9), height / Math.max(dy, 1e-9));
                    zoom = (float) Math.floor(Math.log(fit) / Math.log(2));
                    zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
                }
                return new MapStatus(bounds.getCenter(), zoom);
            }
        };
    }
}
