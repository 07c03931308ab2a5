/*
 * Tells whether an Activity's window has a display cutout, and whether content should be kept
 * clear of it, which also needs the attrs/notchAuto config value to read as true (default "1").
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

/**
 * Screens with a notch (display cutout).
 */
public class NotchScreenUtil {
    public static boolean hasNotch(Context context) {
        // A plain Context has no window to ask, so any non-Activity context counts as having no
        // notch.
        if (!(context instanceof Activity)) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, so called before that the
        // answer is false.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /** A notch, and the app set to keep content clear of it. */
    public static boolean needShowNotch(Context context) {
        return hasNotch(context) && ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/notchAuto", "1"));
    }
}
