package com.zenbefen.android.library.baidumap;

import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper of one map screen: zoom, live traffic, the user's position, info windows and a
 * replaceable set of markers on the MapView it was made for.
 */
public class BaiduMapUtils {
    private final MapView mapView;
    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<Marker>();
    /**
     * Off by default: a failed location is silent unless setOpenToastShow(true) is called.
     */
    private boolean openToastShow;

    private BaiduMapUtils(MapView mapView) {
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
    }

    /** A helper for this map view (one per screen). */
    public static BaiduMapUtils getInstance(MapView mapView) {
        // Always a new helper, never a shared one; each keeps its own marker list.
        return new BaiduMapUtils(mapView);
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    /** How the user's position shows: FOLLOWING keeps the map centred on it; marker null = default. */
    public void setCustomLocationMarker(MyLocationConfiguration.LocationMode mode, BitmapDescriptor marker) {
        // The true argument turns on the direction shown with the user's position.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mode, true, marker));
    }

    /** Whether a failed location shows a toast. */
    public void setOpenToastShow(boolean openToastShow) {
        this.openToastShow = openToastShow;
    }

    public void getLocation() {
        getLocation(null);
    }

    /**
     * Locates the user, shows the position on the map and moves the map there; the listener
     * (may be null) then gets the same answer.
     */
    public void getLocation(final CurrentLocationListener listener) {
        // The location layer must be on, or setMyLocationData draws nothing.
        baiduMap.setMyLocationEnabled(true);
        LocationUtil.getLocation(mapView.getContext(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                // The location's radius becomes the accuracy circle drawn around the point.
                baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(location.getLatitude())
                        .longitude(location.getLongitude()).accuracy(location.getRadius()).build());
                // Moves the centre smoothly and keeps the current zoom.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                        new LatLng(location.getLatitude(), location.getLongitude())));
                // The listener runs after the map has been told to move.
                if (listener != null) {
                    listener.onReceiveLocationSuccess(location);
                }
            }

            @Override
            public void onReceiveLocationFail() {
                if (openToastShow) {
                    CustomToast.showToast(mapView.getContext(), "定位失败");
                }
                if (listener != null) {
                    listener.onReceiveLocationFail();
                }
            }
        });
    }

    /** Live traffic on or off. */
    public void openNowMap(boolean open) {
        baiduMap.setTrafficEnabled(open);
    }

    public void mapZoomIn() {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void mapZoomOut() {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    /** An info window from an icon over the point; a tap on it calls listener (may be null). */
    public void showInfoWindow(BitmapDescriptor icon, LatLng position, InfoWindow.OnInfoWindowClickListener listener) {
        // 0 is the vertical offset, so the window sits right at the point.
        baiduMap.showInfoWindow(new InfoWindow(icon, position, 0, listener));
    }

    /** An info window showing the view over the point; a tap on it calls listener (may be null). */
    public void showInfoWindow(View view, LatLng position, InfoWindow.OnInfoWindowClickListener listener) {
        // Without a listener the live view is shown. With one, the view is flattened into a
        // bitmap, so later changes to the view do not show.
        if (listener == null) {
            baiduMap.showInfoWindow(new InfoWindow(view, position, 0));
        } else {
            showInfoWindow(BitmapDescriptorFactory.fromView(view), position, listener);
        }
    }

    /**
     * Replaces the markers this helper added before with one marker per point (its icon and its
     * bundle as extra info, same index), and sets the map's marker click listener.
     */
    public void addMultiMapMarker(List<LatLng> points, List<Bundle> extras, List<BitmapDescriptor> icons,
            BaiduMap.OnMarkerClickListener listener) {
        // Only markers added by this helper are removed; other overlays, such as route lines,
        // stay.
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        // icons and extras must have at least as many entries as points and are matched by index.
        // An empty points list just clears the markers.
        for (int i = 0; i < points.size(); i++) {
            markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(points.get(i))
                    .icon(icons.get(i)).extraInfo(extras.get(i))));
        }
        // This replaces any marker click listener set on the map before, including ones for
        // markers added elsewhere.
        baiduMap.setOnMarkerClickListener(listener);
    }

    /**
     * The lifecycle methods below forward the screen's matching callbacks to the MapView.
     */
    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        // Turns the location layer off before the view it draws on is destroyed.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
    }
}
