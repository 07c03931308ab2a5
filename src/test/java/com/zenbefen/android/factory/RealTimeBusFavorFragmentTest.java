/*
 * Tests the favourites tab of the real-time bus module. Each test saves one line, one station and
 * one transfer plan into FinalDb, opens the bus module through the BusTestCase helpers and reads
 * the fragment's view. The radio buttons choose a page of the fragment's ViewPager, and each page
 * lists its favourites in a ListView. Row clicks go through performItemClick. Long presses and
 * swipes are real touch or drag events, with the main looper's clock moved forward because the
 * host draws no frames.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The favourites tab: the kept lines, stations and transfer plans, opened and removed. */
public class RealTimeBusFavorFragmentTest extends BusTestCase {

    /**
     * One favourite of each kind. The station id joins two ids with a comma and must come back
     * unchanged in the opened intent.
     */
    private static void saveFavourites() {
        FinalDb db = Util.getFinalDb();
        BusFavorRouteBean line = new BusFavorRouteBean();
        line.setRouteid("1");
        line.setSegmentname("1路");
        line.setBrief("06:00-22:00");
        db.save(line);
        BusFavorStationBean station = new BusFavorStationBean();
        station.setStationid("s2,s4");
        station.setStationname("人民广场");
        station.setBrief("1路、2路");
        db.save(station);
        BusFavorTransferBean plan = new BusFavorTransferBean();
        plan.setStationname("火车站 - 体育馆");
        plan.setPlan("步行1459米");
        db.save(plan);
    }

    /** The row showing the text, and its list. */
    private static View rowWith(View page, String shown) {
        // Takes the first view that shows the text and climbs to its ancestor that is a direct
        // child of a ListView. If no view shows the text, get(0) throws.
        ArrayList<View> found = new ArrayList<>();
        page.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void click(View row) {
        ListView list = (ListView) row.getParent();
        // getPositionForView supplies the adapter position, so the list's item listener sees the
        // right row.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private static void longPress(View row) {
        ListView list = (ListView) row.getParent();
        // The touch point is the middle of the row. Adding row.getTop() puts it in the list's
        // coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second is past the long-press timeout, so the long-press callback fires before
        // ACTION_UP arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host draws no frames: the clock moves past the pager's settling scroll, which then ends. */
    private static void settle(ViewPager pager) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }

    @Test
    public void listsTheKeptLinesStationsAndPlansAndOpensThem() throws Exception {
        startServer(DATA);
        saveFavourites();
        ModuleActivity activity = openBus().get();
        View page = tab(activity, RealTimeBusFavorFragment.class).getView();
        page.findViewById(R.id.bus_favor_line_radio).performClick();
        assertTrue(waitFor(() -> text(page).contains("1 \n06:00-22:00")));
        click(rowWith(page, "06:00-22:00"));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RealTimeBusLineDetailListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("routeid"));

        page.findViewById(R.id.bus_favor_station_radio).performClick();
        assertTrue(waitFor(() -> text(page).contains("人民广场\n1路、2路")));
        click(rowWith(page, "1路、2路"));
        assertEquals("s2,s4", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("stationid"));

        page.findViewById(R.id.bus_favor_transfer_radio).performClick();
        assertTrue(waitFor(() -> text(page).contains("火车站 - 体育馆")));
        click(rowWith(page, "火车站 - 体育馆"));
        // A transfer plan has no page to open, so tapping it shows a toast and starts nothing.
        assertEquals("暂不支持打开该页面", lastToast());
    }

    @Test
    public void removesAFavouriteAfterAskingAndShowsNoneLeft() throws Exception {
        startServer(DATA);
        saveFavourites();
        ModuleActivity activity = openBus().get();
        // Tab index 4 is chosen through the module before the favourites fragment's view is read.
        chooseTab(activity, 4);
        View page = tab(activity, RealTimeBusFavorFragment.class).getView();
        page.findViewById(R.id.bus_favor_station_radio).performClick();
        assertTrue(waitFor(() -> text(page).contains("1路、2路")));
        View row = rowWith(page, "1路、2路");
        ListView list = (ListView) row.getParent();
        longPress(row);
        // A long press must not also count as a tap, so no activity is started.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals("确定删除这条收藏吗？", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the station from the database and hides its empty list.
        // The saved line is left untouched.
        assertTrue(waitFor(() -> Util.getFinalDb().findAll(BusFavorStationBean.class).isEmpty()
                && list.getVisibility() == View.GONE));
        assertEquals(1, Util.getFinalDb().findAll(BusFavorRouteBean.class).size());
    }

    @Test
    public void swipingToAnotherPageTurnsTheTabToo() throws Exception {
        startServer(DATA);
        saveFavourites();
        ModuleActivity activity = openBus().get();
        chooseTab(activity, 4);
        View page = tab(activity, RealTimeBusFavorFragment.class).getView();
        page.findViewById(R.id.bus_favor_line_radio).performClick();
        ViewPager pager = page.findViewById(R.id.bus_favor_pager);
        // The pager is settled first so the drag starts from a still page.
        settle(pager);
        pager.beginFakeDrag();
        // Dragging left by 70% of the width moves to the next page, the stations. After settling,
        // the page change must also check the station radio button.
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        settle(pager);
        assertTrue(waitFor(() -> text(page).contains("人民广场\n1路、2路")));
        assertTrue(((RadioButton) page.findViewById(R.id.bus_favor_station_radio)).isChecked());
    }
}
