package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Colours that modules share: the app's main colour and a module's list background.
 */
public class ModuleData {
    public static int getMainColor() {
        // Red ("#ff0000") when the config names no colour scheme.
        return ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ff0000");
    }

    /** The module's list background, else the app's global background. */
    public static int getListBgColor(Map<String, String> module_data) {
        // Unlike the other lookups here, the module's path and the app's path differ.
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/listBackground", "attrs/globalBackground", "#ffffff");
    }
}
