/*
 * Robolectric tests of the topic list that the special module shows when launched as a module.
 * topics(n) serves n topics. The tests check slides above the list, opening a topic or a slide,
 * ten-per-page paging, the empty state, a stored empty answer, and retrying after a failed load.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Shadows;

public class ModSpecialStyle1FragmentTest extends SpecialTestCase {

    /**
     * Builds a JSON array of count topics, numbered from 1, each with a matching title and brief;
     * topics(0) gives [].
     */
    private static String topics(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"Topic ").append(i)
                    .append("\",\"brief\":\"Brief ").append(i).append("\",\"module_id\":\"special\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void showsTheTopicsUnderTheSlidesAndOpensOne() throws Exception {
        startServer("{\"special/list\":" + topics(2) + ",\"special/list_slide\":[{\"id\":\"9\",\"title\":\"Slide nine\"}]}");
        ModuleActivity activity = launch("special");
        assertTrue(shows(activity, "Topic 2"));
        assertTrue(screen(activity).contains("Slide nine") && screen(activity).contains("Brief 1"));
        // The experts' module, opened and left meanwhile, keeps its own topic page to itself.
        ModuleActivity experts = launch("special_expert");
        assertTrue(shows(experts, experts.getString(R.string.no_data)));

        XListView list = find(activity.getWindow().getDecorView(), XListView.class);
        // The child index skips the header views, so header count + 1 is the second topic, whose
        // tap is expected to open its detail with id 2, its title and the sign.
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModSpecialStyle1Detail1Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
        assertEquals("Topic 2", opened.getStringExtra("title"));
        assertEquals("special", opened.getStringExtra("sign"));

        // The header image stands for the slide, and tapping it starts an activity carrying the
        // slide id 9.
        activity.findViewById(R.id.header_img).performClick();
        assertEquals("9", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aFullPageLetsTheNextLoadAndAShortPageEndsPaging() throws Exception {
        startServer("{\"special/list\":" + topics(12) + "}");
        ModuleActivity activity = launch("special");
        XListView list = find(activity.getWindow().getDecorView(), XListView.class);
        // 12 topics are served but only 10 appear at first, because a page holds ten.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 10 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertTrue("a full page of 10 leaves load more on", list.isPullLoadEnable());
        // The footer, at the last adapter position, is expected to read the load-more text.
        assertEquals("加载更多", text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)));
        assertEquals(View.GONE, activity.findViewById(R.id.pager_layout).getVisibility());

        list.startLoadMore();
        // The second page adds the remaining 2, for 12 in all. A page shorter than 10 ends paging,
        // so load more is switched off.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertFalse("2 of 10 is the last page", list.isPullLoadEnable());
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        // An empty object serves no routes, so the list is expected to fall back to the no-data
        // text.
        startServer("{}");
        ModuleActivity activity = launch("special");
        assertTrue(shows(activity, activity.getString(R.string.no_data)));
    }

    @Test
    public void anAnswerThatHoldsNoTopicsIsKeptAndTheNextStartStillOpens() throws Exception {
        // The route answers with an empty array rather than nothing. The second launch checks that
        // keeping this answer does not stop the module from opening again.
        startServer("{}").route("special/list", (s, p) -> new com.alibaba.fastjson.JSONArray());
        ModuleActivity first = launch("special");
        assertTrue(shows(first, first.getString(R.string.no_data)));
        ModuleActivity again = launch("special");
        assertTrue(shows(again, again.getString(R.string.no_data)));
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        startServer("{\"special/list\":" + topics(1) + "}");
        // Nothing listens on port 1, so the load fails and the failure row offers a retry; the
        // real host is restored before the retry tap.
        System.setProperty("api.host", "http://127.0.0.1:1/");
        ModuleActivity activity = launch("special");
        assertTrue(shows(activity, "加载失败，点击重试"));
        System.setProperty("api.host", server.getHost());
        ((View) find(activity.getWindow().getDecorView(), android.widget.TextView.class, "加载失败，点击重试").getParent()).performClick();
        assertTrue(shows(activity, "Topic 1"));
    }
}
