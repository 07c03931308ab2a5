/*
 * Tests the apps module's style-5 page, which shows slides from apps/top_pic above grouped app
 * entries from apps/module_list. Each test serves a store through startServer, opens the module
 * with openModule and polls the window's text until both parts appear. The tests check what a grid
 * or slide click starts. They also check that slides cached under the news_top_pic_find URL show
 * first and stay when the server answers with an empty list. A last test checks the retry text
 * when the store has neither entry.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import org.junit.Test;
import org.robolectric.Shadows;

public class ModAppsStyle5FragmentTest extends AppTestCase {
    /**
     * Two slides, ids 7 and 8, so the slider's count is 2; the second, 8 with Night market, is the
     * one clicked later.
     */
    private static final String SLIDES = "[{\"id\":\"7\",\"title\":\"Spring fair\",\"module_id\":\"apps\",\"outlink\":\"\"},"
            + "{\"id\":\"8\",\"title\":\"Night market\",\"module_id\":\"apps\",\"outlink\":\"\"}]";
    /**
     * Two groups holding three entries in all; Taxi's module_id nowhere is not opened by any test,
     * but its name must still appear in the text.
     */
    private static final String GROUPS = "[{\"name\":\"Travel\",\"modules\":[{\"module_id\":\"apps\",\"name\":\"Bus\"},{\"module_id\":\"nowhere\",\"name\":\"Taxi\"}]},"
            + "{\"name\":\"Life\",\"modules\":[{\"module_id\":\"apps\",\"name\":\"Weather\"}]}]";

    private LinearLayout slideLayout(ModuleActivity activity) {
        return activity.findViewById(R.id.mux_style5_life_pager_layout);
    }

    private SliderImageViewBase slider(ModuleActivity activity) {
        LinearLayout layout = slideLayout(activity);
        // Null until the page has added a slider as the layout's first child, which lets waitFor
        // poll for it and the failure test expect none.
        return layout.getChildCount() == 0 ? null : (SliderImageViewBase) layout.getChildAt(0);
    }

    @Test
    public void showsTheGroupsAndTheSlidesAndOpensAnApp() throws Exception {
        startServer("{\"apps/top_pic\":" + SLIDES + ",\"apps/module_list\":" + GROUPS + "}");
        ModuleActivity activity = openModule("apps");
        View root = activity.getWindow().getDecorView();
        // Waits for Weather, the last group's entry, and for the slider together.
        assertTrue(waitFor(() -> text(root).contains("Weather") && slider(activity) != null));
        String shown = text(root);
        assertTrue(shown, shown.contains("Travel") && shown.contains("Life") && shown.contains("Bus") && shown.contains("Taxi"));
        assertEquals(2, slider(activity).getCount());
        assertEquals(View.VISIBLE, slideLayout(activity).getVisibility());

        GridView grid = activity.findViewById(R.id.mux_style5_item_list);
        // Grid position 0 is an entry with module_id apps, so the started intent is ModuleActivity
        // with sign apps.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("apps", opened.getStringExtra("sign"));

        // Item 1 is the second slide, so the started intent carries its id 8 and title Night
        // market along with sign apps.
        slider(activity).getItem(1).getImageView().performClick();
        opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("apps", opened.getStringExtra("sign"));
        assertEquals("8", opened.getStringExtra("id"));
        assertEquals("Night market", opened.getStringExtra("title"));
    }

    @Test
    public void drawsTheCachedHeaderAndKeepsItWhenTheAnswerIsEmpty() throws Exception {
        // top_pic answers with an empty list, so any slides shown must come from the cache written
        // next.
        startServer("{\"apps/top_pic\":[],\"apps/module_list\":" + GROUPS + "}");
        // The cache row's key is the URL that getUrl builds for news_top_pic_find from the
        // module's api map, the key the assertion at the end reads back.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("apps").get("api")), "news_top_pic_find");
        Util.save(Util.getFinalDb(), DBDetailBean.class, SLIDES, url);

        ModuleActivity activity = openModule("apps");
        // Checked straight after opening, before any waitFor, so this slider comes from the cache.
        assertNotNull("the cached slides come first", slider(activity));
        assertTrue(waitFor(() -> text(activity.getWindow().getDecorView()).contains("Weather")));
        assertEquals(2, slider(activity).getCount());
        // The empty answer left the cached row's data unchanged.
        assertEquals(SLIDES, ((DBDetailBean) Util.find(Util.getFinalDb(), DBDetailBean.class, url)).getData());
    }

    @Test
    public void aNetworkErrorShowsTheFailureView() throws Exception {
        // With no apps/top_pic or apps/module_list entry, the page shows its retry text and never
        // adds a slider.
        startServer("{}");
        ModuleActivity activity = openModule("apps");
        assertTrue(waitFor(() -> text(activity.getWindow().getDecorView()).contains("加载失败，点击重试")));
        assertEquals(null, slider(activity));
    }
}
