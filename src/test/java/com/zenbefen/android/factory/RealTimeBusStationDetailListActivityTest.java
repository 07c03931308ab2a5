/*
 * Opens station pages directly with a station name and the comma-joined ids "s2,s4" of two
 * same-named stations, served by the fake server from DATA. The tests check the lines that stop
 * there with their next bus, opening a line, the filter that narrows the page to one station, and
 * the favourite record. One test edits the served data through server.list before any page opens,
 * then repeats the same steps on RealTimeBusStationDetailListActivity and
 * RealTimeBusDetailListActivity.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.Util;

import org.junit.Test;
import org.robolectric.Shadows;

/** A station's page, and the page of the stations sharing a name with its filter. */
public class RealTimeBusStationDetailListActivityTest extends BusTestCase {

    @Test
    public void showsTheLinesThatStopThereWithTheirNextBusAndOpensOne() throws Exception {
        startServer(DATA);
        RealTimeBusStationDetailListActivity page = openPage(RealTimeBusStationDetailListActivity.class,
                "stationname", "人民广场", "stationid", "s2,s4");
        ListView lines = page.findViewById(R.id.list_view);
        // Arrivals arrive after the lines, so the wait is on the arrival text.
        assertTrue(waitFor(() -> text(lines).contains("最近一班车距离 1站,1.1公里")));
        String shown = text(root(page));
        // The two ids give the count of same-named stations.
        assertTrue(shown, shown.contains("共有 2 个同名站点"));
        // A row reads line number, route ends, first and last bus from the first stop, then the
        // next bus.
        assertTrue(shown, shown.contains("1\n火车站 - 市民中心\n首末班车：火车站06:00-22:00\n最近一班车距离 1站,1.1公里"));
        assertTrue(shown, shown.contains("2\n体育馆 - 市民中心"));

        lines.performItemClick(row(lines, 2), 2, 0);
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RealTimeBusLineDetailListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("routeid"));
        // The stationname extra carries the line's name, not the station's.
        assertEquals("1路", opened.getStringExtra("stationname"));
    }

    @Test
    public void filtersTheSameNamedStationsAndFavouritesThem() throws Exception {
        startServer(DATA);
        RealTimeBusDetailListActivity page = openPage(RealTimeBusDetailListActivity.class,
                "stationname", "人民广场", "stationid", "s2,s4");
        ListView lines = page.findViewById(R.id.list_view);
        ListView filter = page.findViewById(R.id.bus_station_filter_list);
        assertTrue(waitFor(() -> text(lines).contains("体育馆 - 市民中心")));
        page.findViewById(R.id.bus_station_filter_btn).performClick();
        // The filter fills asynchronously with one entry per station id.
        assertTrue(waitFor(() -> filter.getChildCount() == 2));
        // The first station is served by 1路 only, the second by 1路 and 2路.
        assertEquals("人民广场\n1路\n人民广场\n1路、2路", text(filter));

        // Choosing the first station drops 2路's 体育馆 route from the list and hides the filter.
        filter.performItemClick(filter.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> !text(lines).contains("体育馆")));
        assertEquals(View.GONE, filter.getVisibility());
        assertTrue(text(lines).contains("火车站 - 市民中心"));

        // The third menu item is the favourite button: the record keeps the full id list and the
        // line names of the second station, even after the filter picked the first.
        find(root(page), HogeActionBar.class).getMenu(2).performClick();
        BusFavorStationBean favourite = Util.getFinalDb().findAll(BusFavorStationBean.class).get(0);
        assertEquals("s2,s4", favourite.getStationid());
        assertEquals("1路、2路", favourite.getBrief());
    }

    @Test
    public void aFilteredStationShowsTheArrivalsOfItsOwnLines() throws Exception {
        startServer(DATA);
        // 1路 comes back by way of 市民中心 and 火车站 only: 2路 alone stops at s4.
        server.list("bus/lines").getJSONObject(0).getJSONArray("segments").getJSONObject(1)
                .getJSONArray("stations").remove("s4");
        for (Class<? extends android.app.Activity> type
                : java.util.List.of(RealTimeBusStationDetailListActivity.class, RealTimeBusDetailListActivity.class)) {
            // The same steps for each class, so both must keep arrivals tied to their own lines.
            android.app.Activity page = openPage(type, "stationname", "人民广场", "stationid", "s2,s4");
            ListView lines = page.findViewById(R.id.list_view);
            ListView filter = page.findViewById(R.id.bus_station_filter_list);
            // Before filtering, 1路's arrival and 2路's missing vehicle are both shown.
            assertTrue(waitFor(() -> text(lines).contains("1站,1.1公里") && text(lines).contains("暂无车辆信息")));
            page.findViewById(R.id.bus_station_filter_btn).performClick();
            assertTrue(waitFor(() -> filter.getChildCount() == 2));
            // The second entry is s4, where only 2路 stops after the edit.
            filter.performItemClick(filter.getChildAt(1), 1, 0);
            assertTrue(waitFor(() -> !text(lines).contains("火车站 - 市民中心")));
            // The remaining row must show 2路's own "no vehicle", not the arrival of the row that
            // stood there before; the class name is the failure message.
            assertTrue(type.getSimpleName(), waitFor(() -> text(lines).endsWith("体育馆 - 市民中心\n首末班车：体育馆07:00-21:00\n暂无车辆信息")));
        }
    }

    @Test
    public void aStationNoLineStopsAtClosesThePage() throws Exception {
        startServer(DATA);
        RealTimeBusStationDetailListActivity page = openPage(RealTimeBusStationDetailListActivity.class,
                "stationname", "无名", "stationid", "s9");
        assertTrue(waitFor(page::isFinishing));
        assertEquals("无线路信息", lastToast());
    }
}
