/*
 * Each call builds a new location client from the application context and sets it up for GPS,
 * bd09ll coordinates and addresses. It registers a listener and then starts the client. The
 * listener's first callback unregisters the listener and stops the client before it writes the
 * shared Variable fields. A call therefore reports through its own listener at most once.
 */
package com.zenbefen.android.library.baidumap.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;

/**
 * One-shot positioning: asks the location client once, keeps the fix in Variable (LAT, LNG,
 * LOCATION_ADDRESS, LOCATION_CITY_NAME and CITY_NAME) and then tells the listener; no fix
 * calls onReceiveLocationFail and leaves Variable as it was.
 */
public class LocationUtil {

    public static void getLocation(Context context, final CurrentLocationListener listener) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // LAT and LNG below are in this coordinate type, Baidu's latitude/longitude system.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // This is done before the null check, so a fix and a failure both end the one-shot
                // request.
                client.unRegisterLocationListener(this);
                client.stop();
                if (location == null) {
                    if (listener != null) {
                        listener.onReceiveLocationFail();
                    }
                    return;
                }
                // The fix is stored as text, e.g. 31.58 becomes "31.58".
                Variable.LAT = String.valueOf(location.getLatitude());
                Variable.LNG = String.valueOf(location.getLongitude());
                // A missing address is stored as "" so this field is never null after a fix.
                Variable.LOCATION_ADDRESS = location.getAddrStr() == null ? "" : location.getAddrStr();
                // An empty city leaves both earlier city names in place.
                if (!TextUtils.isEmpty(location.getCity())) {
                    Variable.LOCATION_CITY_NAME = location.getCity();
                    Variable.CITY_NAME = location.getCity();
                }
                if (listener != null) {
                    listener.onReceiveLocationSuccess(location);
                }
            }
        });
        // The listener is registered first, so the first result is not lost.
        client.start();
    }
}
