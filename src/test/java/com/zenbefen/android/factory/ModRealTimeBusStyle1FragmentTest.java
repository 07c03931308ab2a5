/*
 * Robolectric tests for the real-time bus module, run against a local test server seeded with
 * BusTestCase's DATA. They cover the tab bar built from the module's column setting, back-button
 * handling across tabs, and the line and station searches with the history each search keeps.
 * openBus returns the activity controller, so tests can pause, resume or destroy the module page
 * and watch how it reacts. openBusWithColumns rewrites the gongjiao_column attribute before the
 * module opens, to show which column entries yield tabs.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbefen.android.factory.bean.BusHistoryRouteBean;
import com.zenbefen.android.factory.bean.BusHistoryStationBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;
import com.zenbefen.server.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The bus module's tabs, and the line and station searches of two of them. */
public class ModRealTimeBusStyle1FragmentTest extends BusTestCase {

    @Test
    public void showsOneTabPerKnownTagWithThePicturesAndBackLeavesOnlyFromTheFirst() throws Exception {
        startServer(DATA);
        // The pictures come a little after the tabs are up, as over a network.
        server.route("bus/gjpic", (s, p) -> {
            Thread.sleep(300);
            return ApiServer.page(s.list("bus/gjpic"), p);
        });
        ActivityController<ModuleActivity> controller = openBus();
        ModuleActivity activity = controller.get();
        FragmentPagerView pager = find(root(activity), FragmentPagerView.class);
        // text() joins the tab titles with newlines, so this checks all five tabs and their order.
        assertEquals("附近\n线路\n站点\n换乘\n收藏", text(pager.getCompColumnBarBase()));
        assertEquals(5, pager.getViewPager().getAdapter().getCount());
        MyViewPager pictures = tab(activity, RealTimeBusLineFragment.class).getView().findViewById(R.id.bus_pager);
        assertTrue(waitFor(() -> pictures.getAdapter() != null));
        assertEquals(1, pictures.getAdapter().getCount());
        assertTrue(waitFor(() -> ((MyViewPager) tab(activity, RealTimeBusTransferFragment.class).getView()
                .findViewById(R.id.bus_pager)).getAdapter() != null));

        // Back on any tab other than the first does not finish the module; back on the first tab
        // does.
        chooseTab(activity, 1);
        assertEquals(1, pager.getViewPager().getCurrentItem());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        chooseTab(activity, 0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy(); // leaving the module closes its pages cleanly
    }

    @Test
    public void findsALineKeepsItInTheHistoryAndOpensIt() throws Exception {
        startServer(DATA);
        ActivityController<ModuleActivity> controller = openBus();
        ModuleActivity activity = controller.get();
        chooseTab(activity, 1);
        View page = tab(activity, RealTimeBusLineFragment.class).getView();
        ListView found = page.findViewById(R.id.bus_line_list);
        ((EditText) page.findViewById(R.id.bus_line_input)).setText("1");
        assertTrue(waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() > 0));
        assertEquals("1路", text(found));

        found.performItemClick(found.getChildAt(0), 0, 0);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RealTimeBusLineDetailListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("routeid"));
        // The route is written to history when the detail activity is set up, so the activity is
        // built before the database is read.
        org.robolectric.Robolectric.buildActivity(RealTimeBusLineDetailListActivity.class, opened).setup();
        assertEquals("1路", Util.getFinalDb().findAll(BusHistoryRouteBean.class).get(0).getLine());

        // A pause and resume makes the page reload and show the history section with the saved
        // line.
        controller.pause().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bus_line_history_layout).getVisibility());
        assertTrue(waitFor(() -> text(page.findViewById(R.id.bus_line_history)).contains("1路")));
    }

    @Test
    public void aLineSearchWithoutMatchShowsNothingAndANetworkErrorTells() throws Exception {
        startServer(DATA);
        ModuleActivity activity = openBus().get();
        View page = tab(activity, RealTimeBusLineFragment.class).getView();
        ((EditText) page.findViewById(R.id.bus_line_input)).setText("9");
        // There is nothing to wait for here, so a condition that never holds simply spends 500 ms.
        // The query "9" matches no line, so the result list is gone and the bottom layout shows.
        com.zenbefen.host.Screen.waitFor(() -> false, 500);
        assertEquals(View.GONE, page.findViewById(R.id.bus_line_list).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bus_line_bottom_layout).getVisibility());

        // With the server stopped, the next search fails and shows the "网络请求失败" toast.
        server.stop();
        ((EditText) page.findViewById(R.id.bus_line_input)).setText("1");
        assertTrue(waitFor(() -> "网络请求失败".equals(lastToast())));
        server = null;
    }

    @Test
    public void findsAStationByNameWithAllItsIdsAndOpensIt() throws Exception {
        startServer(DATA);
        ActivityController<ModuleActivity> controller = openBus();
        ModuleActivity activity = controller.get();
        chooseTab(activity, 2);
        View page = tab(activity, RealTimeBusStationFragment.class).getView();
        ListView found = page.findViewById(R.id.bus_station_list);
        ((EditText) page.findViewById(R.id.bus_station_input)).setText("人民");
        assertTrue(waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() > 0));
        assertEquals("人民广场", text(found));

        found.performItemClick(found.getChildAt(0), 0, 0);
        RealTimeBusStationDetailListActivity station = openStarted(activity, RealTimeBusStationDetailListActivity.class);
        assertEquals("s2,s4", station.getIntent().getStringExtra("stationid"));
        assertEquals("s2,s4", Util.getFinalDb().findAll(BusHistoryStationBean.class).get(0).getStationid());
        controller.pause().resume();
        assertTrue(waitFor(() -> text(page.findViewById(R.id.bus_station_history)).contains("人民广场")));
    }

    /** Opens the bus module with the given column setting. */
    private ModuleActivity openBusWithColumns(String columns) throws Exception {
        startServer(DATA);
        // The attrs JSON is parsed, its gongjiao_column is replaced, and it is written back as a
        // string before openBus, so the module opens with the new setting.
        JSONObject attrs = new JSONObject(ConfigureUtils.getModuleData("bus").get("attrs"));
        ConfigureUtils.getModuleData("bus").put("attrs", attrs.put("gongjiao_column", columns).toString());
        return openBus().get();
    }

    @Test
    public void aColumnEntryOfAnUnknownTagGetsNoTab() throws Exception {
        // The entry with the unknown tag "bike" is dropped, leaving only the near and line tabs.
        ModuleActivity activity = openBusWithColumns("near=附近,bike=单车,line=线路");
        FragmentPagerView pager = find(root(activity), FragmentPagerView.class);
        assertEquals("附近\n线路", text(pager.getCompColumnBarBase()));
        assertEquals(2, pager.getViewPager().getAdapter().getCount());
    }

    @Test
    public void aColumnEntryWithoutATitleLeavesNoTabs() throws Exception {
        // A single entry without "=title" leaves no tabs at all, not just one fewer: the pager
        // gets no adapter and the bar is empty.
        ModuleActivity activity = openBusWithColumns("line=线路,station");
        FragmentPagerView pager = find(root(activity), FragmentPagerView.class);
        assertNull(pager.getViewPager().getAdapter());
        assertEquals("", text(pager.getCompColumnBarBase()));
    }
}
