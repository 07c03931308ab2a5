/*
 * Tests the bus line page, RealTimeBusLineDetailListActivity, against the stub server's DATA. The
 * page shows one station list for each direction, and choosing a station fills a popup with the
 * buses coming to it. The page polls for arrivals every 10 seconds, and its action bar saves the
 * line as a favourite. The footer switches direction or opens RealTimeBusLineDetailMapActivity,
 * which draws the stations as markers joined by a polyline. Tests change server.list entries or
 * replace routes between steps to steer the next answer. They advance the main looper to reach the
 * timed poll.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.host.Screen;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A line's page: its directions and stations, the arrivals at a chosen station, its map. */
public class RealTimeBusLineDetailListActivityTest extends BusTestCase {

    /**
     * Gathers every view with the listview id in tree order. The index picks the direction, with 0
     * for the first one.
     */
    private static ListView stations(RealTimeBusLineDetailListActivity page, int direction) {
        List<View> lists = new ArrayList<>();
        collect(root(page), lists);
        return (ListView) lists.get(direction);
    }

    private static void collect(View view, List<View> lists) {
        if (view.getId() == R.id.listview) {
            lists.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    private static String popup(RealTimeBusLineDetailListActivity page) {
        View pop = page.findViewById(R.id.bus_line_detail_pop);
        // Text is returned only while the popup is visible, so a wait never matches text left in a
        // hidden popup.
        return pop.getVisibility() == View.VISIBLE ? text(pop) : "";
    }

    @Test
    public void showsTheStationsOfEachDirectionAndTheBusesComingToTheChosenOne() throws Exception {
        startServer(DATA);
        RealTimeBusLineDetailListActivity page = openPage(RealTimeBusLineDetailListActivity.class,
                "routeid", "1", "stationname", "1路");
        assertTrue(waitFor(() -> text(root(page)).contains("到站时间 08:01")));
        String shown = text(root(page));
        assertTrue(shown, shown.contains("开往 市民中心") && shown.contains("开往 火车站"));
        // The first direction starts with the first-and-last-bus line, then lists its stations
        // from 火车站 to 市民中心.
        assertTrue(shown, shown.contains("首末班车：06:00-22:00\n火车站\n到站时间 08:01\n人民广场\n市民中心"));

        ListView first = stations(page, 0);
        // Row 2 is 人民广场, the station after 火车站 where the bus stands, so the popup counts 1 stop.
        first.performItemClick(row(first, 2), 2, 0);
        assertTrue(waitFor(() -> popup(page).contains("距离本站还有 1站")));
        assertEquals("车辆 苏B-10001 已于 08:01 到达 火车站 ,距离本站还有 1站", popup(page).trim());

        // The bus moves on; the page asks again every 10 seconds.
        server.list("bus/buses").getJSONObject(0).put("stationseq", "2");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(waitFor(() -> popup(page).contains("到达 人民广场 ,距离本站还有 0站")));

        // The left footer button switches to the second direction, whose list runs the other way,
        // and moves the pager to item 1.
        page.findViewById(R.id.bus_line_detail_footer_left).performClick();
        assertTrue(waitFor(() -> text(stations(page, 1)).contains("市民中心\n人民广场\n火车站")));
        assertEquals(1, find(root(page), com.zenbefen.android.factory.views.tab.SimplePagerView.class).getViewPager().getCurrentItem());
    }

    @Test
    public void aStationWithoutBusesShowsNoneOfTheBusesOfTheStationBefore() throws Exception {
        startServer(DATA);
        RealTimeBusLineDetailListActivity page = openPage(RealTimeBusLineDetailListActivity.class,
                "routeid", "1", "stationname", "1路");
        assertTrue(waitFor(() -> text(root(page)).contains("到站时间 08:01")));
        ListView first = stations(page, 0);
        first.performItemClick(row(first, 2), 2, 0);
        assertTrue(waitFor(() -> popup(page).contains("苏B-10001")));

        // From here the arrivals answer holds no buses.
        server.route("bus/station_info_common", (s, p) -> new com.alibaba.fastjson.JSONObject()
                .fluentPut("message", "").fluentPut("result", new com.alibaba.fastjson.JSONArray()));
        // Row 3, 市民中心, gets that empty answer. The popup shows but stays blank instead of keeping
        // 人民广场's bus.
        first.performItemClick(row(first, 3), 3, 0);
        View pop = page.findViewById(R.id.bus_line_detail_pop);
        assertTrue(waitFor(() -> pop.getVisibility() == View.VISIBLE && text(pop).trim().isEmpty()));
        // The regex removes the first-and-last-bus line, leaving only the station names.
        assertEquals("火车站\n人民广场\n市民中心", text(first).replaceAll("首末班车：.*\n", ""));
    }

    @Test
    public void favouritesTheLineAndDrawsItOnTheMap() throws Exception {
        startServer(DATA);
        RealTimeBusLineDetailListActivity page = openPage(RealTimeBusLineDetailListActivity.class,
                "routeid", "1", "stationname", "1路");
        assertTrue(waitFor(() -> text(root(page)).contains("到站时间 08:01")));
        // Action bar menu 2 saves the line. The stored favourite keeps the route id and the
        // service hours as its brief.
        find(root(page), HogeActionBar.class).getMenu(2).performClick();
        assertEquals("收藏成功", lastToast());
        List<BusFavorRouteBean> favourites = Util.getFinalDb().findAll(BusFavorRouteBean.class);
        assertEquals("1", favourites.get(0).getRouteid());
        assertEquals("06:00-22:00", favourites.get(0).getBrief());

        page.findViewById(R.id.bus_line_detail_footer_center).performClick();
        RealTimeBusLineDetailMapActivity map = openStarted(page, RealTimeBusLineDetailMapActivity.class);
        com.baidu.mapapi.map.BaiduMap baiduMap = find(root(map), com.baidu.mapapi.map.MapView.class).getMap();
        Screen.settle(500);
        List<Marker> markers = new ArrayList<>();
        int lines = 0;
        for (Overlay o : baiduMap.getOverlays()) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            } else if (o instanceof Polyline) {
                lines++;
            }
        }
        // Three markers and one polyline are expected. After the second marker is tapped it
        // carries the my-location icon and the first marker carries the bus icon.
        assertEquals(3, markers.size());
        assertEquals(1, lines);
        assertEquals("人民广场", markers.get(1).getTitle());
        baiduMap.performMarkerClick(markers.get(1));
        assertTrue(waitFor(() -> text(find(root(map), com.baidu.mapapi.map.MapView.class)).contains("人民广场")));
        assertEquals(R.drawable.realtimebus_map_mark_myloc_2x, markers.get(1).getIcon().getResourceId());
        assertEquals(R.drawable.realtimebus_map_mark_bus_2x, markers.get(0).getIcon().getResourceId());
    }

