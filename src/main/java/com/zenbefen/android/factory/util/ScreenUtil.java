/*
 * Reads the status bar height from the platform's own dimension resource, and hides or restores
 * the navigation bar through the decor view's system UI flags, acting only when given an Activity.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The status bar's height and the navigation bar's visibility.
 */
public class ScreenUtil {
    public static int getStatusBarHeight(Activity activity) {
        // An id of 0 means the platform has no such resource, so the height falls back to 0
        // instead of failing on the lookup.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideBottomUIMenu(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void showBottomUIMenu(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
