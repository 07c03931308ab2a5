// Stand-in: third-party statistics (event and video-play counting SDKs) can't be had here; events are accepted and dropped (nothing visible).
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

/**
 * Reports user events to the third-party statistics services.
 */
public class ThirdStatisticsUtil {

    /** An event (such as "comment") in a module. */
    public static void onEventMAgent(Context context, String event, String sign) {
    }

    /** A video started in place in a list; the bundle names it ("id"). */
    public static void onListVideoPlayAction(Context context, Bundle bundle) {
    }
}