    @Test
    public void theMapKeepsEachStationWhoseCoordinatesAreMissing() throws Exception {
        startServer(DATA);
        // Latitude is cleared on the first and the last station. The map is still expected to draw
        // all three markers, each at 31.58.
        server.list("bus/stations").getJSONObject(0).put("lat", ""); // 火车站, the first of 101
        server.list("bus/stations").getJSONObject(2).put("lat", ""); // 市民中心, its last
        RealTimeBusLineDetailListActivity page = openPage(RealTimeBusLineDetailListActivity.class,
                "routeid", "1", "stationname", "1路");
        assertTrue(waitFor(() -> text(root(page)).contains("到站时间 08:01")));
        page.findViewById(R.id.bus_line_detail_footer_center).performClick();
        RealTimeBusLineDetailMapActivity map = openStarted(page, RealTimeBusLineDetailMapActivity.class);
        Screen.settle(500);
        List<String> titles = new ArrayList<>();
        for (Overlay o : find(root(map), com.baidu.mapapi.map.MapView.class).getMap().getOverlays()) {
            if (o instanceof Marker) {
                titles.add(((Marker) o).getTitle() + " " + ((Marker) o).getPosition().latitude);
            }
        }
        assertEquals(List.of("火车站 31.58", "人民广场 31.58", "市民中心 31.58"), titles);
    }

    @Test
    public void theMapOpensWhenNoArrivalHasBeenHad() throws Exception {
        startServer(DATA);
        // Every arrivals request now throws, so the page shows the network failure toast.
        server.route("bus/station_info_common", (s, p) -> {
            throw new IllegalStateException("arrivals down");
        });
        RealTimeBusLineDetailListActivity page = openPage(RealTimeBusLineDetailListActivity.class,
                "routeid", "1", "stationname", "1路");
        assertTrue(waitFor(() -> "网络请求失败".equals(lastToast())));
        page.findViewById(R.id.bus_line_detail_footer_center).performClick();
        RealTimeBusLineDetailMapActivity map = openStarted(page, RealTimeBusLineDetailMapActivity.class);
        Screen.settle(500);
        // With no arrivals received, the map still opens with four overlays.
        assertEquals(4, find(root(map), com.baidu.mapapi.map.MapView.class).getMap().getOverlays().size());
    }

    @Test
    public void withoutALineThePageClosesAndANetworkErrorTells() throws Exception {
        startServer(DATA);
        // Without a routeid the page finishes at once and shows the load failure toast.
        RealTimeBusLineDetailListActivity none = openPage(RealTimeBusLineDetailListActivity.class, "stationname", "1路");
        assertTrue(none.isFinishing());
        assertEquals("加载失败", lastToast());

        // With the server stopped, a page opened with a valid line gets the network failure toast.
        server.stop();
        server = null;
        openPage(RealTimeBusLineDetailListActivity.class, "routeid", "1", "stationname", "1路");
        assertTrue(waitFor(() -> "网络请求失败".equals(lastToast())));
    }
}
