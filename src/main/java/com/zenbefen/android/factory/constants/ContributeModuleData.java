package com.zenbefen.android.factory.constants;

/**
 * The contribution modules' settings: paths under the module's "attrs" in the config.
 */
public class ContributeModuleData {
    /** Seconds a video taken for a contribution may last. */
    public static final String hotShotRecordTime = "attrs/hotShotRecordTime";
    /** "1": the publish page sends without asking for a phone number. */
    public static final String isNeedPhoneNum = "attrs/isNeedPhoneNum";
    /** "title of the module grid,title of the hot themes" over the style 4 list. */
    public static final String contributeModuleViewTitle = "attrs/contributeModuleViewTitle";
    /**
     * Like every constant here, this is only a path into the module's data, not the value itself.
     */
    public static final String contributeMoreLink = "attrs/contributeMoreLink";
    /** Likes are kept on the device (cloud statistics) instead of being sent to the API. */
    public static final String isOpenCloudStatisticsLike = "attrs/isOpenCloudStatisticsLike";
    /** Whether one's own contributions show their review state. */
    public static final String showStatus = "attrs/showStatus";
    /** Whether the share page offers to report the contribution. */
    public static final String showReport = "attrs/showReport";
    /**
     * The settings these paths lead to are text, so a flag reads as "1" or "0", not as a boolean.
     */
    public static final String navBarTitle = "attrs/navBarTitle";
    /** The action bar's right button: its text and the link it opens. */
    public static final String rightButtonTitle = "attrs/rightButtonTitle";
    public static final String rightButtonOutLink = "attrs/rightButtonOutLink";
    /** The hint in the publish page's text field. */
    public static final String create_content_hint = "attrs/create_content_hint";
    /** Whether the publish page offers the location row ("1" by default). */
    public static final String showAddress = "attrs/showAddress";
    /** "0" hides the publish page's anonymous switch. */
    public static final String showAnonymous = "attrs/showAnonymous";
}
