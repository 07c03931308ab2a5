// Stand-in for the Baidu location SDK, written for this project from its callers (the real SDK is native).
package com.baidu.location;

public interface BDLocationListener {
    /** location is null when there is no fix. */
    void onReceiveLocation(BDLocation location);
}
