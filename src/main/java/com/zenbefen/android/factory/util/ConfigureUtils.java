package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings, read once at start from assets/config.json: app-wide attrs
 * (config_map), shared api entries (api_map) and each module by sign. A map's values are
 * plain strings, or JSON text for nested parts, read by "a/b/c" paths.
 */
public class ConfigureUtils {
    public static final String CONFIG_FILE = "config.json";
    /** Where the API lives unless the api.host system property or config_map's api_host says. */
    public static final String DEFAULT_API_HOST = "http://127.0.0.1:8377/";

    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    /** Modules by sign, in the config's order. */
    public static Map<String, Map<String, String>> module_map = new LinkedHashMap<>();
    private static final List<View> ingoreViews = new ArrayList<>();

    public static void loadConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            // InputStream.readAllBytes needs Android API 33 or later.
            JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            in.close();
            // optString gives a nested object as its JSON text, which toMap parses again. A
            // missing key gives "" and so an empty map.
            config_map = toMap(json.optString("config_map"));
            api_map = toMap(json.optString("api_map"));
            // Cleared in place, so loading again keeps no modules from the earlier load.
            module_map.clear();
            JSONArray modules = json.optJSONArray("modules");
            for (int i = 0; modules != null && i < modules.length(); i++) {
                Map<String, String> module = toMap(modules.getString(i));
                // A module without "sign" goes under the null key. A repeated sign replaces the
                // earlier module but keeps its earlier place in the order.
                module_map.put(module.get("sign"), module);
            }
        } catch (Exception e) {
            // A missing or malformed config is fatal to the caller. Maps already assigned before
            // the failure keep their new values.
            throw new IllegalStateException("can't read " + CONFIG_FILE, e);
        }
    }

    public static String getApiHost() {
        // The system property wins over config_map.
        String host = System.getProperty("api.host");
        if (TextUtils.isEmpty(host)) {
            host = getMultiValue(config_map, "api_host", DEFAULT_API_HOST);
        }
        return host.endsWith("/") ? host : host + "/";
    }

    public static Map<String, String> getModuleData(String sign) {
        // The guard keeps a null sign from returning a module stored under the null key.
        return sign == null ? null : module_map.get(sign);
    }

    /** The first module of the config, shown when the start names none. */
    public static String getFirstModuleSign() {
        // The first key in config order, because module_map is a LinkedHashMap. Null when there
        // are no modules.
        return module_map.isEmpty() ? null : module_map.keySet().iterator().next();
    }

    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects, arrays and numbers are all stored as text. For example,
                // {"a":{"b":1}} stores "a" as the text {"b":1}.
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // not an object: an empty map
        }
        return map;
    }

    /** Reads "a/b/c" from the map: "a" from the map, the rest from its JSON text. */
    public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
        if (map == null || TextUtils.isEmpty(path)) {
            return defaultValue;
        }
        // For "comment/comment_count_url", "comment" is read from the map and "comment_count_url"
        // from that value's JSON text.
        String[] parts = path.split("/");
        String value = map.get(parts[0]);
        try {
            for (int i = 1; i < parts.length && value != null; i++) {
                // A missing part, or a value that isn't object text, ends in the default. A value
                // that exists but is empty comes back as "", not the default.
                value = new JSONObject(value).has(parts[i]) ? new JSONObject(value).optString(parts[i]) : null;
            }
        } catch (Exception e) {
            value = null;
        }
        return value == null ? defaultValue : value;
    }

    public static String getSingleValue(Map<String, String> map, String key, String defaultValue) {
        return getMultiValue(map, key, defaultValue);
    }

    public static int getMultiNum(Map<String, String> map, String path, int defaultValue) {
        String value = getMultiValue(map, path, null);
        try {
            // The value is parsed as a double and truncated: "12.7" gives 12 and "1e2" gives 100.
            // Non-numeric text gives the default.
            return value == null ? defaultValue : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getMultiFloatNum(Map<String, String> map, String path, float defaultValue) {
        String value = getMultiValue(map, path, null);
        try {
            return value == null ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
        // The default is used both when the path is missing and when the text found isn't a
        // colour.
        return parseColor(getMultiValue(map, path, defaultColor), defaultColor);
    }

    /** The module's value, else the app's main value, else the default. */
    public static int getMultiColorByMain(Map<String, String> module, Map<String, String> main, String path, String mainPath, String defaultColor) {
        // The order is the module's path, then main's mainPath, then defaultColor. An unreadable
        // module colour also falls back to main's value.
        return getMultiColor(module, path, getMultiValue(main, mainPath, defaultColor));
    }

    public static int parseColor(String color) {
        return parseColor(color, "#000000");
    }

    private static int parseColor(String color, String defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // The fallback itself must be valid colour text, or the exception escapes.
            return Color.parseColor(defaultColor);
        }
    }

    /** The full address of an api entry, ready for "&key=value" to be added. */
    public static String getUrl(Map<String, String> api, String key) {
        return getUrl(api, key, null);
    }

    public static String getUrl(Map<String, String> api, String key, Map<String, String> params) {
        String path = getMultiValue(api, key, "");
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // A path starting with "http" is a full address. Any other path is appended to the API
        // host.
        StringBuilder url = new StringBuilder(path.startsWith("http") ? path : getApiHost() + path);
        // Adding "?" when it is absent lets every param join with "&", e.g. "host/list?&cid=5".
        if (url.indexOf("?") < 0) {
            url.append("?");
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys go in as given. Values are URL-encoded, with null as empty.
                url.append("&").append(e.getKey()).append("=").append(encode(e.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // UTF-8 form encoding, so a space becomes "+".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The main page of the module that the bundle's "sign" names, created from its ui as
     * com.zenbefen.android.factory.{ui}Fragment with the bundle as arguments; null when none.
     */
    public static Fragment getFragment(Context context, Bundle bundle) {
        // The bundle must not be null. An unknown sign gives a null module, whose lookup below is
        // caught and returns null.
        Map<String, String> module = getModuleData(bundle.getString("sign"));
        try {
            // For ui "news.News", the class is com.zenbefen.android.factory.news.NewsFragment. It
            // needs a public no-argument constructor.
            Fragment fragment = (Fragment) Class.forName("com.zenbefen.android.factory." + module.get("ui") + "Fragment").newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMoreModule(String sign) {
        // True for every sign the config doesn't list.
        return !module_map.containsKey(sign);
    }

    /** The spinner shown in a request layout while a page loads. */
    public static View getLoadingGifView(Context context, ViewGroup requestLayout) {
        // A new spinner on each call. This method doesn't add it to any layout.
        return new ProgressBar(context);
    }

    public static void addIngoreView(View view) {
        // A view added twice stays until it has been removed twice.
        ingoreViews.add(view);
    }

    public static void removeIngoreView(View view) {
        ingoreViews.remove(view);
    }
}
