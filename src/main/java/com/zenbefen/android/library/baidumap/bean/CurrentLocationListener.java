package com.zenbefen.android.library.baidumap.bean;

import com.baidu.location.BDLocation;

/**
 * The answer to one LocationUtil.getLocation call, on the main thread. On success the fix is
 * also in Variable.LAT, LNG, LOCATION_ADDRESS and the city names.
 */
public interface CurrentLocationListener {
    /**
     * Called once per getLocation call, and only with a fix; Variable already holds it by then.
     */
    void onReceiveLocationSuccess(BDLocation location);

    /**
     * No fix came; Variable is left as it was.
     */
    void onReceiveLocationFail();
}
