/*
 * Robolectric tests of the topic detail screen opened through ModSpecialStyle1Detail1Activity with
 * the "special" sign and a topic id. Each test serves JSON rows from a stub server, opens the
 * activity, then checks what the screen shows and what a tap starts. The item helper builds
 * content rows that all belong to special_id 1. Their column_name groups them under headers, and
 * their extra fields choose a layout or a link. The tests cover the column layout, slideshow
 * paging, unreadable or empty detail answers, and a refresh that moves rows.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.mixlist.ItemView5;
import com.zenbefen.android.factory.views.mixlist.ItemView9;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Shadows;

public class ModSpecialStyle1Detail1FragmentTest extends SpecialTestCase {

    /**
     * Builds one content row as JSON text. The more argument is spliced in raw before the closing
     * brace, so it must be empty or start with a comma. For example, item("b", "News",
     * ",\"cssid\":\"9\"") ends in "column_name":"News","cssid":"9"}.
     */
    private static String item(String id, String column, String more) {
        return "{\"id\":\"" + id + "\",\"special_id\":\"1\",\"title\":\"Item " + id + "\",\"column_name\":\"" + column + "\"" + more + "}";
    }

    @Test
    public void showsTheTopicByColumnsAndOpensAnItem() throws Exception {
        // There are three rows in two columns: News holds a and b, and Videos holds c. Only c
        // carries special_column_url, and that is the URL the Videos shortcut is expected to open
        // further down.
        startServer("{\"special/list\":[{\"id\":\"1\",\"title\":\"Old town\",\"brief\":\"Streets made new\",\"module_id\":\"special\"}],"
                + "\"special/content\":[" + item("a", "News", ",\"cssid\":\"1\",\"outlink\":\"http://x.test/a\"") + ","
                + item("b", "News", ",\"cssid\":\"9\"") + "," + item("c", "Videos", ",\"cssid\":\"39\",\"special_column_url\":\"http://x.test/videos\"") + "]}");
        ModSpecialStyle1Detail1Activity page = open(ModSpecialStyle1Detail1Activity.class, "special", "id", "1");
        assertTrue(shows(page, "Item c"));
        String shown = screen(page);
        assertTrue(shown, shown.contains("Old town") && shown.contains("Streets made new") && shown.contains("摘要"));
        // The (?s) flag lets .* cross newlines, so the pattern checks order only: the shortcut
        // names come first, then each header followed by its own items.
        assertTrue("the shortcuts, then the column headers", shown.matches("(?s).*News\nVideos\nNews\nItem a\nItem b\nVideos\nItem c.*"));

        // Item a has an outlink, so tapping it is expected to start an ACTION_VIEW intent on that
        // URL rather than an in-app screen.
        find(page.getWindow().getDecorView(), BaseItemView.class, "Item a").performClick();
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://x.test/a", opened.getDataString());

        View shortcuts = page.findViewById(R.id.special_column_recycler);
        find(shortcuts, android.widget.RelativeLayout.class, "Videos").performClick();
        // The shortcut's activity may start a little later, so the test polls with peek and takes
        // the intent only once it is there.
        assertTrue(waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null));
        assertEquals("http://x.test/videos", Shadows.shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSlideshowTopicPagesItsColumnsOfFourWithMoreLinks() throws Exception {
        StringBuilder items = new StringBuilder();
        // Column 1 gets 6 items and columns 2 to 6 get 4 each, which makes 26 rows in all.
        for (int column = 1; column <= 6; column++) {
            for (int i = 1; i <= (column == 1 ? 6 : 4); i++) {
                items.append(items.length() > 0 ? "," : "").append(item(column + "-" + i, "Column " + column, ""));
            }
        }
        startServer("{\"special/detail\":[{\"id\":\"1\",\"title\":\"Fair\",\"slide\":[{\"id\":\"s\",\"title\":\"Slide A\"}]}],"
                + "\"special/content\":[" + items + "]}");
        ModSpecialStyle1Detail1Activity page = open(ModSpecialStyle1Detail1Activity.class, "special", "id", "1");
        XListView list = find(page.getWindow().getDecorView(), XListView.class);
        // The first page is expected to hold 5 columns of 4 items plus a header each: 5 × (4 + 1)
        // = 25. Column 1 therefore shows only 4 of its 6 items, and column 6 is left for the next
        // page.
        assertTrue("5 columns of 4 and their headers", waitFor(() -> list.getAdapter().getCount() == 25 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertEquals(1, find(page.getWindow().getDecorView(), SliderImageViewBase.class).getCount());
        assertEquals(View.GONE, page.findViewById(R.id.special_theme_img).getVisibility());
        // With a limit of -1, split keeps trailing empty pieces, so the piece count minus one is
        // the exact number of 更多 links.
        assertEquals("only the column holding 6 has its more link", 1, screen(page).split("更多", -1).length - 1);
        assertTrue(list.isPullLoadEnable());

        // The floating shortcut bar is reached as the second child of the list's grandparent, so
        // this line depends on that nesting in the layout.
        View floating = ((ViewGroup) list.getParent().getParent()).getChildAt(1);
        assertEquals(View.GONE, floating.getVisibility());
        // Selecting row 6 scrolls the header out of view, which should make the bar appear;
        // selecting row 0 again should hide it.
        list.setSelection(6);
        assertTrue("past the header the shortcuts float", waitFor(() -> floating.getVisibility() == View.VISIBLE));
        list.setSelection(0);
        assertTrue(waitFor(() -> floating.getVisibility() == View.GONE));

        list.startLoadMore();
        // Loading more adds column 6, its header and 4 items, which takes the count from 25 to 30.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 30 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // Selecting the row 8 from the end brings the last column's items on screen.
        list.setSelection(list.getCount() - 8);
        assertTrue(shows(page, "Item 6-4"));
    }

    @Test
    public void aTopicThatCantBeReadStillShowsItsContents() throws Exception {
        // Only special/content is served, so the topic record cannot be read. The title passed as
        // an extra is what the screen is then expected to show.
        startServer("{\"special/content\":[" + item("a", "News", "") + "]}");
        ModSpecialStyle1Detail1Activity page = open(ModSpecialStyle1Detail1Activity.class, "special", "id", "1", "title", "Given title");
        assertTrue(shows(page, "Item a"));
        assertEquals(View.GONE, page.findViewById(R.id.special_theme_brief_layout).getVisibility());
        assertTrue(screen(page).contains("Given title"));
        assertNotNull(page.findViewById(R.id.special_column_recycler));
        assertFalse(screen(page).contains("更多"));
    }

    @Test
    public void aTopicWhoseDetailListIsEmptyShowsItsSlidesAndContents() throws Exception {
        // The detail route is overridden to answer with a slide array next to an empty list, so
        // the slides arrive but the detail row does not.
        startServer("{\"special/content\":[" + item("a", "News", "") + "]}")
                .route("special/detail", (s, p) -> com.alibaba.fastjson.JSON.parseObject("{\"slide\":[{\"id\":\"s\",\"title\":\"Slide A\"}],\"list\":[]}"));
        ModSpecialStyle1Detail1Activity page = open(ModSpecialStyle1Detail1Activity.class, "special", "id", "1");
        assertTrue(shows(page, "Item a"));
        assertEquals(1, find(page.getWindow().getDecorView(), SliderImageViewBase.class).getCount());
    }

    @Test
    public void aPictureSetKeepsItsOwnLayoutWhenTheRowsMoveOnARefresh() throws Exception {
        // Item t is a picture set (module_id tuji, cssid 99) and b uses cssid 9. Once the refresh
        // inserts n before them, t sits in another row but must still use ItemView5, while n gets
        // ItemView9.
        startServer("{\"special/list\":[{\"id\":\"1\",\"title\":\"Fair\"}],\"special/content\":[" + item("t", "News", ",\"cssid\":\"99\",\"module_id\":\"tuji\"") + ","
                + item("b", "News", ",\"cssid\":\"9\"") + "]}");
        ModSpecialStyle1Detail1Activity page = open(ModSpecialStyle1Detail1Activity.class, "special", "id", "1");
        assertTrue(shows(page, "Item b"));
        // The rows the server serves can be changed in place, so adding at index 0 changes what
        // the refresh receives.
        server.list("special/content").add(0, com.alibaba.fastjson.JSON.parseObject(item("n", "News", ",\"cssid\":\"9\"")));
        find(page.getWindow().getDecorView(), XListView.class).startRefresh();
        assertTrue(shows(page, "Item n"));
        assertNotNull(find(page.getWindow().getDecorView(), ItemView5.class, "Item t"));
        assertNotNull(find(page.getWindow().getDecorView(), ItemView9.class, "Item n"));
    }
}
