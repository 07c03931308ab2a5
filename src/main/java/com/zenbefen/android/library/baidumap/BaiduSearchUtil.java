/*
 * Wraps four Baidu search engines behind small listener interfaces: each init method creates its
 * engine and forwards every answer to the given listener, each search method only sends a request,
 * and results arrive later through that listener. The init for an engine must run before its
 * search method, since the engine field stays null until then. Walking and transit route answers
 * can also be drawn as a polyline on a BaiduMapUtils map given through setMapUtilToSearch.
 * onDestroy ends whichever engines were created.
 */
package com.zenbefen.android.library.baidumap;

import android.content.Context;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * The search engines of one screen (geocoding, places, suggestions, routes): each init sets up
 * an engine whose answers go to the screen's listener, on the main thread; onDestroy ends them.
 */
public class BaiduSearchUtil {
    /** Route kinds for getRoutePlan. */
    public static final int ROUTE_DRIVING = 0;
    public static final int ROUTE_TRANSIT = 1;
    public static final int ROUTE_WALKING = 2;
    public static final int ROUTE_MASS_TRANSIT = 3;

    /**
     * Receives both geocoder answers; only reverse geocoding is requested in this class, through
     * getGeoInfoSearchResult.
     */
    public interface GeoCoderResultListener {
        void getGeoCodeResult(GeoCodeResult result);

        void getReverseGeoCodeResult(ReverseGeoCodeResult result);
    }

    /**
     * Mirrors the SDK's POI listener one to one; the two getPoiDetailResult overloads match its
     * two detail result types.
     */
    public interface PoiSearchResultListener {
        void getPoiResult(PoiResult result);

        void getPoiDetailResult(PoiDetailResult result);

        void getPoiDetailResult(PoiDetailSearchResult result);

        void getPoiIndoorResult(PoiIndoorResult result);
    }

    public interface SuggestionResultListener {
        void getSuggestionResult(SuggestionResult result);
    }

    /**
     * One callback per route kind; each receives the raw SDK result, failed searches included,
     * since the forwarding code never filters on error.
     */
    public interface SearchRoutePlanListener {
        void getTransitRouteResult(TransitRouteResult result);

        void getDrivingRouteResult(DrivingRouteResult result);

        void getMassTransitRouteResult(MassTransitRouteResult result);

        void getWalkingRouteResult(WalkingRouteResult result);
    }

    /**
     * Engines stay null until their init method runs; onDestroy checks each before ending it.
     */
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private SuggestionSearch suggestionSearch;
    private RoutePlanSearch routePlanSearch;
    /**
     * Read when a route answer arrives, not at init, so it may be set before or after
     * initRoutePlan; null means routes are never drawn.
     */
    private BaiduMapUtils mapUtils;
    /**
     * Fixed by the latest initRoutePlan call; false makes drawRoute return at once.
     */
    private boolean showRouteOnMap;

    private BaiduSearchUtil() {
    }

    /** A new set of engines for one screen. */
    public static BaiduSearchUtil getInstance(Context context) {
        // Each call returns a fresh object with no engines, so nothing is shared between screens.
        return new BaiduSearchUtil();
    }

