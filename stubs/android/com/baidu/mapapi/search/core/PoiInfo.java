// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A place found by a search. */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
