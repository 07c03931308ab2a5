/*
 * Robolectric tests that open the road report detail page with a "sign" of "road" and a report id,
 * against a test server seeded by ModNewRoadStyle1FragmentTest.store. Each test starts the server
 * before opening the activity, then polls with waitFor until the content view or the failure view
 * becomes visible. Only then does it check the texts, colours, picture count or type icon.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.report;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.modnewroadstyle1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A road report's detail page, opened with the extras Go2Util sends. */
public class ModNewRoadStyle1DetaillActivityTest extends AppTestCase {

    /**
     * Robolectric's setup() takes the activity through create, start, resume and visible, so the
     * returned instance already has its views inflated.
     */
    private ModNewRoadStyle1DetaillActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModNewRoadStyle1DetaillActivity.class)
                .putExtra("sign", "road").putExtra("id", id);
        return Robolectric.buildActivity(ModNewRoadStyle1DetaillActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheReportWithItsPictures() throws Exception {
        startServer(store(""));
        ModNewRoadStyle1DetaillActivity activity = open("3");
        View content = activity.findViewById(R.id.detail_srcoll);
        assertTrue(waitFor(() -> content.getVisibility() == View.VISIBLE));
        // The store's report 3 has type "1", so report() names its type 拥堵, with address 二环路 and
        // content 二环堵了. The whole page text is the failure message so that a miss shows what was
        // rendered.
        assertTrue(text(content), text(content).contains("二环路") && text(content).contains("拥堵") && text(content).contains("二环堵了"));
        // The type "1" entry in SORTS and every report()'s own "color" field both carry #F30400,
        // so this passes whichever of the two the page reads.
        assertEquals(Color.parseColor("#F30400"), ((TextView) activity.findViewById(R.id.roadTypeTwoDetailMark)).getCurrentTextColor());
        // report() always writes "pics" as an array of two PIC objects, hence two image children.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.roadTypeTwoDetailImgLayout)).getChildCount());
    }

    @Test
    public void anUnknownReportShowsTheFailureViewAndATapRetries() throws Exception {
        startServer(store(""));
        // ROADS holds only ids 3 and 4, so id 40 is not found and the failure layout shows.
        ModNewRoadStyle1DetaillActivity activity = open("40");
        View failure = activity.findViewById(R.id.loading_failure_layout);
        assertTrue(waitFor(() -> failure.getVisibility() == View.VISIBLE));

        // The report is added to the live server list only after the failure, so the content can
        // only appear by the retry that the tap below triggers.
        server.list("road/list").add(JSON.parseObject(report("40", "2", "抛锚", "东湖路", "30.4", "8")));
        failure.performClick();
        assertTrue(waitFor(() -> text(activity.findViewById(R.id.detail_srcoll)).contains("东湖路")));
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void aReportWithoutATypeShowsWithTheDefaultIcon() throws Exception {
        startServer(store(""));
        // report() with sort "2" writes exactly "\"sort_name\":\"事故\",", so this replace removes
        // the key and its comma and leaves valid JSON with no type name.
        server.list("road/list").add(JSON.parseObject(report("41", "2", "落石", "山路", "30.5", "8").replace("\"sort_name\":\"事故\",", "")));
        ModNewRoadStyle1DetaillActivity activity = open("41");
        View content = activity.findViewById(R.id.detail_srcoll);
        assertTrue(waitFor(() -> content.getVisibility() == View.VISIBLE));
        assertTrue(text(content), text(content).contains("山路") && text(content).contains("落石"));
        // Reads the resource id that the shown drawable was inflated from through its Robolectric
        // shadow, expecting the default road_free_moving icon.
        assertEquals(R.drawable.road_free_moving, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) activity.findViewById(R.id.roadTypeTwoDetailMarkImg)).getDrawable()).getCreatedFromResId());
    }
}