    /**
     * The listener is called without a null check, so it must not be null. Calling this again
     * creates a new engine and the field keeps only the newest.
     */
    public void initGeoCoderEngine(final GeoCoderResultListener listener) {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                listener.getGeoCodeResult(result);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                listener.getReverseGeoCodeResult(result);
            }
        });
    }

    /** The address of a point; the answer goes to getReverseGeoCodeResult. */
    public void getGeoInfoSearchResult(LatLng point) {
        // Throws if initGeoCoderEngine has not run, as geoCoder is still null; the request is
        // asynchronous and nothing is returned here.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    /**
     * Same contract as initGeoCoderEngine: the listener must be non-null and every SDK callback is
     * passed straight through.
     */
    public void initPoiSearchEngine(final PoiSearchResultListener listener) {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                listener.getPoiResult(result);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                listener.getPoiDetailResult(result);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {
                listener.getPoiDetailResult(result);
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
                listener.getPoiIndoorResult(result);
            }
        });
    }

    /** Places matching the keyword in the city; the answer goes to getPoiResult. */
    public void getPoiSearchResult(String keyword, String city) {
        // Needs initPoiSearchEngine first, otherwise poiSearch is null and this throws.
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
    }

    /**
     * The listener must be non-null; it is called directly from the SDK callback.
     */
    public void initSuggestionSearchEngine(final SuggestionResultListener listener) {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                listener.getSuggestionResult(result);
            }
        });
    }

    /** Completions of the typed text in the city; the answer goes to getSuggestionResult. */
    public void getSuggestSearchResult(String keyword, String city) {
        // Needs initSuggestionSearchEngine first; keyword and city are passed on as given.
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
    }

    /** The map that found routes are drawn on (see initRoutePlan). */
    public void setMapUtilToSearch(BaiduMapUtils mapUtils) {
        this.mapUtils = mapUtils;
    }

    /**
     * Sets up route searching: answers go to listener (may be null); with showOnMap the first
     * line of a found transit or walking route is also drawn on the map set by setMapUtilToSearch.
     */
    public void initRoutePlan(boolean showOnMap, final SearchRoutePlanListener listener) {
        showRouteOnMap = showOnMap;
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // The error test comes first so the route list is only read on a successful
                // search; an empty list also leaves nothing to draw.
                if (result.error == SearchResult.ERRORNO.NO_ERROR && !result.getRouteLines().isEmpty()) {
                    List<RouteNode> nodes = new ArrayList<RouteNode>();
                    // Only the first route line is used; each step adds its entrance then its
                    // exit, so 3 steps give 6 nodes in travel order, and drawRoute later drops any
                    // that are null or have no location.
                    for (WalkingRouteLine.WalkingStep step : result.getRouteLines().get(0).getAllStep()) {
                        nodes.add(step.getEntrance());
                        nodes.add(step.getExit());
                    }
                    // Called whether or not showOnMap was set; drawRoute itself checks the flag
                    // and the map.
                    drawRoute(nodes);
                }
                // The listener is told after any drawing, and also for failed or empty results,
                // which it must check itself.
                if (listener != null) {
                    listener.getWalkingRouteResult(result);
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR && !result.getRouteLines().isEmpty()) {
                    List<RouteNode> nodes = new ArrayList<RouteNode>();
                    // Same entrance-and-exit collection as for walking, over the first transit
                    // line's steps.
                    for (TransitRouteLine.TransitStep step : result.getRouteLines().get(0).getAllStep()) {
                        nodes.add(step.getEntrance());
                        nodes.add(step.getExit());
                    }
                    drawRoute(nodes);
                }
                if (listener != null) {
                    listener.getTransitRouteResult(result);
                }
            }

            // Mass transit and driving answers are only forwarded, never drawn.
            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
                if (listener != null) {
                    listener.getMassTransitRouteResult(result);
                }
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                if (listener != null) {
                    listener.getDrivingRouteResult(result);
                }
            }
        });
    }

    /** Searches a route of the given kind (ROUTE_*) from one node to the other, transit in Variable.CITY_NAME. */
    public void getRoutePlan(PlanNode from, PlanNode to, int type) {
        // Every branch needs initRoutePlan to have run first, since routePlanSearch is created
        // there.
        switch (type) {
            case ROUTE_TRANSIT:
                // The city is read from Variable.CITY_NAME at call time, so it must be set before
                // a transit search.
                routePlanSearch.transitSearch(new TransitRoutePlanOption().from(from).to(to).city(Variable.CITY_NAME));
                break;
            case ROUTE_WALKING:
                routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
                break;
            case ROUTE_MASS_TRANSIT:
                routePlanSearch.masstransitSearch(new MassTransitRoutePlanOption().from(from).to(to));
                break;
            // ROUTE_DRIVING and any value outside 1 to 3 end up here, e.g. type 7 runs a driving
            // search.
            default:
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
                break;
        }
    }

    /** Draws the nodes' points as one line and fits the map to it, when asked to and a map is set. */
    private void drawRoute(List<RouteNode> nodes) {
        if (!showRouteOnMap || mapUtils == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        // Bounds grow with each kept point so the camera can be fitted to the whole line
        // afterwards.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (RouteNode node : nodes) {
            // Null nodes and nodes without a location are skipped, so a list of 6 nodes with 2
            // null leaves 4 points.
            if (node != null && node.getLocation() != null) {
                points.add(node.getLocation());
                bounds.include(node.getLocation());
            }
        }
        // A line needs at least two points; this also keeps bounds.build from running with fewer
        // than two included points.
        if (points.size() < 2) {
            return;
        }
        // Each drawn route adds a new overlay with an opaque colour and width 8; nothing here
        // removes lines added earlier.
        mapUtils.getBaiduMap().addOverlay(new PolylineOptions().points(points).color(0xff3b9ac6).width(8));
        // setMapStatus jumps straight to the bounds of all kept points rather than animating.
        mapUtils.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
    }

    /** Ends every engine set up; no answers come after this. */
    public void onDestroy() {
        // Each engine is null-checked because a screen may have set up only some of them.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
    }
}
