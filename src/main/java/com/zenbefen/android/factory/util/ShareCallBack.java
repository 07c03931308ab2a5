// Stand-in for the larger app's share and credit feedback (its share platforms and the credit
// animation are not part of this code): the credit text shows as a plain toast.
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.CustomToast;

/**
 * Feedback after a share or a post: the credit earned, shown in the middle of the screen.
 */
public class ShareCallBack {

    public static void showScoreAnimofCenterText(Context context, String text, String subText, int icon, boolean autoHide) {
        showScoreAnimofCenterText(context, text, subText, icon, autoHide, false);
    }

    public static void showScoreAnimofCenterText(Context context, String text, String subText, int icon, boolean autoHide, boolean success) {
        // The toast shows text, then subText after a space; a subText that is empty or "null"
        // leaves text alone. Example: "+5" and "credits" show "+5 credits".
        CustomToast.showToast(context, Util.isEmpty(subText) ? text : text + " " + subText, CustomToast.SUCCESS);
    }
}
