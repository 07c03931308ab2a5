package com.zenbefen.android.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "factory";

    public static void e(String message) {
        // valueOf logs a null message as "null" instead of throwing.
        Log.e(TAG, String.valueOf(message));
    }
}
