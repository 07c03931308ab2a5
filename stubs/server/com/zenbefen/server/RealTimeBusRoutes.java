package com.zenbefen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The real-time bus module's endpoints, computed from three store lists:
 * "bus/lines" [{routeid, routename, segments: [{segmentid, starttime, stations: [stationid...]}]}]
 * (one segment per direction, its stations in riding order), "bus/stations" [{stationid,
 * stationname, lat, lng}] (points on the Baidu map) and "bus/buses" [{busselfid, routeid,
 * segmentid, stationseq, actdatetime, stop}] (where each bus is: at the stationseq-th station,
 * 1-based, of its direction). Searches match names containing the key; arrivals count the
 * stations from each bus to the asked one; nearby is by straight-line distance within rad metres.
 */
public class RealTimeBusRoutes {

    public static void register(ApiServer server) {
        server.route("bus/query_line", (s, p) -> queryLine(s, p.getOrDefault("k", "")));
        server.route("bus/query_station2", (s, p) -> queryStation(s, p.getOrDefault("k", "")));
        server.route("bus/segment_station2", (s, p) -> segments(s, p.get("routeid")));
        server.route("bus/station_info_common", (s, p) -> arrivals(s, p.get("routeid"), p.get("segmentid"),
                ApiServer.toInt(p.get("stationseq"), 0)));
        server.route("bus/station", (s, p) -> linesAt(s, List.of(p.getOrDefault("stationid", "").split(","))));
        server.route("bus/get_segment", (s, p) -> nearLines(s, toDouble(p.get("lat")), toDouble(p.get("lng")),
                toDouble(p.get("rad"))));
        server.route("bus/get_station", (s, p) -> nearStations(s, toDouble(p.get("lat")), toDouble(p.get("lng")),
                toDouble(p.get("rad"))));
    }

    private static JSONArray queryLine(ApiServer s, String key) {
        JSONArray answer = new JSONArray();
        for (JSONObject line : objects(s.list("bus/lines"))) {
            if (matches(line.getString("routename"), key)) {
                JSONObject found = new JSONObject(true);
                found.put("routeid", line.getString("routeid"));
                found.put("routename", line.getString("routename"));
                answer.add(found);
            }
        }
        return answer;
    }

