// Stand-in: statistics are not sent here (see HGLNewsReport); this only puts the extra values in a map.
package com.zenbefen.android.factory.util.statistics;

import java.util.HashMap;

/**
 * Extra values of a statistics report (page, action, object and event code).
 */
public class NewsReportExtraUtil {

    /**
     * The keys are page, action, object and code. HashMap keeps null values, so a missing argument
     * is stored as null.
     */
    public static HashMap<String, Object> getTRSExtraParams(String page, String action, String object, String code) {
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("page", page);
        extras.put("action", action);
        extras.put("object", object);
        extras.put("code", code);
        return extras;
    }
}
