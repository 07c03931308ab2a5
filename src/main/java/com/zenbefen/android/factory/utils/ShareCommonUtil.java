package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

/**
 * Texts that shared contents carry.
 */
public class ShareCommonUtil {
    /** What a shared text ends with: where it was shared from ("（来自 app name）"). */
    public static String getShareClientName() {
        // The brackets are full-width, and the app name sits between the text and the closing
        // bracket.
        return "（来自" + Util.getString(R.string.app_name) + "）";
    }
}
