/*
 * Every conversion reads the value through String.valueOf and returns a default instead of
 * throwing. The one-argument forms pass 0, 0f or the plain true test to the fuller forms.
 */
package com.zenbefen.android.util;

/**
 * Lenient conversions of config and JSON strings.
 */
public class ConvertUtils {
    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value, int defaultValue) {
        try {
            // The text is parsed as a double and truncated, so " 3.9 " gives 3. A null becomes
            // "null", which fails to parse and returns the default.
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(Object value) {
        return toFloat(value, 0f);
    }

    public static float toFloat(Object value, float defaultValue) {
        try {
            return Float.parseFloat(String.valueOf(value).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** "1" and "true" are true; anything else is false. */
    public static boolean toBoolean(Object value) {
        String s = String.valueOf(value).trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        // Null or blank gives the default. Any other text that is not "1" or "true" gives false.
        return value == null || String.valueOf(value).trim().isEmpty() ? defaultValue : toBoolean(value);
    }

    public static String toString(Object value) {
        // A null becomes "" rather than "null".
        return value == null ? "" : String.valueOf(value);
    }
}
