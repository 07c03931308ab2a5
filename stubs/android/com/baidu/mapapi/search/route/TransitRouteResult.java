// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> routeLines;

    public TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
        super(error);
        this.routeLines = routeLines == null ? new ArrayList<TransitRouteLine>() : routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
