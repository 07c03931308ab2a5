/*
 * Creates a SystemBarTintManager for an Activity and sets its status bar tint, and switches the
 * status bar icons between dark and light by toggling a single system UI flag on the decor view.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The status bar: its colour follows the module's navigation bar colour, its icons dark or light.
 */
public class SystemBarTintUtil {
    public static SystemBarTintManager initBarFragmentForLollipop(Activity activity, int color, ViewGroup layout, Map<String, String> module_data, HogeActionBar actionBar) {
        SystemBarTintManager manager = new SystemBarTintManager(activity);
        // The app-wide navBarBackground, white when unset, is the fallback for the module's own
        // value.
        String main = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff");
        // A non-zero color argument wins; 0 means no override, so the module's colour is used,
        // else the app-wide one. Fully transparent black is also 0, so it can't be passed as an
        // explicit colour.
        manager.setStatusBarTintColor(color != 0 ? color : ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", main));
        return manager;
    }

    /** Dark icons, for a light bar. */
    public static void StatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR keeps the UI flags already set and adds only the light-status-bar bit.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // AND with the complement clears just that bit, giving light icons for a dark bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
