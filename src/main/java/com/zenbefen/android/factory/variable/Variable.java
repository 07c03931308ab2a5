package com.zenbefen.android.factory.variable;

/**
 * App-wide values set at start (screen size, user, location) and read by every module.
 */
public class Variable {
    /**
     * These defaults stand until start-up sets them: a 720x1280 screen at density 2.
     */
    public static int WIDTH = 720;
    public static int HEIGHT = 1280;
    public static float DESITY = 2f;
    public static int BARHEIGHT = 0;
    /**
     * 255 is fully opaque.
     */
    public static int ACTIONBAR_ALPHA = 255;
    public static boolean showStatusBarInVideo = false;
    public static boolean IS_DEBUG = false;

    /** The signed-in user; empty when nobody is signed in (sign-in is a stand-in: see LoginUtil). */
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_MOBILE = "";
    public static String ANONYMITY_SETTING_USER_ID = "";

    /** The device's place, filled by the location stand-in. */
    public static String LAT = "";
    public static String LNG = "";
    public static String CITY_NAME = "";
    public static String LOCATION_ADDRESS = "";
    public static String LOCATION_CITY_NAME = "";
    public static String LOCATION_PROVINCE_NAME = "";
    public static String LOCATION_DISTRICT_NAME = "";
    public static String LOCAL_COLUMN_NAME = "";
    public static String isShowLocationChangeView = "0";

    /**
     * This is the page size of list requests, which SpecialData sends as count.
     */
    public static int DEFAULT_COUNT = 20;
    /**
     * The value is ARGB, opaque red by default.
     */
    public static int MAIN_COLOR = 0xffff0000;
    public static String SHARE_Default_Link = "";
    public static String SHARE_URL_DEFAULT = "";
    public static String share_url_prefix = "";
    public static boolean hgMemberBehaviorCollection = false;
    public static boolean HAS_NEW_FONT = false;
    public static String MIX8_CITY_NAME = "";
    public static int DYNAMIC_TAB_DELAY = 0;
}
