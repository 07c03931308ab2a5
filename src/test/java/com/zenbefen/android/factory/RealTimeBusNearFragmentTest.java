/*
 * Drives the bus module's nearby tab end to end against the fake data server that each test starts
 * with DATA. A test sets or withholds the device position, opens the module, waits for the list
 * text to settle, then clicks rows, buttons or the map. It checks the rendered text, the extras of
 * the intent that opens a line, the favourite written to the local database, and how the tab and
 * the nearby-station page handle a failed location, a place far from every station and a stopped
 * server. The search.places property feeds the map's suggestions in one test and is cleared after
 * every test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

/** The nearby tab, the map page that picks a place, and the page of the stations near it. */
public class RealTimeBusNearFragmentTest extends BusTestCase {

    /**
     * Looks the fragment up through tab on every call, so each assertion reads the view attached
     * at that moment.
     */
    private static View nearPage(ModuleActivity activity) {
        return tab(activity, RealTimeBusNearFragment.class).getView();
    }

    @Test
    public void showsTheLinesAroundTheUserAndOpensOne() throws Exception {
        startServer(DATA);
        placeDeviceAt("31.58", "120.30");
        ModuleActivity activity = openBus().get();
        ListView lines = nearPage(activity).findViewById(R.id.list_view);
        // Two rows joined by newlines, both at 人民广场 heading to 市民中心: 1路 with a bus one stop and
        // 1.1 km away, and 2路 with no vehicle.
        String both = "1路\n开往 市民中心\n离我最近站 人民广场\n最近一班车距离 1站,1.1公里\n2路\n开往 市民中心\n离我最近站 人民广场\n暂无车辆信息";
        // The rendered list text is the failure message, so a mismatch shows what was actually
        // drawn.
        assertTrue(text(lines), waitFor(() -> text(lines).equals(both)));
        // The position placed as "31.58","120.30" is printed with six decimals.
        assertTrue(text(nearPage(activity)).contains("位置 31.580000,120.300000"));

        // Position 2 reaches the 1路 row, the first row shown, whose intent below carries routeid
        // 1.
        View row = row(lines, 2);
        // Reversing changes the destination at once, but the arrivals come later, so only the
        // second check waits.
        row.findViewById(R.id.bus_item_reverse_btn).performClick();
        assertTrue(text(row).contains("开往 火车站"));
        assertTrue(waitFor(() -> text(row).contains("暂无车辆信息")));
        row.findViewById(R.id.bus_item_favor_btn).performClick();
        // Favouriting stores the line of the row, so the first stored route id is "1".
        assertEquals("1", Util.getFinalDb().findAll(BusFavorRouteBean.class).get(0).getRouteid());

        // The row is opened while reversed, so segment 102 and station_flag 2 belong to the
        // reversed direction, and the nearest station goes with them.
        lines.performItemClick(row, 2, 0);
        // Reads the intent without launching it; the detail page is built from it further down.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("routeid"));
        assertEquals("102", opened.getStringExtra("segmentid"));
        assertEquals("2", opened.getStringExtra("station_flag"));
        assertEquals("人民广场", opened.getStringExtra("near_station"));
        // Back to the first direction, with its own arrivals.
        row.findViewById(R.id.bus_item_reverse_btn).performClick();
        assertTrue(text(row), text(row).contains("开往 市民中心\n离我最近站 人民广场\n最近一班车距离 1站,1.1公里"));
        // Built from the captured intent, the detail page opens on the reversed direction, which
        // has no vehicles.
        RealTimeBusLineDetailListActivity line = org.robolectric.Robolectric
                .buildActivity(RealTimeBusLineDetailListActivity.class, opened).setup().get();
        assertTrue(waitFor(() -> text(line.findViewById(R.id.bus_line_detail_pop)).contains("暂无车辆信息")));

        nearPage(activity).findViewById(R.id.bus_select_location_btn).performClick();
        // 120.31 is a place slightly east of the device position, so the list reloads with other
        // nearest stations.
        pickOnMap(openStarted(activity, RealTimeBusNearMapActivity.class), 31.58, 120.31);
        // The new place's rows show their own arrivals, not those of the rows in their places before.
        String picked = "2路\n开往 市民中心\n离我最近站 体育馆\n暂无车辆信息\n1路\n开往 市民中心\n离我最近站 人民广场\n最近一班车距离 1站,1.1公里";
        assertTrue(text(lines), waitFor(() -> text(lines).equals(picked)));

        // A refresh that fails keeps the list that was shown.
        server.stop();
        // The cast exposes startRefresh and isRefreshing; the wait lets the failed refresh end
        // before visibility is checked.
        XListView list = (XListView) lines;
        list.startRefresh();
        assertTrue(waitFor(() -> !list.isRefreshing()));
        assertEquals(View.VISIBLE, lines.getVisibility());
    }

