package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The address a special is shared with.
 */
public class SpecialShareUtil {

    /**
     * The special's own page (content_url of the answer's first special); else the app's share
     * page for the special id, when the app has a default share link; else "".
     */
    public static String getShareLink(SpecialSlideBean bean, String id) {
        // Only the first special of the answer counts.
        SpecialBean special = bean == null || bean.getList() == null || bean.getList().isEmpty() ? null : bean.getList().get(0);
        // A content_url of "null" counts as empty and falls through to the default link.
        if (special != null && !Util.isEmpty(special.getContent_url())) {
            return special.getContent_url();
        }
        if (!Util.isEmpty(Variable.SHARE_Default_Link)) {
            // The default link is the prefix as it stands, so it needs its trailing slash; the id
            // goes in unencoded.
            return Variable.SHARE_Default_Link + "pages/special/index.html?id=" + id;
        }
        return "";
    }
}
