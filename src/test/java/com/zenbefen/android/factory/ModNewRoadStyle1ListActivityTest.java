/*
 * Tests for the road list activity, reached from the module's road_condition_turn button or
 * started directly, with one tab per report type. pager finds the RoadTypeTwoDataList under the
 * decor view, and rows reads one tab's adapter count. Those lists exist only once loading is done,
 * so the tests poll with waitTicking. The cases are paging, tab switching, pull refresh, cached
 * pages read from the local DB under ConfigureUtils urls, an empty type, and an error reply.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.SORTS;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.report;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.store;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.viewWithText;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.viewstyle.RoadTypeTwoDataList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The road list: a tab per report type, each list paging through its reports. */
public class ModNewRoadStyle1ListActivityTest extends AppTestCase {

    /**
     * The loop tests instanceof ViewGroup before each cast, so a leaf that is not the list returns
     * null.
     */
    private static RoadTypeTwoDataList pager(View view) {
        if (view instanceof RoadTypeTwoDataList) {
            return (RoadTypeTwoDataList) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RoadTypeTwoDataList found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row count of the list of tab i, -1 before the lists are built. */
    private static int rows(View root, int i) {
        RoadTypeTwoDataList pager = pager(root);
        // The result is -1 while there is no pager or tab 0 has no list. Once tab 0 exists, a tab
        // i that is not built yet would throw rather than return -1.
        return pager == null || pager.getSubView(0) == null ? -1 : pager.getSubView(i).getAdapter().getCount();
    }

    private ModNewRoadStyle1ListActivity openList() {
        ModuleActivity module = openModule("road");
        module.findViewById(R.id.road_condition_turn).performClick();
        return openStarted(module, ModNewRoadStyle1ListActivity.class);
    }

    @Test
    public void eachTypesTabPagesThroughItsReportsAndRefreshes() throws Exception {
        StringBuilder more = new StringBuilder();
        // i runs from 10 to 20, giving 11 extra type-1 reports. With report 3 that makes 12 type-1
        // reports.
        for (int i = 10; i < 21; i++) {
            more.append(",").append(report(String.valueOf(i), "1", "慢行" + i, "路口" + i, "30.1", "8"));
        }
        // substring(1) drops the leading comma, and the trailing comma joins the new reports in
        // front of the existing ones.
        startServer(store("").replace("\"road/list\":[", "\"road/list\":[" + more.substring(1) + ","));
        ModNewRoadStyle1ListActivity activity = openList();
        View root = activity.getWindow().getDecorView();
        // The first page of type 1 shows 10 rows out of 12.
        assertTrue(waitTicking(() -> rows(root, 0) == 10));
        ListViewLayout jams = pager(root).getSubView(0);
        // Rows read "address ——type", and 事故 is the second tab's title.
        assertTrue(text(root), text(root).contains("路口10 ——拥堵") && text(root).contains("事故"));
        assertTrue(jams.getListView().isPullLoadEnable());

        // Loading more fetches the last 2. After that, pull-load is disabled because nothing is
        // left.
        jams.getListView().startLoadMore();
        assertTrue(waitFor(() -> jams.getAdapter().getCount() == 12));
        assertFalse(jams.getListView().isPullLoadEnable());

        ((View) viewWithText(root, "事故").getParent()).performClick();
        // Type 2 holds only report 4.
        assertTrue(waitTicking(() -> rows(root, 1) == 1));
        assertTrue(text(pager(root).getSubView(1)).contains("中山路 ——事故"));

        // Inserting at index 0 puts the new type-2 report first in the server list, so a refresh
        // of tab 1 returns 2 rows.
        server.list("road/list").add(0, JSON.parseObject(report("30", "2", "护栏坏了", "解放路", "30.3", "8")));
        pager(root).getSubView(1).getListView().startRefresh();
        assertTrue(waitFor(() -> rows(root, 1) == 2));
        assertTrue(text(pager(root).getSubView(1)).contains("解放路 ——事故"));

        pager(root).getSubView(1).getListView().getChildAt(2).performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModNewRoadStyle1DetaillActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theCachedTabsAndPageShowFirstAndStayWhenTheNetworkFails() throws Exception {
        // No server is started. The type list is cached under the road_sort url, and type 1's
        // first page under the road url plus "&sort_id=1&offset=0".
        System.setProperty("api.host", "http://127.0.0.1:9/");
        Map<String, String> api = ConfigureUtils.toMap(ConfigureUtils.getModuleData("road").get("api"));
        Util.save(Util.getFinalDb(), DBListBean.class, SORTS, ConfigureUtils.getUrl(api, "road_sort"));
        Util.save(Util.getFinalDb(), DBListBean.class, "[" + report("3", "1", "二环堵了", "二环路", "30.1", "7") + "]",
                ConfigureUtils.getUrl(api, "road") + "&sort_id=1&offset=0");
        ModNewRoadStyle1ListActivity activity = Robolectric.buildActivity(ModNewRoadStyle1ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModNewRoadStyle1ListActivity.class).putExtra("sign", "road")).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitTicking(() -> text(root).contains("二环路 ——拥堵")));
        assertTrue(text(root).contains("事故"));
        // The result is ignored on purpose: the ticking gives the failed request time to finish
        // before the assertion that the cached list is still shown.
        waitTicking(() -> pager(root).getSubView(0).getListView().getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, pager(root).getSubView(0).getListView().getVisibility());
    }

    @Test
    public void aTypeWithoutReportsShowsTheEmptyView() throws Exception {
        // Types exist but the list is empty, so every tab gets the empty view and a toast.
        startServer("{\"road/sort\":" + SORTS + ",\"road/list\":[]}");
        ModNewRoadStyle1ListActivity activity = openList();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitTicking(() -> text(root).contains("暂无数据")));
        assertEquals("没有更多数据了", lastToast());
    }

    @Test
    public void aRefreshAnsweredWithAnErrorKeepsTheRowsAndTheCachedPage() throws Exception {
        startServer(store(""));
        ModNewRoadStyle1ListActivity activity = openList();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitTicking(() -> rows(root, 0) == 1));
        // From now on every road/list call returns an ErrorCode/ErrorText pair instead of reports.
        server.route("road/list", (s, p) -> Map.of("ErrorCode", "busy", "ErrorText", "服务器忙"));
        pager(root).getSubView(0).getListView().startRefresh();
        com.zenbefen.host.Screen.settle(1000);
        assertEquals(1, rows(root, 0));
        // This is the same cache key the first page was stored under; the error reply must not
        // overwrite it.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("road").get("api")), "road") + "&sort_id=1&offset=0";
        assertTrue(Util.find(Util.getFinalDb(), DBListBean.class, url).getData().contains("二环路"));
    }
}
