/*
 * Tests NewsLocationTabUtil with the "information" module's configuration against the stub server.
 * loadLocateTab builds the local news tab from the "information/locate_column" and
 * "publish/local_district_list" answers and hands it to a callback. getLocalStreet picks a
 * district from the coordinates in Variable.LAT and Variable.LNG. getLocalColumnName gives the
 * local column's name. The static Variable fields are shared global state, so each test sets the
 * ones it relies on before calling in.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenbefen.android.factory.bean.LocalDistrictBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.NewsLocationTabUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class NewsLocationTabUtilTest extends AppTestCase {
    /**
     * Two districts whose sort_id values, 31 and 32, match the ids of the two locate columns.
     */
    private static final String DISTRICTS = "\"publish/local_district_list\":["
            + "{\"site_id\":\"3\",\"sort_id\":\"31\",\"name\":\"西湖区\",\"latitude\":\"30.259\",\"longitude\":\"120.130\"},"
            + "{\"site_id\":\"4\",\"sort_id\":\"32\",\"name\":\"上城区\",\"latitude\":\"30.242\",\"longitude\":\"120.169\"}]";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, String> module = ConfigureUtils.getModuleData("information");
    /**
     * The module's "api" entry is turned into the map that the utility calls take.
     */
    private final Map<String, String> api = ConfigureUtils.toMap(module.get("api"));

    private TagBean loadTab() {
        // A one-element array lets the callback lambda store the tab. The wait then blocks until
        // the callback has run.
        TagBean[] tab = new TagBean[1];
        NewsLocationTabUtil.loadLocateTab(context, module, api, bean -> tab[0] = bean);
        assertTrue(waitFor(() -> tab[0] != null));
        return tab[0];
    }

    @Test
    public void theLocalTabIsTheColumnOfTheDistrictAndTheNameFollowsTheLocatedDistrict() throws Exception {
        startServer("{\"information/locate_column\":[{\"id\":\"31\",\"name\":\"西湖区\"},{\"id\":\"32\",\"name\":\"上城区\"}]," + DISTRICTS + "}");
        Variable.LOCATION_DISTRICT_NAME = "";
        TagBean tab = loadTab();
        assertEquals("31", tab.getId());
        assertEquals("西湖区", tab.getName());
        assertEquals("mxuinner://news", tab.getLinkUrl());
        // getLocalColumnName takes only the module map, and before any district is located it
        // gives "西湖" although the tab is named "西湖区".
        assertEquals("西湖", NewsLocationTabUtil.getLocalColumnName(module));

        // The point 30.24, 120.17 lies about 0.002 degrees from 上城区 (30.242, 120.169) but about
        // 0.019 degrees of latitude from 西湖区 (30.259, 120.130), so 上城区 is picked. The column name
        // then follows the located district.
        Variable.LAT = "30.24";
        Variable.LNG = "120.17";
        LocalDistrictBean[] got = new LocalDistrictBean[1];
        NewsLocationTabUtil.getLocalStreet(context, new NewsLocationTabUtil.LocalStreetBack() {
            @Override
            public void onReceive(LocalDistrictBean districtBean) {
                got[0] = districtBean;
            }

            @Override
            public void onFail(String info) {
            }
        });
        assertTrue(waitFor(() -> got[0] != null));
        assertEquals("上城区", got[0].getName());
        assertEquals("上城区", NewsLocationTabUtil.getLocalColumnName(module));
    }

    @Test
    public void withoutAnAnswerTheTabKeepsTheConfiguredDistrictAndTheStreetFails() throws Exception {
        // With no answers the tab falls back to id "-1" and keeps the name 西湖区, and getLocalStreet
        // reports through onFail.
        startServer("{}");
        Variable.LOCATION_DISTRICT_NAME = "";
        TagBean tab = loadTab();
        assertEquals("-1", tab.getId());
        assertEquals("西湖区", tab.getName());

        String[] failure = new String[1];
        NewsLocationTabUtil.getLocalStreet(context, new NewsLocationTabUtil.LocalStreetBack() {
            @Override
            public void onReceive(LocalDistrictBean districtBean) {
            }

            @Override
            public void onFail(String info) {
                failure[0] = info;
            }
        });
        assertTrue(waitFor(() -> failure[0] != null));
    }
}
