package com.zenbefen.android.factory.util;

import android.graphics.Color;

/**
 * Colours from their text.
 */
public class ColorUtil {

    /** "#rrggbb" or "#aarrggbb" as a colour; black when it can't be read. */
    public static int getColor(String color) {
        try {
            // Color.parseColor also accepts names such as "red". Null or unreadable text throws,
            // which gives black.
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
