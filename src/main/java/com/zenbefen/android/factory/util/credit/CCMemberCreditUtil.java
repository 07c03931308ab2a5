// Stand-in: member credit (points for praising, commenting, sharing, studying) is a remote service that can't be had here; nothing is sent.
package com.zenbefen.android.factory.util.credit;

/**
 * Gives the signed-in member credit for an action ("praise", "comment", "share", "courses_study").
 */
public class CCMemberCreditUtil {

    /**
     * The body is empty, so no credit is sent and callBack is never called.
     */
    public static void creditOpration(String action, Object callBack) {
    }

    /** The same for an action on a given content id. */
    public static void creditOprationWithParam(String action, String id, Object callBack) {
    }
}
