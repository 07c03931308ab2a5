// Stand-in: the statistics platform can't be had here, so reports are accepted and dropped (nothing visible).
package com.zenbefen.android.statistics;

import java.util.HashMap;

/**
 * Sends statistics reports (built by NewsReportDataUtil) to the statistics platforms.
 */
public class HGLNewsReport {

    /** Extra values for the next reports. */
    public static void setExtraDatas(HashMap<String, Object> extras) {
    }

    /** A report to the default platform. */
    public static void sendNewsReportWithDict(HashMap<String, Object> data) {
    }

    /** A report to the named platform. */
    public static void sendNewsReportByPlat(HashMap<String, Object> data, String platform) {
    }
}
