/*
 * Strings and colors come from the Context returned by Util.getContext, and visibility changes go
 * to Util.setVisibility. A caller therefore needs no Context of its own.
 */
package com.zenbefen.android.util;

import android.view.View;

import com.zenbefen.android.factory.util.Util;

/**
 * Resources of the running app.
 */
public class ResourceUtils {
    public static String getString(int resId) {
        return Util.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return Util.getContext().getResources().getColor(resId);
    }

    public static void setVisibility(View view, int visibility) {
        Util.setVisibility(view, visibility);
    }
}
