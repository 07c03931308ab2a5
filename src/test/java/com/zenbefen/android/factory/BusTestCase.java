package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The bus module's test ground: three lines' worth of stations and one bus, and ways to reach
 * the module's tabs and pages.
 * Stations (south to north 1.1 km apart): s3 市民中心, s2 人民广场 (s4, another 人民广场 across the
 * road), s1 火车站; s5 体育馆 lies east. 1路: 101 s1-s2-s3, 102 s3-s4-s1; 2路: 201 s5-s4-s3.
 * Bus 苏B-10001 stands at 火车站, the first station of 101.
 */
public abstract class BusTestCase extends AppTestCase {
    /**
     * Keys are the API paths the server answers. s2 and s4 share a name about 95 m apart, so
     * lookups by station name find two. s5 is about 950 m east of s2.
     */
    static final String DATA = "{\"bus/stations\":["
            + "{\"stationid\":\"s1\",\"stationname\":\"火车站\",\"lat\":\"31.59\",\"lng\":\"120.30\"},"
            + "{\"stationid\":\"s2\",\"stationname\":\"人民广场\",\"lat\":\"31.58\",\"lng\":\"120.30\"},"
            + "{\"stationid\":\"s3\",\"stationname\":\"市民中心\",\"lat\":\"31.57\",\"lng\":\"120.30\"},"
            + "{\"stationid\":\"s4\",\"stationname\":\"人民广场\",\"lat\":\"31.5801\",\"lng\":\"120.301\"},"
            + "{\"stationid\":\"s5\",\"stationname\":\"体育馆\",\"lat\":\"31.58\",\"lng\":\"120.31\"}],"
            + "\"bus/lines\":[{\"routeid\":\"1\",\"routename\":\"1路\",\"segments\":["
            + "{\"segmentid\":\"101\",\"starttime\":\"06:00-22:00\",\"stations\":[\"s1\",\"s2\",\"s3\"]},"
            + "{\"segmentid\":\"102\",\"starttime\":\"06:30-22:30\",\"stations\":[\"s3\",\"s4\",\"s1\"]}]},"
            + "{\"routeid\":\"2\",\"routename\":\"2路\",\"segments\":["
            + "{\"segmentid\":\"201\",\"starttime\":\"07:00-21:00\",\"stations\":[\"s5\",\"s4\",\"s3\"]}]}],"
            + "\"bus/buses\":[{\"busselfid\":\"苏B-10001\",\"routeid\":\"1\",\"segmentid\":\"101\",\"stationseq\":\"1\","
            + "\"actdatetime\":\"08:01\",\"stop\":\"1\"}],"
            + "\"bus/gjpic\":[{\"id\":\"9\",\"title\":\"出行\",\"outlink\":\"\",\"childs_data\":[]}],"
            + "\"bus/aboutgj\":[],\"bus/gjzd\":[],\"bus/gjhc\":[]}";

    /** The device's place, as the location stand-in reads it. */
    protected static void placeDeviceAt(String lat, String lng) {
        // Stays set until AppTestCase.stopServer clears it.
        System.setProperty("location.lat", lat);
        System.setProperty("location.lng", lng);
    }

    /** On the map page: moves the map to the point, waits for its address and confirms it. */
    protected static void pickOnMap(RealTimeBusNearMapActivity map, double lat, double lng) {
        BaiduMap baiduMap = find(root(map), MapView.class).getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        TextView address = map.findViewById(R.id.near_map_center_text);
        // Waits for an address that starts with the latitude's first four characters, e.g. "31.5"
        // for 31.585. lat must print with at least four characters. If none comes in 15 seconds,
        // the pick is confirmed anyway.
        waitFor(() -> address.getText().toString().startsWith(String.valueOf(lat).substring(0, 4)));
        map.findViewById(R.id.near_map_center_confirm_btn).performClick();
    }

    /** The launcher showing the bus module, with its controller (to pause and resume it). */
    protected ActivityController<ModuleActivity> openBus() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class).putExtra("sign", "bus");
        // Returns the controller, not the activity, so a test can pause and resume it.
        return Robolectric.buildActivity(ModuleActivity.class, intent).setup();
    }

    /** A tap on the module's tab at the index. */
    protected static void chooseTab(ModuleActivity activity, int index) {
        // The tabs are the children of the bar's first child; an index past them throws.
        CompColumnBarBase bar = find(root(activity), CompColumnBarBase.class);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(index).performClick();
    }

    /** The module's tab page of the given class. */
    protected static <T extends Fragment> T tab(ModuleActivity activity, Class<T> type) {
        // Tab pages are children of the module fragment at CONTENT_ID; null when none matches.
        Fragment module = activity.getSupportFragmentManager().findFragmentById(ModuleActivity.CONTENT_ID);
        for (Fragment f : module.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A detail page opened as Go2Util opens it from the bus module, with these string extras. */
    protected <T extends Activity> T openPage(Class<T> type, String... keyValues) {
        Bundle bundle = new Bundle();
        // Keys and values alternate; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return openPage(type, bundle);
    }

    protected <T extends Activity> T openPage(Class<T> type, Bundle bundle) {
        String name = type.getSimpleName();
        // The page name is the class name without "Activity", e.g. "RealTimeBusNearMap". type must
        // end in "Activity".
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "bus", name.substring(0, name.length() - "Activity".length()), null, bundle);
        // Go2Util is given the application, so the intent is read off the application's shadow.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view of the class under the root, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth first in child order, the root itself first.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown row of a list at the list position (headers counted). */
    protected static View row(android.widget.ListView list, int position) {
        // Only shown rows are children, so a position off screen gives null. Position 5 with 3
        // first shown is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
