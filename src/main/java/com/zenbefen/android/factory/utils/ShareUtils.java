package com.zenbefen.android.factory.utils;

import android.text.TextUtils;

import com.zenbefen.android.factory.constants.ShareVariable;

/**
 * The share links of contents.
 */
public class ShareUtils {
    /**
     * The share link of a content: ShareVariable.share_url_prefix + bundle + "/" + id, with the
     * key=value parameter when one is given; "" while no prefix is set.
     */
    public static String getShareLink(String bundleId, String contentId, String key, String value) {
        if (TextUtils.isEmpty(ShareVariable.share_url_prefix)) {
            return "";
        }
        String link = ShareVariable.share_url_prefix + bundleId + "/" + contentId;
        // key and value are appended as given, unencoded, and a null value gives "key=". For
        // example, prefix "p/", bundle "news", id "12", key "a" and value "b" give
        // "p/news/12?a=b".
        return TextUtils.isEmpty(key) ? link : link + "?" + key + "=" + (value == null ? "" : value);
    }
}
