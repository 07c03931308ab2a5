package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * Comment votes kept on this device (SupportBean in FinalDb), by module sign, comment id and
 * user; a vote made with nobody signed in is kept under the anonymous user id.
 */
public class SupportUtil {
    /**
     * Same order as the value arrays passed with it.
     */
    private static final String[] KEYS = {"sign", "commentId", "userId"};

    /** The signed-in user's votes for the comment. */
    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String commentId, String userId) {
        // All three must match exactly.
        return new ArrayList<>(fdb.findAllByWhere(SupportBean.class, KEYS, new String[]{sign, commentId, userId}));
    }

    /** The votes for the comment made with nobody signed in (anonymousId: the anonymous user id). */
    public static ArrayList<SupportBean> getUnLoginSupportDate(FinalDb fdb, String sign, String commentId, String anonymousId) {
        return getSupportDate(fdb, sign, commentId, anonymousId);
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String commentId, String userId) {
        SupportBean bean = new SupportBean();
        bean.setSign(sign);
        bean.setCommentId(commentId);
        bean.setUserId(userId);
        // Nothing checks for an existing row: saving twice keeps two votes, and getSupportDate
        // returns both.
        fdb.save(bean);
    }

    public static void saveUnLoginSupportDate(FinalDb fdb, String sign, String commentId) {
        // getUnLoginSupportDate finds these votes only when given this same anonymous id.
        saveSupportDate(fdb, sign, commentId, Variable.ANONYMITY_SETTING_USER_ID);
    }
}
