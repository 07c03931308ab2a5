package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The favourites tab: the kept lines, stations and transfer plans, opened and removed. */
public class RealTimeBusFavorFragmentTest extends BusTestCase {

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
        list.performItemClick(row, list.getPositionForView(row), 0);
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
        assertEquals("暂不支持打开该页面", lastToast());
    }

    @Test
    public void removesAFavouriteAfterAskingAndShowsNoneLeft() throws Exception {
        startServer(DATA);
        saveFavourites();
        ModuleActivity activity = openBus().get();
        View page = tab(activity, RealTimeBusFavorFragment.class).getView();
        page.findViewById(R.id.bus_favor_station_radio).performClick();
        assertTrue(waitFor(() -> text(page).contains("1路、2路")));
        View row = rowWith(page, "1路、2路");
        ListView list = (ListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        assertEquals("确定删除这条收藏吗？", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Util.getFinalDb().findAll(BusFavorStationBean.class).isEmpty()
                && list.getVisibility() == View.GONE));
        assertEquals(1, Util.getFinalDb().findAll(BusFavorRouteBean.class).size());
    }
}
