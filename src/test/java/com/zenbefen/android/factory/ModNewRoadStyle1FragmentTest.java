/*
 * Shared fixtures plus tests for the road module's host activity and its map page. The static
 * helpers build the JSON store that startServer serves, keyed by request path: two users, two
 * report types, two reports and a speed-road link. The other road test classes import report,
 * store, signIn, viewWithText and waitTicking from here. Sign-in state lives in static Variable
 * fields, so signOut clears them around every test. Tests open the module, tap buttons, and
 * inspect the intents started through Robolectric shadows.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.host.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The road module's host (bottom tabs, outlink, publish button) and its map page. */
public class ModNewRoadStyle1FragmentTest extends AppTestCase {
    /**
     * Each access token is "tok" plus the user id, the same form signIn writes, so users 7 and 8
     * can be signed in.
     */
    static final String USERS = "[{\"access_token\":\"tok7\",\"user_id\":\"7\",\"user_name\":\"小王\"},"
            + "{\"access_token\":\"tok8\",\"user_id\":\"8\",\"user_name\":\"老李\"}]";
    /**
     * Type ids and titles match the pairing report() uses: "1" is 拥堵 and every other id is 事故.
     */
    static final String SORTS = "[{\"id\":\"1\",\"title\":\"拥堵\",\"color\":\"#F30400\"},{\"id\":\"2\",\"title\":\"事故\",\"color\":\"#003E69\"}]";
    /**
     * One picture object, used once as "pic" and twice inside "pics" of every report.
     */
    static final String PIC = "{\"host\":\"http://127.0.0.1:9/\",\"dir\":\"pics/\",\"filename\":\"a.jpg\",\"imgwidth\":\"400\",\"imgheight\":\"300\",\"angle\":\"90\"}";

    /**
     * The JSON is built by plain concatenation with no escaping, so arguments must hold no quotes
     * or backslashes. Longitude, create_time and color are fixed, and an empty lat gives
     * "baidu_latitude":"" for the no-coordinate cases.
     */
    static String report(String id, String sort, String content, String address, String lat, String user) {
        String name = "1".equals(sort) ? "拥堵" : "事故";
        return "{\"id\":\"" + id + "\",\"sort_id\":\"" + sort + "\",\"sort_name\":\"" + name + "\",\"color\":\"#F30400\",\"content\":\""
                + content + "\",\"address\":\"" + address + "\",\"baidu_latitude\":\"" + lat + "\",\"baidu_longitude\":\"120.1\","
                + "\"create_time\":\"1500000000\",\"user_id\":\"" + user + "\",\"pic\":" + PIC + ",\"pics\":[" + PIC + "," + PIC + "]}";
    }

    /**
     * Report 3 is type 1 by user 7 and report 4 is type 2 by user 8, so user 7 owns only report 3
     * unless a test adds more.
     */
    static final String ROADS = "[" + report("3", "1", "二环堵了", "二环路", "30.1", "7") + ","
            + report("4", "2", "追尾", "中山路", "30.2", "8") + "]";

    /** The store of the road tests: users, the report types and two reports. */
    static String store(String more) {
        // more is appended raw after the speed_road entry, so it must be empty or start with a
        // comma followed by further key/value pairs.
        return "{\"users\":" + USERS + ",\"road/sort\":" + SORTS + ",\"road/list\":" + ROADS
                + ",\"road/speed_road\":[{\"url\":\"http://speed.example/road\"}]" + more + "}";
    }

    static void signIn(String id) {
        Variable.SETTING_USER_ID = id;
        Variable.SETTING_USER_TOKEN = "tok" + id;
    }

