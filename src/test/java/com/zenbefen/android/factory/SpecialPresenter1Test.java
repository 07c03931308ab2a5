/*
 * Checks how SpecialPresenter1 groups a topic's contents under column headers over successive
 * loads. A fake view records each delivered list as strings: a header row as "[column]", any other
 * row as its title with "." on the last item of its group, plus the keys of the column grid. Each
 * test serves a built JSON list, makes a presenter with columns shown and the "special" module's
 * API settings, and calls load, which clears the last answer and waits for a callback. Row indexes
 * in the assertions depend on the header rows that the presenter inserts.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.vp.ISpecialView1;
import com.zenbefen.android.factory.vp.SpecialPresenter1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The topic detail's grouping of contents by column, over the server's pages. */
public class SpecialPresenter1Test extends AppTestCase {
    /**
     * Rows of the last delivered list, rebuilt on every success callback.
     */
    private final List<String> rows = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    /**
     * Which callback came last: "first", "more" or "error"; load waits for it.
     */
    private String answer;

    /**
     * Only the content callbacks record anything; the detail and column callbacks are left empty.
     */
    private final ISpecialView1 view = new ISpecialView1() {
        // Clears and refills on every call, so after a "more" answer the rows hold the whole list
        // delivered, not only the new page.
        private void show(String kind, ArrayList<SpecialContent> list, List<SpecialFloatColumnBean> grid) {
            answer = kind;
            rows.clear();
            for (SpecialContent content : list) {
                rows.add("special_header".equals(content.getCssid()) ? "[" + content.getColumn_name() + "]" : content.getTitle() + (content.isLastItem() ? "." : ""));
            }
            columns.clear();
            for (SpecialFloatColumnBean column : grid) {
                columns.add(column.getKey());
            }
        }

        public void specialContentSuccess(ArrayList<SpecialContent> list, List<SpecialFloatColumnBean> grid) {
            show("first", list, grid);
        }

        public void specialMoreContentSuccess(ArrayList<SpecialContent> list, List<SpecialFloatColumnBean> grid) {
            show("more", list, grid);
        }

        public void specialContentError() {
            answer = "error";
        }

        public void specialDetailSuccess(SpecialSlideBean bean) {
        }

        public void specialDetailError() {
        }

        public void specialColumnContent(boolean isRefresh, SpecialSlideBean bean) {
        }

        public void specialColumnContentError() {
        }
    };

    private SpecialPresenter1 presenter(boolean moreButton) {
        // Sets the column display before each presenter is built, so the grouping under test is
        // switched on.
        SpecialListJsonUtil.setShowColumn(true);
        SpecialPresenter1 presenter = new SpecialPresenter1(view, Util.getFinalDb(), DataRequestUtil.getInstance(RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication(), ConfigureUtils.toMap(ConfigureUtils.getModuleData("special").get("api")));
        presenter.setOpenMoreButton(moreButton);
        return presenter;
    }

    /**
     * Each item starts with a comma, which callers strip from the first with substring(1); a null
     * column is written as JSON null, and its titles read "null1", "null2" and so on.
     */
    private static String content(int count, String column) {
        StringBuilder json = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            json.append(",{\"special_id\":\"1\",\"title\":\"").append(column).append(i).append("\",\"column_name\":")
                    .append(column == null ? "null" : "\"" + column + "\"").append("}");
        }
        return json.toString();
    }

    private void load(SpecialPresenter1 presenter, int offset, int tag) {
        // Cleared first so the wait cannot pass on the previous load's answer.
        answer = null;
        presenter.getSpecialContent("1", offset, tag, 0);
        assertTrue(waitFor(() -> answer != null));
    }

    @Test
    public void groupsEachColumnUnderItsHeaderAndKeepsGroupingOverPages() throws Exception {
        // 21 News items followed by one Video item.
        startServer("{\"special/content\":[" + (content(21, "News") + content(1, "Video")).substring(1) + "]}");
        SpecialPresenter1 presenter = presenter(false);
        load(presenter, 0, 1);
        assertEquals("first", answer);
        assertEquals("a lone column has no header", "News1", rows.get(0));
        // The first load gives 20 rows, all News, with no header.
        assertEquals(20, rows.size());

        load(presenter, 20, 2);
        assertEquals("more", answer);
        // Once a second column appears, News gets its header too.
        assertEquals("[News]", rows.get(0));
        assertEquals("the 21st joins its group", "News21.", rows.get(21));
        assertEquals(List.of("[Video]", "Video1."), rows.subList(22, 24));
        assertEquals(List.of("News", "Video"), columns);
        // 22 rows, the 21 News items and their header, come before the Video header; News starts
        // at 0.
        assertEquals("rows before the Video header: 21 News and their header", 22, presenter.getComparisonKeyCount("Video"));
        assertEquals(0, presenter.getComparisonKeyCount("News"));
    }

    @Test
    public void withTheMoreButtonALoneColumnHasItsHeader() throws Exception {
        startServer("{\"special/content\":[" + content(2, "News").substring(1) + "]}");
        load(presenter(true), 0, 1);
        // The header comes first and only the group's last item is marked.
        assertEquals(List.of("[News]", "News1", "News2."), rows);
    }

    @Test
    public void contentsWithoutAColumnGetAHeaderOnlyWhenTheColumnHoldsMoreThanShown() throws Exception {
        startServer("{\"special/content\":[" + (content(1, "News") + content(3, null)).substring(1) + "]}");
        load(presenter(false), 0, 1);
        // News gets its header, while the three column-less contents stay without one.
        assertEquals("3 null contents: no header", List.of("[News]", "News1.", "null1", "null2", "null3"), rows);
        assertEquals("a column named null is not a shortcut", List.of("News"), columns);
    }

    @Test
    public void anEmptyPageAndFailedOnes() throws Exception {
        startServer("{\"special/content\":[" + content(1, "News").substring(1) + "]}");
        SpecialPresenter1 presenter = presenter(false);
        load(presenter, 0, 1);
        // The second load comes back empty.
        load(presenter, 20, 2);
        assertEquals("more", answer);
        assertEquals("an empty page keeps the rows", List.of("News1"), rows);
        server.stop();
        load(presenter, 0, 1);
        // After the server stops, a first-page load leaves the rows at News1.
        assertEquals("a failed first page shows the one kept", List.of("News1"), rows);
        load(presenter, 20, 2);
        // A failed next page gives the error answer.
        assertEquals("error", answer);
    }

    @Test
    public void aGroupThatAPageAddsToEndsOnlyAtItsNewLastItem() throws Exception {
        // 19 News and 3 Video, so the first load's 20 contents end after Video1.
        startServer("{\"special/content\":[" + (content(19, "News") + content(3, "Video")).substring(1) + "]}");
        SpecialPresenter1 presenter = presenter(false);
        load(presenter, 0, 1);
        // After the News header and 19 News rows, the Video header stands at index 20, and Video1
        // is marked last.
        assertEquals(List.of("[Video]", "Video1."), rows.subList(20, 22));
        load(presenter, 20, 2);
        // The next load adds Video2 and Video3 to the same group, and the last mark moves to
        // Video3.
        assertEquals(List.of("[Video]", "Video1", "Video2", "Video3."), rows.subList(20, 24));
    }
}
