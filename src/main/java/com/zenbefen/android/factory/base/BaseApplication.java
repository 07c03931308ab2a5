/*
 * On start-up, keeps the running application in a static field, initialises the util helpers,
 * loads the config, then copies the screen's size, density and the config's main colour into
 * Variable statics for later reads.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Loads the config and sets what the framework holds in statics.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers run; before onCreate, getInstance returns null.
        instance = this;
        Util.init(this);
        ConfigureUtils.loadConfig(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Variable.WIDTH = metrics.widthPixels;
        Variable.HEIGHT = metrics.heightPixels;
        Variable.DESITY = metrics.density;
        // Needs the config loaded above, with "#ff0000" passed as the fallback.
        Variable.MAIN_COLOR = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ff0000");
    }
}
