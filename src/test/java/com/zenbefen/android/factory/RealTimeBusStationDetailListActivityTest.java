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
        assertTrue(waitFor(() -> text(lines).contains("最近一班车距离 1站,1.1公里")));
        String shown = text(root(page));
        assertTrue(shown, shown.contains("共有 2 个同名站点"));
        assertTrue(shown, shown.contains("1\n火车站 - 市民中心\n首末班车：火车站06:00-22:00\n最近一班车距离 1站,1.1公里"));
        assertTrue(shown, shown.contains("2\n体育馆 - 市民中心"));

        lines.performItemClick(row(lines, 2), 2, 0);
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RealTimeBusLineDetailListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("routeid"));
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
        assertTrue(waitFor(() -> filter.getChildCount() == 2));
        assertEquals("人民广场\n1路\n人民广场\n1路、2路", text(filter));

        filter.performItemClick(filter.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> !text(lines).contains("体育馆")));
        assertEquals(View.GONE, filter.getVisibility());
        assertTrue(text(lines).contains("火车站 - 市民中心"));

        find(root(page), HogeActionBar.class).getMenu(2).performClick();
        BusFavorStationBean favourite = Util.getFinalDb().findAll(BusFavorStationBean.class).get(0);
        assertEquals("s2,s4", favourite.getStationid());
        assertEquals("1路、2路", favourite.getBrief());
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
