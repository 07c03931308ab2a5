/*
 * One lazily created instance wraps a single private preferences file. Each getter returns its
 * default when the key is absent. Each put writes one key with apply.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small saved settings (strings, numbers, flags) in one SharedPreferences file.
 */
public class SharedPreferenceService {
    private static final String NAME = "app_settings";
    private static SharedPreferenceService instance;
    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        // The application context is used, so the singleton keeps no Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * This is synchronized so two first calls cannot build two instances. Only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized SharedPreferenceService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceService(context);
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key was stored with another type.
        return preferences.getInt(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
