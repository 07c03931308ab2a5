// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.core;

/** A city where a keyword has results, and how many. */
public class CityInfo {
    public String city;
    public int num;
}
