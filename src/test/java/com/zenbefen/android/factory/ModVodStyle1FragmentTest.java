/*
 * Tests the vod module's main fragment hosted in ModuleActivity against the stub server. The
 * slider header is built from the "vod/column" answer and the column list from "vod/ccolumn".
 * Tests wait for the last list entry, "Travel", to know both answers are drawn. They then drive
 * the header arrows, slider items, list cells, pull to refresh and the failure view, checking
 * toasts and the intents those taps start. server.list returns the live list the stub answers
 * from, so changing it between requests changes the next answer.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Shadows;

public class ModVodStyle1FragmentTest extends AppTestCase {
    /**
     * Two header columns, the second marked as audio. The asserts expect the content_update_time
     * of 1714521600 to show as "2024-05-01" in the list and as "05月01日" in the slider.
     */
    private static final String COLUMNS = "\"vod/column\":["
            + "{\"id\":\"1\",\"name\":\"City films\",\"content_update_time\":\"1714521600\",\"is_audio\":\"0\",\"module_id\":\"\"},"
            + "{\"id\":\"2\",\"name\":\"Night radio\",\"is_audio\":\"1\",\"module_id\":\"\"}]";
    /**
     * Four list columns. The first repeats column 1, so the update date appears in the list as
     * well as in the slider.
     */
    private static final String CCOLUMNS = "\"vod/ccolumn\":["
            + "{\"id\":\"1\",\"name\":\"City films\",\"is_audio\":\"0\",\"content_update_time\":\"1714521600\"},"
            + "{\"id\":\"3\",\"name\":\"Sports\",\"is_audio\":\"0\"},{\"id\":\"4\",\"name\":\"Food\",\"is_audio\":\"0\"},"
            + "{\"id\":\"5\",\"name\":\"Travel\",\"is_audio\":\"0\"}]";

    /**
     * Generic depth-first search that returns the first view of the given type, or null when there
     * is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheSliderAndTheColumnsAndOpensAColumn() throws Exception {
        startServer("{" + COLUMNS + "," + CCOLUMNS + "}");
        ModuleActivity activity = openModule("vod");
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root).contains("Travel")));
        String shown = text(root);
        assertTrue(shown, shown.contains("Sports") && shown.contains("Food") && shown.contains("更新至2024-05-01"));
        SliderImageViewBase slider = find(root, SliderImageViewBase.class);
        // One slider item for each "vod/column" entry.
        assertEquals(2, slider.getCount());
        assertTrue(text(slider), text(slider).contains("《City films》更新至05月01日"));

        // The right header button steps the slider forward. The wait's result is ignored and the
        // position is asserted afterwards, so a failure reports the position itself.
        activity.findViewById(R.id.vod_header_right_btn).performClick();
        waitFor(() -> slider.getCurrentPos() == 1);
        assertEquals(1, slider.getCurrentPos());
        // Item 1 is the audio column and gives the go_no_page toast, while item 0 opens the detail
        // screen for column "1".
        slider.getItem(1).getImageView().performClick();
        assertEquals(activity.getString(R.string.go_no_page), lastToast());
        slider.getItem(0).getImageView().performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModVodStyle1Detail1Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));

        // The second cell of the first row is Sports. Its intent carries sign, id and name, the
        // extras the detail screen's test builds by hand.
        activity.findViewById(R.id.vodstyl1_list_item_layout02).performClick();
        opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModVodStyle1Detail1Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("vod", opened.getStringExtra("sign"));
        assertEquals("3", opened.getStringExtra("id"));
        assertEquals("Sports", opened.getStringExtra("name"));
    }

    @Test
    public void pullToRefreshShowsTheColumnsAnew() throws Exception {
        startServer("{\"vod/column\":[]," + CCOLUMNS + "}");
        ModuleActivity activity = openModule("vod");
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root).contains("Travel")));
        // The added entry is only seen by the next request, which the refresh sends.
        server.list("vod/ccolumn").add(JSON.parseObject("{\"id\":\"6\",\"name\":\"Music\",\"is_audio\":\"0\"}"));
        find(root, XListView.class).startRefresh();
        // Straight after startRefresh the list's header shows the refreshing text.
        assertTrue(text(find(root, XListView.class)).startsWith("正在刷新…"));
        // The last row, one cell before, now shows both of its cells.
        assertTrue(waitFor(() -> text(root).contains("Travel") && text(root).contains("Music")));
        // Splitting with limit -1 gives one more part than there are matches, for example "a
        // Sports b" gives 2 parts and so 1 match. Exactly one Sports means the refresh replaced
        // the rows instead of appending them.
        assertEquals(1, text(root).split("Sports", -1).length - 1);
    }

    @Test
    public void anEmptyAnswerLeavesTheColumnsShown() throws Exception {
        startServer("{" + COLUMNS + "," + CCOLUMNS + "}");
        ModuleActivity activity = openModule("vod");
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root).contains("Travel")));
        // Clearing the list makes the refresh answer empty. The test then checks that the columns
        // already drawn are kept.
        server.list("vod/ccolumn").clear();
        XListView list = find(root, XListView.class);
        list.startRefresh();
        assertTrue(waitFor(() -> !list.isRefreshing()));
        assertTrue(text(root).contains("Travel"));
    }

    @Test
    public void anEmptyColumnShowsTheEmptyTextAndNoRow() throws Exception {
        startServer("{\"vod/column\":[],\"vod/ccolumn\":[]}");
        ModuleActivity activity = openModule("vod");
        assertTrue(waitFor(() -> text(activity.getWindow().getDecorView()).contains("暂无数据")));
        // With both answers empty, no row is inflated, so the row's cell id cannot be found.
        assertEquals(null, activity.findViewById(R.id.vodstyl1_list_item_layout01));
    }

    @Test
    public void aNetworkErrorShowsTheFailureViewWhichRetries() throws Exception {
        // "{}" holds no entry for either path, and the test expects the load to fail and show the
        // failure view.
        startServer("{}");
        ModuleActivity activity = openModule("vod");
        View failure = activity.findViewById(R.id.loading_failure_layout);
        assertTrue(waitFor(() -> failure.getVisibility() == View.VISIBLE));
        assertTrue(text(failure).contains("点击重试"));
        // With no header the arrows have nothing to step through.
        activity.findViewById(R.id.vod_header_right_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Cutting the string at the first '[' drops its key, so parseArray gets the bare array.
        // Tapping the failure view then retries and hides it.
        server.list("vod/column").addAll(JSON.parseArray(COLUMNS.substring(COLUMNS.indexOf('['))));
        server.list("vod/ccolumn").addAll(JSON.parseArray(CCOLUMNS.substring(CCOLUMNS.indexOf('['))));
        failure.performClick();
        assertTrue(waitFor(() -> text(activity.getWindow().getDecorView()).contains("Travel")));
        assertEquals(View.GONE, failure.getVisibility());
    }
}
