// Stand-in: member-behaviour collection is a remote service that can't be had here; it answers nothing.
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;

/**
 * Member-behaviour collection (used when Variable.hgMemberBehaviorCollection is on): reports a
 * member's actions, such as collecting a content, and asks for their state. Here no request is
 * made, so no listener is ever called.
 */
public class HGMemberBehaviorCollectUtils {

    /**
     * onCollectSuccess could only come from sendNewsReportByPlat, whose body is empty, so it never
     * fires.
     */
    public interface CollectStatusListener {
        void onCollectSuccess();
    }

    /** Whether the member has done eventType (a StatsEventType value) on the content id; no answer here. */
    public static void getCollectStatus(String customId, String eventType, String id,
            HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
    }

    /** Reports an action to the platform; no answer here. */
    public static void sendNewsReportByPlat(Context context, HashMap<String, Object> data,
            CollectStatusListener listener, String platform) {
    }
}
