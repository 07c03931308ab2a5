package com.zenbefen.android.factory.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * One step of a transfer plan as the navigation choice needs it: whether it is a walk, and
 * where the walk ends (null for a ride, which has no walk to hand to a map app).
 */
public class BusStepNaviBean {
    /**
     * This is false until set, so a bean never told otherwise reads as a ride.
     */
    private boolean walkStep;
    private LatLng exitLatlng;

    public void setWalkStep(boolean walkStep) {
        this.walkStep = walkStep;
    }

    public LatLng getExitLatlng() {
        return exitLatlng;
    }

    /**
     * Nothing here ties this point to walkStep, so a caller has to set both.
     */
    public void setExitLatlng(LatLng exitLatlng) {
        this.exitLatlng = exitLatlng;
    }
}
