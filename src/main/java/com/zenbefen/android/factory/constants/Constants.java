package com.zenbefen.android.factory.constants;

/**
 * Keys shared between pages.
 */
public class Constants {
    /** The bottom menu's height given to a module page inside another (its "BottomHeight" argument). */
    public static final String MENU_HEIGHT = "BottomHeight";
    /** The special (topic) a detail link opens. */
    public static final String SPECIAL_DETAIL_ID = "special_detail_id";
}
