// Stand-in for the Baidu location SDK, written for this project from its callers (the real SDK is native).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The position comes from system properties: location.lat and location.lng (degrees; both
 * needed, else there is no fix), and optionally location.address and location.city.
 * start() and requestLocation() each give the registered listeners one answer on the main
 * thread: the BDLocation, or null when there is no fix.
 */
public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;
    private BDLocation last;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gives one answer per call; the real client, with a scan span of 1000 ms or more, keeps
     * answering until stopped.
     */
    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks again once started; returns 0 when asked, 1 when not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    /** The last fix given, or null. */
    public BDLocation getLastKnownLocation() {
        return last;
    }

    private void deliver() {
        main.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            if (location != null) {
                last = location;
            }
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        });
    }

    private static BDLocation readLocation() {
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        if (lat == null || lng == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        try {
            location.setLatitude(Double.parseDouble(lat.trim()));
            location.setLongitude(Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        location.setAddrStr(System.getProperty("location.address"));
        location.setCity(System.getProperty("location.city"));
        return location;
    }
}
