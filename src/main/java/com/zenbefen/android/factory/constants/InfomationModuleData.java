package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Settings of the information (tabbed) module: the action bar's colours, which its tab strip
 * takes, and the height of the app's bottom menu.
 */
public class InfomationModuleData {

    /** The module's action bar title colour, else the app's, else white. */
    public static int getNavBarTitleColor(Map<String, String> module_data) {
        // The same path is tried in the module's data, then in the app's config; "#ffffff" applies
        // only when neither holds it.
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/navBarTitleColor",
                "attrs/navBarTitleColor", "#ffffff");
    }

    /** The module's action bar background, else the app's, else white. */
    public static int getNavBarBackground(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/navBarBackground",
                "attrs/navBarBackground", "#ffffff");
    }

    /** The bottom menu's height in dp (attrs/menuActualHeight, else attrs/menuHeight), 0 without one. */
    public static int getMenuHeight() {
        // The inner lookup is the default of the outer one, so menuHeight counts only when
        // menuActualHeight is missing, and both missing gives 0.
        return ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
    }
}
