/*
 * Drives the transfer tab on the fourth tab against the fake server loaded with DATA. Start and
 * end are filled by typing and picking the first suggestion through choose, or by picking a point
 * on the map. The query opens the plan page, whose header, walking distance, favourite, swap and
 * "not found" answer are checked. One test covers the toasts for empty and equal names.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.Util;

import org.junit.Test;

/** The transfer tab: a start and an end, typed or picked on the map, and the plans between them. */
public class RealTimeBusTransferFragmentTest extends BusTestCase {

    /**
     * Both fields share one suggestion list; the field is focused, typed into, and the first
     * suggestion is clicked once the list is visible and has rows.
     */
    private static void choose(View page, int input, String typed) {
        EditText field = page.findViewById(input);
        field.requestFocus();
        field.setText(typed);
        ListView found = page.findViewById(R.id.bus_transfer_list);
        assertTrue(waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() > 0));
        found.performItemClick(found.getChildAt(0), 0, 0);
    }

    @Test
    public void plansFromATypedStartToAPlacePickedOnTheMapAndKeepsAPlan() throws Exception {
        startServer(DATA);
        ModuleActivity activity = openBus().get();
        chooseTab(activity, 3);
        View page = tab(activity, RealTimeBusTransferFragment.class).getView();
        choose(page, R.id.bus_transfer_start_input, "火车");
        // Picking the suggestion for "火车" writes the full name 火车站 into the field.
        assertEquals("火车站", ((EditText) page.findViewById(R.id.bus_transfer_start_input)).getText().toString());

        page.findViewById(R.id.bus_transfer_end_to_map_btn).performClick();
        pickOnMap(openStarted(activity, RealTimeBusNearMapActivity.class), 31.58, 120.31);
        String end = ((EditText) page.findViewById(R.id.bus_transfer_end_input)).getText().toString();
        // A map pick writes coordinates into the end field, checked by their leading digits.
        assertTrue(end, end.startsWith("31.58"));

        page.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        RealTimeBusTransferDetailActivity plans = openStarted(activity, RealTimeBusTransferDetailActivity.class);
        assertTrue(waitFor(() -> text(root(plans)).contains("方案1")));
        String shown = text(root(plans));
        // The header joins start and end with " - "; the pattern asks for a walk of four digits
        // starting with 1, so 1000 to 1999 metres.
        assertTrue(shown, shown.contains("火车站 - " + end) && shown.matches("(?s).*步行1\\d{3}米.*"));

        // The favourite keeps the header as its name and the plan text, which starts with the
        // walk.
        plans.findViewById(R.id.child_item_favor_btn).performClick();
        BusFavorTransferBean kept = Util.getFinalDb().findAll(BusFavorTransferBean.class).get(0);
        assertEquals("火车站 - " + end, kept.getStationname());
        assertTrue(kept.getPlan().startsWith("步行"));

        // Swapping reverses the header and plans again, so the wait needs both the new header and
        // a plan.
        plans.findViewById(R.id.bus_transfer_exchange_btn).performClick();
        assertTrue(waitFor(() -> text(root(plans)).contains(end + " - 火车站") && text(root(plans)).contains("方案1")));
    }

    @Test
    public void refusesAnEmptyOrTheSameStartAndEnd() throws Exception {
        startServer(DATA);
        ModuleActivity activity = openBus().get();
        View page = tab(activity, RealTimeBusTransferFragment.class).getView();
        // Both fields are empty at first.
        page.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        assertEquals("站点名不能为空", lastToast());
        ((EditText) page.findViewById(R.id.bus_transfer_start_input)).setText("火车站");
        ((EditText) page.findViewById(R.id.bus_transfer_end_input)).setText("火车站 ");
        page.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        assertEquals("站点名不能一样", lastToast());
    }

    @Test
    public void thePlanFollowsASwapAndTheNamesInTheFields() throws Exception {
        startServer(DATA);
        ModuleActivity activity = openBus().get();
        chooseTab(activity, 3);
        View page = tab(activity, RealTimeBusTransferFragment.class).getView();
        choose(page, R.id.bus_transfer_start_input, "火车");
        choose(page, R.id.bus_transfer_end_input, "体育");
        // Swaps the two fields before the query, so the header reads from 体育馆.
        page.findViewById(R.id.bus_transfer_btn).performClick();
        page.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        RealTimeBusTransferDetailActivity plans = openStarted(activity, RealTimeBusTransferDetailActivity.class);
        assertEquals("体育馆 - 火车站", ((TextView) plans.findViewById(R.id.bus_transfer_name)).getText().toString());

        // Names typed anew, no suggestion picked: no station of the last query goes with them.
        ((EditText) page.findViewById(R.id.bus_transfer_start_input)).setText("市民中心");
        ((EditText) page.findViewById(R.id.bus_transfer_end_input)).setText("人民广场");
        page.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        // With no station behind the typed names, the plan page closes at once with a toast.
        assertTrue(openStarted(activity, RealTimeBusTransferDetailActivity.class).isFinishing());
        assertEquals("抱歉，未找到结果", lastToast());
    }
}
