// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final List<CityInfo> suggestCities;

    public PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> suggestCities) {
        super(error);
        this.pois = pois == null ? new ArrayList<PoiInfo>() : pois;
        this.suggestCities = suggestCities == null ? new ArrayList<CityInfo>() : suggestCities;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** With AMBIGUOUS_KEYWORD: the cities that have results. */
    public List<CityInfo> getSuggestCityList() {
        return suggestCities;
    }
}
