package com.zenbefen.android.factory.ui.theme.util;

import java.util.Map;

/**
 * Map helpers.
 */
public class MapUtils {

    /** True for a null or empty map. */
    public static boolean isEmpty(Map<?, ?> map) {
        // The null check comes first, so isEmpty is never called on a null map.
        return map == null || map.isEmpty();
    }
}
