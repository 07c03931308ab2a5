package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.Map;

/**
 * The number of comments a content has, asked from the shared comment API (api_map
 * "comment/comment_count_url") with the content's params (cid, app_uniqueid, mod_uniqueid). The
 * answer {"count": n} reaches the handler as a message what = SUCCESS with arg1 = n; a failed or
 * unreadable answer as what = FAILURE.
 */
public class CommentCountProcessor {
    public static final int SUCCESS = 2000;
    public static final int FAILURE = 2001;

    public void getCommentCount(Context context, Map<String, String> params, final Handler handler) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_count_url", params);
        // When no address is configured, FAILURE is sent at once and no request is made.
        if (Util.isEmpty(url)) {
            handler.sendEmptyMessage(FAILURE);
            return;
        }
        // The handler gets each message on its own looper's thread, whichever thread HGLNet
        // answers on.
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    Message msg = handler.obtainMessage(SUCCESS);
                    // getInt also takes numeric text such as "5". A missing or non-numeric count
                    // throws and sends FAILURE.
                    msg.arg1 = new JSONObject(response).getInt("count");
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendEmptyMessage(FAILURE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                handler.sendEmptyMessage(FAILURE);
            }
        });
    }
}
