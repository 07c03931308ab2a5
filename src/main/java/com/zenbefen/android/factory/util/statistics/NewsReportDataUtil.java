// Stand-in: statistics are not sent here (see HGLNewsReport); this only puts the report's values in a map.
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;

import java.util.HashMap;

/**
 * Builds statistics reports for HGLNewsReport: a content action, a content action under a
 * report code, and a menu tap.
 */
public class NewsReportDataUtil {

    /** An action (StatsEventType value) on a content: the content is its statistics bean or list bean. */
    public static HashMap<String, Object> getContentDataParams(Context context, Object content, String eventType) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The keys "event" and "content" are what readers of the report look up.
        data.put("event", eventType);
        // The content object is stored as passed in, so later changes to it show in the map.
        data.put("content", content);
        return data;
    }

    /** An action on a content under the platform's report code. */
    public static HashMap<String, Object> getContentDataByCode(Context context, String code,
            CloudStatisticsShareBean content, String eventType) {
        // The same map as a content action, with the report code added.
        HashMap<String, Object> data = getContentDataParams(context, content, eventType);
        data.put("code", code);
        return data;
    }

    /** A tap on a menu item (name) of a page (title). */
    public static HashMap<String, Object> getMenuActionParams(Context context, String title, String name) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The keys are "page" and "menu"; null values are kept as null.
        data.put("page", title);
        data.put("menu", name);
        return data;
    }
}
