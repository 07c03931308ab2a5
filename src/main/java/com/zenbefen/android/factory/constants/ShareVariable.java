package com.zenbefen.android.factory.constants;

/**
 * Share settings of the app: the start of the share links it makes (empty: none are made, the
 * content's own address is shared).
 */
public class ShareVariable {
    /**
     * Static and mutable, so whatever sets it changes every share link made afterwards.
     */
    public static String share_url_prefix = "";
}