    /** Matching stations, one entry per name: the ids of the stations of that name, comma-joined. */
    private static JSONArray queryStation(ApiServer s, String key) {
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject st : objects(s.list("bus/stations"))) {
            String name = st.getString("stationname");
            if (!matches(name, key)) {
                continue;
            }
            JSONObject found = byName.get(name);
            if (found == null) {
                found = new JSONObject(true);
                found.put("stationid", st.getString("stationid"));
                found.put("stationname", name);
                found.put("blatitude", st.getString("lat"));
                found.put("blongitude", st.getString("lng"));
                byName.put(name, found);
            } else {
                found.put("stationid", found.getString("stationid") + "," + st.getString("stationid"));
            }
        }
        return new JSONArray(new ArrayList<Object>(byName.values()));
    }

    /** The line's directions, each with its first and last bus times and its stations. */
    private static JSONArray segments(ApiServer s, String routeid) {
        JSONArray answer = new JSONArray();
        JSONObject line = line(s, routeid);
        if (line == null) {
            return answer;
        }
        for (JSONObject seg : objects(line.getJSONArray("segments"))) {
            JSONArray list = new JSONArray();
            List<String> ids = seg.getJSONArray("stations").toJavaList(String.class);
            for (int i = 0; i < ids.size(); i++) {
                JSONObject st = station(s, ids.get(i));
                JSONObject stop = new JSONObject(true);
                stop.put("routeid", routeid);
                stop.put("segmentid", seg.getString("segmentid"));
                stop.put("stationid", ids.get(i));
                stop.put("stationseq", String.valueOf(i + 1));
                stop.put("stationname", st.getString("stationname"));
                String point = st.getString("lng") + "," + st.getString("lat");
                stop.put("gps", point);
                stop.put("bgps", point);
                list.add(stop);
            }
            JSONObject direction = new JSONObject(true);
            direction.put("segmentid", seg.getString("segmentid"));
            direction.put("starttime", seg.getString("starttime"));
            direction.put("list", list);
            answer.add(direction);
        }
        return answer;
    }

    /**
     * The buses of the direction at or before its stationseq-th station, nearest first: where each
     * is, how many stations and how far (along the stations) it is from the asked one.
     */
    private static JSONObject arrivals(ApiServer s, String routeid, String segmentid, int seq) {
        JSONObject answer = new JSONObject(true);
        JSONObject seg = segment(line(s, routeid), segmentid);
        JSONArray result = new JSONArray();
        if (seg != null && seq >= 1) {
            List<String> ids = seg.getJSONArray("stations").toJavaList(String.class);
            List<JSONObject> coming = new ArrayList<>();
            for (JSONObject bus : objects(s.list("bus/buses"))) {
                int at = ApiServer.toInt(bus.getString("stationseq"), 0);
                if (routeid.equals(bus.getString("routeid")) && segmentid.equals(bus.getString("segmentid"))
                        && at >= 1 && at <= seq && seq <= ids.size()) {
                    coming.add(bus);
                }
            }
            coming.sort((a, b) -> Integer.compare(b.getIntValue("stationseq"), a.getIntValue("stationseq")));
            for (JSONObject bus : coming) {
                int at = ApiServer.toInt(bus.getString("stationseq"), 0);
                double metres = 0;
                for (int i = at; i < seq; i++) {
                    metres += distance(station(s, ids.get(i - 1)), station(s, ids.get(i)));
                }
                JSONObject arrival = new JSONObject(true);
                arrival.put("stationname", station(s, ids.get(at - 1)).getString("stationname"));
                arrival.put("stationnum", String.valueOf(seq - at));
                arrival.put("distance", metres < 1000 ? Math.round(metres) + "米"
                        : String.format(Locale.US, "%.1f公里", metres / 1000));
                arrival.put("actdatetime", bus.getString("actdatetime"));
                arrival.put("busselfid", bus.getString("busselfid"));
                arrival.put("stop", bus.getString("stop"));
                arrival.put("flag_title", "");
                arrival.put("brief", "");
                arrival.put("descr", "");
                arrival.put("near_des", "");
                result.add(arrival);
            }
        }
        answer.put("message", result.isEmpty() ? "暂无车辆信息" : "");
        answer.put("result", result);
        return answer;
    }

    /** The lines that stop at any of the stations, each with one entry per direction and station. */
    private static JSONArray linesAt(ApiServer s, List<String> stationIds) {
        JSONArray answer = new JSONArray();
        for (JSONObject line : objects(s.list("bus/lines"))) {
            JSONArray entries = new JSONArray();
            for (JSONObject seg : objects(line.getJSONArray("segments"))) {
                List<String> ids = seg.getJSONArray("stations").toJavaList(String.class);
                for (int i = 0; i < ids.size(); i++) {
                    if (stationIds.contains(ids.get(i))) {
                        entries.add(entry(s, line, seg, i));
                    }
                }
            }
            if (!entries.isEmpty()) {
                answer.add(lineWith(line, entries));
            }
        }
        return answer;
    }

    /** The lines with a station within rad of the point, nearest first; per direction its nearest such station. */
    private static JSONArray nearLines(ApiServer s, double lat, double lng, double rad) {
        List<Object[]> found = new ArrayList<>();
        for (JSONObject line : objects(s.list("bus/lines"))) {
            JSONArray entries = new JSONArray();
            double nearest = Double.MAX_VALUE;
            JSONArray segs = line.getJSONArray("segments");
            for (int k = 0; k < segs.size(); k++) {
                JSONObject seg = segs.getJSONObject(k);
                List<String> ids = seg.getJSONArray("stations").toJavaList(String.class);
                int best = -1;
                double bestMetres = rad;
                for (int i = 0; i < ids.size(); i++) {
                    double d = distance(station(s, ids.get(i)), lat, lng);
                    if (d <= bestMetres) {
                        best = i;
                        bestMetres = d;
                    }
                }
                if (best >= 0) {
                    JSONObject direction = entry(s, line, seg, best);
                    direction.put("station_flag", String.valueOf(k + 1));
                    direction.put("removing", "");
                    entries.add(direction);
                    nearest = Math.min(nearest, bestMetres);
                }
            }
            if (!entries.isEmpty()) {
                found.add(new Object[]{nearest, lineWith(line, entries)});
            }
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        JSONArray answer = new JSONArray();
        for (Object[] pair : found) {
            answer.add(pair[1]);
        }
        return answer;
    }

    /** The stations within rad of the point, nearest first, each with the lines that stop there. */
    private static JSONArray nearStations(ApiServer s, double lat, double lng, double rad) {
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject st : objects(s.list("bus/stations"))) {
            if (distance(st, lat, lng) <= rad) {
                near.add(st);
            }
        }
        near.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        JSONArray answer = new JSONArray();
        for (JSONObject st : near) {
            JSONArray lines = new JSONArray();
            for (JSONObject line : objects(s.list("bus/lines"))) {
                for (JSONObject seg : objects(line.getJSONArray("segments"))) {
                    if (seg.getJSONArray("stations").contains(st.getString("stationid"))) {
                        lines.add(new JSONObject().fluentPut("segmentname2", line.getString("routename")));
                        break;
                    }
                }
            }
            JSONObject found = new JSONObject(true);
            found.put("stationid", st.getString("stationid"));
            found.put("stationname", st.getString("stationname"));
            found.put("blatitude", st.getString("lat"));
            found.put("blongitude", st.getString("lng"));
            found.put("segment", lines);
            answer.add(found);
        }
        return answer;
    }

    /** One direction of a line at its i-th station (0-based), as the station pages read it. */
    private static JSONObject entry(ApiServer s, JSONObject line, JSONObject seg, int i) {
        List<String> ids = seg.getJSONArray("stations").toJavaList(String.class);
        JSONObject st = station(s, ids.get(i));
        JSONObject answer = new JSONObject(true);
        answer.put("routeid", line.getString("routeid"));
        answer.put("segmentid", seg.getString("segmentid"));
        answer.put("stationid", ids.get(i));
        answer.put("stationseq", String.valueOf(i + 1));
        answer.put("stationname", st.getString("stationname"));
        answer.put("blatitude", st.getString("lat"));
        answer.put("blongitude", st.getString("lng"));
        answer.put("starttime", seg.getString("starttime"));
        answer.put("start_station", station(s, ids.get(0)).getString("stationname"));
        answer.put("end_station", station(s, ids.get(ids.size() - 1)).getString("stationname"));
        return answer;
    }

    private static JSONObject lineWith(JSONObject line, JSONArray entries) {
        JSONObject answer = new JSONObject(true);
        answer.put("routeid", line.getString("routeid"));
        answer.put("segmentname2", line.getString("routename"));
        answer.put("station", entries);
        return answer;
    }

    private static JSONObject line(ApiServer s, String routeid) {
        for (JSONObject line : objects(s.list("bus/lines"))) {
            if (line.getString("routeid").equals(routeid)) {
                return line;
            }
        }
        return null;
    }

    private static JSONObject segment(JSONObject line, String segmentid) {
        if (line != null) {
            for (JSONObject seg : objects(line.getJSONArray("segments"))) {
                if (seg.getString("segmentid").equals(segmentid)) {
                    return seg;
                }
            }
        }
        return null;
    }

    private static JSONObject station(ApiServer s, String stationid) {
        for (JSONObject st : objects(s.list("bus/stations"))) {
            if (st.getString("stationid").equals(stationid)) {
                return st;
            }
        }
        throw new IllegalStateException("no station " + stationid);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static boolean matches(String name, String key) {
        return name != null && !key.trim().isEmpty() && name.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT));
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static double distance(JSONObject a, JSONObject b) {
        return distance(a, b.getDoubleValue("lat"), b.getDoubleValue("lng"));
    }

    /** Straight-line (haversine) distance in metres between the station and the point. */
    private static double distance(JSONObject st, double lat, double lng) {
        double lat1 = Math.toRadians(st.getDoubleValue("lat"));
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(lng - st.getDoubleValue("lng"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
