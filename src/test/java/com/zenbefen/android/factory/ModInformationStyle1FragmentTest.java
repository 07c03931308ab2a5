/*
 * Exercises the information page's tab host under Robolectric: a row of radio-button tabs over a
 * ViewPager, with one page per head module from the server. Tests add modules to
 * ConfigureUtils.module_map, seed the local server, open the information module, then move between
 * tabs by tap or by fake drag, settling the pager by hand because no frames are drawn. They check
 * which tab is checked and how it is colored, what each page shows, that icons a child asks for
 * show only on its tab, that a level-two module opens its own activity while the pager returns to
 * the first tab, and that cached head data takes the place of the failure view.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.SearchSwitchCaller;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import com.zenbefen.host.Screen;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class ModInformationStyle1FragmentTest extends AppTestCase {
    /**
     * A JSON fragment spliced into each store string: the apps module's list holds one group with
     * one module, "Bus", which the apps page must show.
     */
    private static final String APPS = "\"apps/module_list\":[{\"name\":\"Travel\",\"modules\":[{\"module_id\":\"apps\",\"name\":\"Bus\"}]}]";
    /**
     * Gives the vod module one column, "City films", whose name proves the video page has loaded.
     */
    private static final String VOD = "\"vod/column\":[],\"vod/ccolumn\":[{\"id\":\"1\",\"name\":\"City films\",\"is_audio\":\"0\"}]";

    /** A module page that asks its host for the search and switch icons, as a tab child may. */
    public static class SearchSwitchChildFragment extends Fragment implements SearchSwitchCaller {
        /**
         * Static, so the test reads it without reaching the fragment, and it is reset before use
         * because its value outlives a test.
         */
        static int switches;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            TextView view = new TextView(inflater.getContext());
            view.setText("Child page");
            return view;
        }

        @Override
        public void setObserver(Observer observer) {
            // The fragment asks for both icons each time the host hands it an observer.
            observer.showMenuSearch(true);
            observer.showMenuSwitch(true);
        }

        @Override
        public void switchLayout() {
            switches++;
        }
    }

    /**
     * Registers a module under its sign in the static module map with its ui name and attrs JSON,
     * so the information page can build it from a head entry.
     */
    private static void addModule(String sign, String ui, String attrs) {
        Map<String, String> module = new HashMap<>();
        module.put("sign", sign);
        module.put("ui", ui);
        module.put("attrs", attrs);
        ConfigureUtils.module_map.put(sign, module);
    }

    private static RadioGroup tabs(ModuleActivity activity) {
        return activity.findViewById(R.id.tab_radio_group);
    }

    private static ViewPager pager(ModuleActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /**
     * The host draws no frames, so the clock moves past the pager's settling scroll here: the
     * first computeScroll takes the scroll to its end, the second ends it, and the pager drops
     * the pages out of its reach.
     */
    private static void settle(ViewPager pager) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }

    /** Drags the pager by a part of its width: a negative part goes to the next page, a positive one back. */
    private static void swipe(ViewPager pager, float widths) {
        // For a pager 1000 pixels wide, a widths value of -0.7 drags 700 pixels toward the next
        // page.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * widths);
        pager.endFakeDrag();
        settle(pager);
    }

    @Test
    public void showsEachHeadModuleInItsTabAndSwitchesByTapAndSwipe() throws Exception {
        addModule("child", "ModInformationStyle1FragmentTest$SearchSwitchChild", "{}");
        startServer("{\"information/app_head\":[{\"module_id\":\"apps\",\"name\":\"Apps\"},{\"module_id\":\"child\",\"name\":\"Child\"},"
                + "{\"module_id\":\"vod\",\"name\":\"Videos\"}],\"apps/top_pic\":[{\"id\":\"7\",\"title\":\"Spring fair\",\"module_id\":\"apps\"}],"
                + APPS + "," + VOD + "}");
        ModuleActivity activity = openModule("information");
        View root = activity.getWindow().getDecorView();
        // The state adapter may have dropped page 0's view, so a null view counts as not shown.
        // The slider must hold the single top_pic entry and the page must list Bus.
        BooleanSupplier appsShown = () -> {
            View page = ((FragmentStatePagerAdapter) pager(activity).getAdapter()).getItem(0).getView();
            ViewGroup slides = page == null ? null : page.findViewById(R.id.mux_style5_life_pager_layout);
            return slides != null && slides.getChildCount() == 1 && slides.isShown() && text(page).contains("Bus");
        };
        assertTrue(waitFor(appsShown));
        // Three head entries give three tabs.
        assertEquals(3, tabs(activity).getChildCount());
        RadioButton apps = (RadioButton) tabs(activity).getChildAt(0);
        RadioButton videos = (RadioButton) tabs(activity).getChildAt(2);
        assertEquals("Apps", apps.getText().toString());
        assertTrue(apps.isChecked());
        // The checked tab is drawn in a different text color from the others.
        assertNotEquals(apps.getCurrentTextColor(), videos.getCurrentTextColor());

        videos.performClick();
        // The tap starts a smooth scroll, which only ends after the pager is settled.
        settle(pager(activity));
        assertTrue(waitFor(() -> text(root).contains("City films")));
        assertEquals(2, pager(activity).getCurrentItem());
        assertTrue(videos.isChecked());
        // An unchecked tab goes back to white text.
        assertEquals(apps.getCurrentTextColor(), ConfigureUtils.parseColor("#ffffff"));

        // Back to the apps tab, two tabs away: its page shows its slider and groups again.
        apps.performClick();
        settle(pager(activity));
        assertTrue(waitFor(() -> pager(activity).getCurrentItem() == 0 && apps.isChecked()));
        assertTrue(appsShown.getAsBoolean());

        // Two drags forward, then two back, must walk the pager 0 to 1 to 2 and back, with the tab
        // row following each page.
        swipe(pager(activity), -0.7f);
        assertTrue(waitFor(() -> pager(activity).getCurrentItem() == 1));
        swipe(pager(activity), -0.7f);
        assertTrue(waitFor(() -> pager(activity).getCurrentItem() == 2 && videos.isChecked()));
        swipe(pager(activity), 0.7f);
        assertTrue(waitFor(() -> pager(activity).getCurrentItem() == 1));
        swipe(pager(activity), 0.7f);
        assertTrue(waitFor(() -> pager(activity).getCurrentItem() == 0 && apps.isChecked()));
        assertTrue(appsShown.getAsBoolean());
    }

    @Test
    public void showsTheIconsThatTheSecondTabAsksForOnlyOnIt() throws Exception {
        addModule("child", "ModInformationStyle1FragmentTest$SearchSwitchChild", "{}");
        startServer("{\"information/app_head\":[{\"module_id\":\"apps\",\"name\":\"Apps\"},{\"module_id\":\"child\",\"name\":\"Child\"}],"
                + APPS + "}");
        ModuleActivity activity = openModule("information");
        assertTrue(waitFor(() -> tabs(activity) != null && tabs(activity).getChildCount() == 2));
        ((RadioButton) tabs(activity).getChildAt(1)).performClick();
        assertTrue(waitFor(() -> text(activity.getWindow().getDecorView()).contains("Child page")));
        ModInformationStyle1Fragment info = (ModInformationStyle1Fragment) activity.getSupportFragmentManager().getFragments().get(0);
        // 1007 and 1008 are the action bar menus that the child's showMenuSearch and
        // showMenuSwitch calls turn on.
        View searchIcon = findMenu(info, 1007);
        View switchIcon = findMenu(info, 1008);
        assertEquals(View.VISIBLE, searchIcon.getVisibility());
        assertEquals(View.VISIBLE, switchIcon.getVisibility());

        SearchSwitchChildFragment.switches = 0;
        switchIcon.performClick();
        // The switch icon reaches the child's switchLayout exactly once.
        assertEquals(1, SearchSwitchChildFragment.switches);
        searchIcon.performClick();
        assertEquals(activity.getString(R.string.go_no_page), lastToast());

        ((RadioButton) tabs(activity).getChildAt(0)).performClick();
        // Leaving the child's tab hides both icons again.
        assertTrue(waitFor(() -> searchIcon.getVisibility() == View.GONE && switchIcon.getVisibility() == View.GONE));
    }

    /**
     * Looks only at the direct children of the fragment's root view for the action bar and returns
     * null when none is there.
     */
    private static View findMenu(ModInformationStyle1Fragment info, int id) {
        ViewGroup page = (ViewGroup) info.getView();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof HogeActionBar) {
                return ((HogeActionBar) page.getChildAt(i)).getMenu(id);
            }
        }
        return null;
    }

    @Test
    public void aLevelTwoModuleOpensAsItsOwnPageAndTheTabsStay() throws Exception {
        // The InformationLevel2 attribute makes this tab open its module as a separate activity
        // instead of a page.
        addModule("level2", "ModAppsStyle5", "{\"InformationLevel2\":\"1\"}");
        startServer("{\"information/app_head\":[{\"module_id\":\"apps\",\"name\":\"Apps\"},{\"module_id\":\"level2\",\"name\":\"More\"}],"
                + APPS + "}");
        ModuleActivity activity = openModule("information");
        assertTrue(waitFor(() -> tabs(activity) != null && tabs(activity).getChildCount() == 2));
        ((RadioButton) tabs(activity).getChildAt(1)).performClick();
        assertEquals("level2", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("sign"));
        // The pager moves to the tapped tab at first, then returns to the first tab after 1200 ms.
        assertEquals(1, pager(activity).getCurrentItem());
        Screen.settle(1200);
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void aNetworkErrorShowsTheCachedTabsElseTheFailureView() throws Exception {
        // The store has no app_head entry and nothing is cached, so the failure layout shows and
        // no tabs are built.
        startServer("{" + APPS + "}");
        ModuleActivity failed = openModule("information");
        assertTrue(waitFor(() -> failed.findViewById(R.id.loading_failure_layout).getVisibility() == View.VISIBLE));
        assertEquals(0, tabs(failed) == null ? 0 : tabs(failed).getChildCount());

        // Builds the same app_head URL that the page requests and saves head data under it, so the
        // next opening reads the saved tab from the cache.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("information").get("api")), "app_head");
        Util.save(Util.getFinalDb(), DBListBean.class, "[{\"module_id\":\"apps\",\"name\":\"Saved apps\"}]", url);
        ModuleActivity cached = openModule("information");
        assertTrue(waitFor(() -> text(cached.getWindow().getDecorView()).contains("Bus")));
        assertEquals("Saved apps", ((RadioButton) tabs(cached).getChildAt(0)).getText().toString());
    }
}