    /** Waits as waitFor does, the clock moving on so that delayed posts run too. */
    static boolean waitTicking(BooleanSupplier condition) {
        // Before each check, ShadowLooper.idleMainLooper moves the main looper clock on 100 ms and
        // runs every task that falls due in that time.
        return waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The shown view under root whose text is the given one, or null. */
    static TextView viewWithText(View root, String text) {
        // This is a depth-first search in child order, and the first exact full-text match wins. A
        // view that is not VISIBLE is skipped together with its whole subtree.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Running this both before and after keeps each test from inheriting a user left over by an
     * earlier test.
     */
    @Before
    @After
    public void signOut() {
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void theTabsSwapTheirPagesAndTheOutlinkAndPublishOpen() throws Exception {
        startServer(store(""));
        signIn("7");
        ModuleActivity activity = openModule("road");
        View road = activity.findViewById(R.id.road_content);
        View other = activity.findViewById(R.id.other_road_content);
        TextView mine = activity.findViewById(R.id.road_mine_text);
        // The condition tab starts selected, shown by its label in #1ea1fe.
        assertEquals(View.VISIBLE, road.getVisibility());
        assertEquals(Color.parseColor("#1ea1fe"), ((TextView) activity.findViewById(R.id.road_condition_text)).getCurrentTextColor());

        // Signed in as user 7, the mine tab loads report 3 into the shared other_road_content
        // container. The road page is hidden and the two labels swap colours.
        activity.findViewById(R.id.road_mine_btn).performClick();
        assertTrue(waitFor(() -> text(other).contains("二环堵了")));
        assertEquals(View.GONE, road.getVisibility());
        assertEquals(Color.parseColor("#1ea1fe"), mine.getCurrentTextColor());
        assertEquals(Color.parseColor("#888888"), ((TextView) activity.findViewById(R.id.road_condition_text)).getCurrentTextColor());

        // The live tab fills the same other container, so the test waits for its 实景 text.
        activity.findViewById(R.id.road_live_btn).performClick();
        assertTrue(waitFor(() -> text(other).contains("实景")));
        activity.findViewById(R.id.road_condition_btn).performClick();
        assertEquals(View.VISIBLE, road.getVisibility());
        assertEquals(View.GONE, other.getVisibility());

        // The interaction tab opens the store's road/speed_road url as an ACTION_VIEW intent.
        activity.findViewById(R.id.road_interaction_btn).performClick();
        Intent link = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://speed.example/road", link.getDataString());

        // Because user 7 is signed in, publish starts the publish activity, passing the module's
        // sign.
        activity.findViewById(R.id.road_publish_btn).performClick();
        Intent publish = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModNewRoadStyle1PublishDetail1Activity.class.getName(), publish.getComponent().getClassName());
        assertEquals("road", publish.getStringExtra("sign"));
    }

    @Test
    public void withoutTheServersLinkTheInteractionTabOpensTheConfiguredOneAndPublishAsksToSignIn() throws Exception {
        // The empty store has no speed_road entry and no reports, so the link must come from
        // configuration.
        startServer("{}");
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class).putExtra("sign", "road")).setup();
        ModuleActivity activity = controller.get();
        Screen.settle(500);
        activity.findViewById(R.id.road_interaction_btn).performClick();
        assertEquals("http://mobile.roadnews.example/road/speed_road.php", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.road_publish_btn).performClick();
        // signOut left no user, so publish only toasts 请先登录.
        assertEquals("请先登录", lastToast());
        // Running 600 ms of the main looper confirms that no activity start is posted later
        // either.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
        // The test built its own controller, so it tears the activity down through the full
        // lifecycle itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void theMapPlacesTheReportsAndShowsOneOnTap() throws Exception {
        startServer(store(""));
        ModuleActivity activity = openModule("road");
        MapView mapView = activity.findViewById(R.id.road_condition_map);
        BaiduMap map = mapView.getMap();
        // Each of the two stored reports has a latitude, giving one marker per report.
        assertTrue(waitFor(() -> map.getOverlays().size() == 2));
        assertTrue(map.isTrafficEnabled());
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(30.1, marker.getPosition().latitude, 1e-9);
        // The first overlay is report 3, at latitude 30.1 and of type 1, which takes the
        // road_map_jam_2x icon.
        assertEquals(R.drawable.road_map_jam_2x, marker.getIcon().getResourceId());

        assertTrue(map.performMarkerClick(marker));
        // The info window shows the address, then the type title and content joined by ——.
        assertTrue(text(mapView), text(mapView).contains("二环路") && text(mapView).contains("拥堵——二环堵了"));
        assertEquals(View.VISIBLE, mapView.findViewById(R.id.markImg).getVisibility());
        // Clicking the info window opens the detail page with the tapped report's id.
        map.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModNewRoadStyle1DetaillActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));

        // Tapping the traffic button turns live traffic off again and toasts the change.
        activity.findViewById(R.id.road_condition_traffic).performClick();
        assertTrue(!map.isTrafficEnabled());
        assertEquals("实时路况已关闭", lastToast());
        activity.findViewById(R.id.road_condition_turn).performClick();
        assertEquals(ModNewRoadStyle1ListActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportWithoutCoordinatesPlacesNoMarkers() throws Exception {
        // Only report 3 lacks a latitude, yet the assertion expects no markers at all, not one for
        // report 4.
        startServer("{\"road/list\":[" + report("3", "1", "堵", "路", "", "7") + "," + report("4", "2", "撞", "街", "30.2", "8") + "]}");
        ModuleActivity activity = openModule("road");
        BaiduMap map = ((MapView) activity.findViewById(R.id.road_condition_map)).getMap();
        Screen.settle(500);
        assertEquals(0, map.getOverlays().size());
    }

    @Test
    public void offlineACachedReportWithoutCoordinatesPlacesNoMarkers() {
        // No server is started here. The cache row is keyed by the module's configured road url
        // plus "&expire=1", and it holds a single report with an empty latitude.
        System.setProperty("api.host", "http://127.0.0.1:9/");
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("road").get("api")), "road") + "&expire=1";
        Util.save(Util.getFinalDb(), DBListBean.class, "[" + report("3", "1", "堵", "路", "", "7") + "]", url);
        ModuleActivity activity = openModule("road");
        Screen.settle(1000);
        assertEquals(0, ((MapView) activity.findViewById(R.id.road_condition_map)).getMap().getOverlays().size());
    }
}
