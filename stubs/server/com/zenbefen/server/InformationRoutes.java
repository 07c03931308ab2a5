package com.zenbefen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The information module's paths that do more than list: the district of a place. Its other
 * paths (information/app_head, information/locate_column by name) are plain store lists.
 */
public class InformationRoutes {

    public static void register(ApiServer server) {
        // publish/local_district_list?latitude=..&longitude=..: the stored districts (site_id,
        // sort_id, name, outlink, latitude, longitude), nearest to the place first; in stored
        // order when the place is not given.
        server.route("publish/local_district_list", (s, params) -> {
            List<Object> districts = new ArrayList<>(s.list("publish/local_district_list"));
            Double lat = toDouble(params.get("latitude"));
            Double lng = toDouble(params.get("longitude"));
            if (lat != null && lng != null) {
                districts.sort(Comparator.comparingDouble(o -> distance((JSONObject) o, lat, lng)));
            }
            return new JSONArray(districts);
        });
    }

    private static double distance(JSONObject district, double lat, double lng) {
        Double dLat = toDouble(district.getString("latitude"));
        Double dLng = toDouble(district.getString("longitude"));
        if (dLat == null || dLng == null) {
            return Double.MAX_VALUE;
        }
        return Math.hypot(dLat - lat, dLng - lng);
    }

    private static Double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
