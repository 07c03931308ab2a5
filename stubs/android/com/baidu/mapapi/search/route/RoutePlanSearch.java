// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.Collections;

/**
 * Answers on the main thread from the request alone, there being no road or line data here.
 * Transit and walking searches between two points give NO_ERROR and one line of one walking
 * step from start to end, its distance the straight-line (haversine) distance in metres;
 * nodes without a point give RESULT_NOT_FOUND. Driving and mass transit give RESULT_NOT_FOUND.
 */
public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result;
        // A node made by withCityNameAndPlaceName has no point, so here it always gets
        // RESULT_NOT_FOUND, in walkingSearch too. The real SDK also plans routes from a city and
        // place name.
        if (!hasPoints(option.from, option.to)) {
            result = new TransitRouteResult(ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            RouteNode start = node(option.from);
            RouteNode end = node(option.to);
            int d = distance(option.from.getLocation(), option.to.getLocation());
            // The real SDK builds transit lines from its own route data, with bus, subway and
            // walking steps. Here the line is always one walking step with a null VehicleInfo.
            TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep(
                    TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, walkText(d), start, end, d, null);
            result = new TransitRouteResult(ERRORNO.NO_ERROR,
                    Collections.singletonList(new TransitRouteLine(start, end, d, Collections.singletonList(step))));
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result;
        if (!hasPoints(option.from, option.to)) {
            result = new WalkingRouteResult(ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            RouteNode start = node(option.from);
            RouteNode end = node(option.to);
            int d = distance(option.from.getLocation(), option.to.getLocation());
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(walkText(d), start, end, d);
            result = new WalkingRouteResult(ERRORNO.NO_ERROR,
                    Collections.singletonList(new WalkingRouteLine(start, end, d, Collections.singletonList(step))));
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND);
        main.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        final MassTransitRouteResult result = new MassTransitRouteResult(ERRORNO.RESULT_NOT_FOUND);
        main.post(() -> {
            if (listener != null) {
                listener.onGetMassTransitRouteResult(result);
            }
        });
        return true;
    }

    /** No answers after this. */
    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private static boolean hasPoints(PlanNode from, PlanNode to) {
        return from != null && to != null && from.getLocation() != null && to.getLocation() != null;
    }

    private static RouteNode node(PlanNode p) {
        return new RouteNode(p.getName(), p.getLocation());
    }

    private static String walkText(int metres) {
        return "步行" + metres + "米";
    }

    /** Great-circle distance in metres, rounded. */
    static int distance(LatLng a, LatLng b) {
        double r = 6371008.8;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
