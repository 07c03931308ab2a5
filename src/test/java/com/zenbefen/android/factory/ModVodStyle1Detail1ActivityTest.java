/*
 * Exercises the vod column detail screen against the stub server that the base class starts. Each
 * test seeds the "vod/vod" and "vod/column" answers and opens the screen through the same Go2Util
 * route the vod module uses. It then finds the XListView in the view tree and reads the list's
 * adapter. Paging is driven by calling startLoadMore and waiting on the adapter's size. The server
 * has to be started before the screen is opened, because the first request is sent while the
 * activity is being set up.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

public class ModVodStyle1Detail1ActivityTest extends AppTestCase {

    /** The store with n videos of column 1 (Video 1..n) and one of column 3. */
    private String videos(int n) {
        // Builds n videos with ids "1".."n" in column "1", plus video 99 in column "3", so a test
        // can check that the screen keeps only its own column. The day is i % 9 + 1 so it stays
        // one digit: i = 9 gives "2024-05-01" and i = 17 gives "2024-05-09".
        JSONArray list = new JSONArray();
        for (int i = 1; i <= n; i++) {
            list.add(new JSONObject().fluentPut("id", "" + i).fluentPut("column_id", "1").fluentPut("title", "Video " + i)
                    .fluentPut("publish_time", "2024-05-0" + (i % 9 + 1)));
        }
        list.add(new JSONObject().fluentPut("id", "99").fluentPut("column_id", "3").fluentPut("title", "Other column"));
        // The keys are the request paths the stub server answers. Column 1 is named "City films",
        // which is where the no-name test gets its title.
        return "{\"vod/vod\":" + list + ",\"vod/column\":[{\"id\":\"1\",\"name\":\"City films\"}]}";
    }

    /** Opened as Go2Util opens a column from the vod module. */
    private ModVodStyle1Detail1Activity open(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "1");
        // With a null name the route carries no "name" extra, so the screen must take its title
        // from the "vod/column" answer.
        if (name != null) {
            map.put("name", name);
        }
        // goTo only starts an intent, so the intent is taken back from the shadow application and
        // given to Robolectric. The activity then gets the same extras the real route gives, and
        // setup() drives it through to resume.
        Go2Util.goTo(RuntimeEnvironment.getApplication(), Go2Util.join("vod", "ModVodStyle1Detail1", map), "", "", null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ModVodStyle1Detail1Activity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree that returns the first XListView it meets, or null if
     * there is none. For a view that is not a ViewGroup the loop condition fails at once.
     */
    private static XListView list(View root) {
        if (root instanceof XListView) {
            return (XListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            XListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheColumnsVideosThreeToARowPageByPage() throws Exception {
        startServer(videos(17));
        ModVodStyle1Detail1Activity activity = open("City films");
        View root = activity.getWindow().getDecorView();
        XListView list = list(root);
        // Load more is switched on once the first page has come in, so this wait marks the first
        // answer.
        assertTrue(waitFor(list::isPullLoadEnable));
        // Of 17 videos the first page holds 15. Fifteen videos at three to a row make the 5 rows
        // that the adapter's getCount reports.
        assertEquals(15, countVideos(list));
        assertEquals(5, ((ListViewLayout) list.getParent()).getAdapter().getCount());
        String shown = text(root);
        assertTrue(shown, shown.contains("City films") && shown.contains("Video 1") && shown.contains("Video 3"));

        // The second page brings the last 2 videos, 15 + 2 = 17. Because that page is short, load
        // more is switched off.
        list.startLoadMore();
        assertTrue(waitFor(() -> countVideos(list) == 17));
        assertFalse("the last page turns load more off", list.isPullLoadEnable());
        // Video 99 belongs to column 3 and must never appear.
        assertFalse(text(root).contains("Other column"));

        // Tapping a video cell ends in the go_no_page toast rather than opening a page.
        activity.findViewById(R.id.vodstyle1_item_layout02).performClick();
        assertEquals(activity.getString(R.string.go_no_page), lastToast());
    }

    /** The videos held: the rows show them three to a row. */
    private static int countVideos(XListView list) {
        // getSize counts videos, while the adapter's getCount counts rows of three.
        return ((ListViewLayout) list.getParent()).getAdapter().getSize();
    }

    @Test
    public void withoutANameTheTitleComesFromTheColumn() throws Exception {
        startServer(videos(2));
        ModVodStyle1Detail1Activity activity = open(null);
        assertTrue(waitFor(() -> text(activity.getWindow().getDecorView()).contains("City films")
                && text(activity.getWindow().getDecorView()).contains("Video 2")));
    }

    @Test
    public void aFullLastPageEndsWithNoMoreData() throws Exception {
        // Fifteen videos exactly fill the first page, so load more stays on. The second request
        // brings nothing, which gives the no_more_data toast and leaves the count at 15.
        startServer(videos(15));
        ModVodStyle1Detail1Activity activity = open("City films");
        XListView list = list(activity.getWindow().getDecorView());
        assertTrue(waitFor(list::isPullLoadEnable));
        list.startLoadMore();
        assertTrue(waitFor(() -> activity.getString(R.string.no_more_data).equals(lastToast())));
        assertEquals(15, countVideos(list));
    }

    @Test
    public void anEmptyColumnShowsNoDataAndANetworkErrorTheFailureView() throws Exception {
        // An empty "vod/vod" list shows the no_data text. Stopping the server afterwards makes the
        // next screen's request fail, which shows the failure view with its retry text.
        startServer("{\"vod/vod\":[]}");
        ModVodStyle1Detail1Activity empty = open("Empty");
        assertTrue(waitFor(() -> text(empty.getWindow().getDecorView()).contains(empty.getString(R.string.no_data))));
        server.stop();
        ModVodStyle1Detail1Activity offline = open("Offline");
        assertTrue(waitFor(() -> text(offline.getWindow().getDecorView()).contains("加载失败，点击重试")));
    }
}
