// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Named by the POI listener only; nothing here produces one. */
public class PoiIndoorResult extends SearchResult {
    public PoiIndoorResult(ERRORNO error) {
        super(error);
    }
}