    @Test
    public void withoutAPlaceTheTabSaysSoAndAPlacePickedOnTheMapGivesItsLines() throws Exception {
        startServer(DATA);
        // No position is placed before opening, so locating fails, which brings the toast and the
        // failure layout.
        ModuleActivity activity = openBus().get();
        assertTrue(waitFor(() -> "定位失败".equals(lastToast())));
        assertEquals(View.VISIBLE, nearPage(activity).findViewById(R.id.near_location_failed_layout).getVisibility());

        nearPage(activity).findViewById(R.id.bus_select_location_btn).performClick();
        RealTimeBusNearMapActivity map = openStarted(activity, RealTimeBusNearMapActivity.class);
        // 31.5802,120.3002 is next to the earlier device position, so the same lines come back;
        // picking also finishes the map page.
        pickOnMap(map, 31.5802, 120.3002);
        assertTrue(map.isFinishing());
        ListView lines = nearPage(activity).findViewById(R.id.list_view);
        assertTrue(waitFor(() -> text(lines).contains("1路\n开往 市民中心")));
        // Only three decimals are checked, since the picked value carries more digits than the
        // device position did.
        assertTrue(text(nearPage(activity)).contains("位置 31.580"));
    }

    @Test
    public void farFromEveryStationTheListIsEmpty() throws Exception {
        startServer(DATA);
        // A position far from every station in DATA.
        placeDeviceAt("32.06", "118.80");
        ModuleActivity activity = openBus().get();
        ListView lines = nearPage(activity).findViewById(R.id.list_view);
        assertTrue(waitFor(() -> lines.getVisibility() == View.VISIBLE));
        // Header and footer views are subtracted, so zero means no data row at all.
        assertEquals(0, lines.getAdapter().getCount() - lines.getHeaderViewsCount() - lines.getFooterViewsCount());

        // The page of the stations near a place says so too, and offers to try again.
        RealTimeBusNearStationActivity near = openPage(RealTimeBusNearStationActivity.class, "lat", "32.06", "lng", "118.80");
        assertTrue(waitFor(() -> near.findViewById(R.id.loading_failure_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, near.findViewById(R.id.request_layout).getVisibility());
        // The failure layout replaces the request layout, and the empty answer is also reported by
        // a toast.
        assertEquals("暂无数据", lastToast());
    }

    @Test
    public void listsTheStationsNearAPickedPlaceAndOpensOne() throws Exception {
        // Renames 2路 to 机场线 in the served data, so the station rows list the new name.
        startServer(DATA.replace("\"routename\":\"2路\"", "\"routename\":\"机场线\""));
        RealTimeBusNearMapActivity map = openPage(RealTimeBusNearMapActivity.class, "type", "station");
        // With type "station" the map's list button only answers with a toast.
        map.findViewById(R.id.near_map_to_list_btn).performClick();
        assertEquals("暂不支持打开该页面", lastToast());
        pickOnMap(map, 31.5802, 120.3002);
        RealTimeBusNearStationActivity near = openStarted(map, RealTimeBusNearStationActivity.class);
        ListView stations = near.findViewById(R.id.bus_near_station_list);
        assertTrue(waitFor(() -> text(stations).contains("人民广场")));
        // Two stations share the name 人民广场; the second is served by two lines, joined by "、".
        assertEquals("人民广场\n1 \n人民广场\n1 、机场线 ", text(stations));

        // Position 3 is the second 人民广场 station, the one also served by 机场线.
        stations.performItemClick(row(stations, 3), 3, 0);
        RealTimeBusStationDetailListActivity station = openStarted(near, RealTimeBusStationDetailListActivity.class);
        assertTrue(waitFor(() -> text(root(station)).contains("体育馆 - 市民中心")));
    }

    @Test
    public void typingOnTheMapSuggestsThePlacesOfTheWholeText() throws Exception {
        // Read as the places the map search can suggest.
        System.setProperty("search.places", "人民广场,人民医院,体育馆");
        startServer(DATA);
        RealTimeBusNearMapActivity map = openPage(RealTimeBusNearMapActivity.class, "type", "station");
        EditText input = map.findViewById(R.id.near_map_input);
        ListView found = map.findViewById(R.id.near_map_list);
        input.setText("人民");
        // "人民" matches two places; adding "广" must leave one, so the list follows the full current
        // text and not an earlier query.
        assertTrue(waitFor(() -> text(found).equals("人民广场\n人民医院")));
        input.setText("人民广");
        assertTrue(text(found), waitFor(() -> text(found).equals("人民广场")));
    }

    @After
    public void forgetPlaces() {
        // Cleared so that later tests see no suggested places.
        System.clearProperty("search.places");
    }
}
