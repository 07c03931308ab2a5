package com.zenbefen.android.factory.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.zenbefen.android.factory.bean.BusLineDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The course of one direction of a bus line on the map: one line through its stations' points
 * on the Baidu map (blatitude, blongitude), in their order. addToMap draws it, zoomToSpan fits
 * the map to it.
 */
public class RealTimeOverlayLine extends OverlayManager {
    private final List<BusLineDetailBean> stations;

    /**
     * The list is kept as given; changes to it show the next time the options are built.
     */
    public RealTimeOverlayLine(BaiduMap baiduMap, ArrayList<BusLineDetailBean> stations) {
        super(baiduMap);
        this.stations = stations;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (BusLineDetailBean station : stations) {
            // Every station needs number texts in blatitude and blongitude; a null or non-number
            // text throws, and no line is drawn.
            points.add(new LatLng(Double.parseDouble(station.getBlatitude()), Double.parseDouble(station.getBlongitude())));
        }
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // A line needs two points; with zero stations or one, nothing is drawn.
        if (points.size() > 1) {
            options.add(new PolylineOptions().points(points).color(0xff3b9ac6).width(8));
        }
        return options;
    }

    /** The stations' markers are the screen's own; the line takes no taps. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
