package com.zenbefen.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The user centre's paths that do more than list: deleting one of the user's comments, which
 * are kept under userInfo/mycomment.
 */
public class UserCenterRoutes {

    public static void register(ApiServer server) {
        // userInfo/delcomment?id=..: removes the comment; error_code "0" when it was there, "1"
        // when there is no such comment.
        server.route("userInfo/delcomment", (s, params) -> {
            String id = params.get("id");
            boolean removed = s.list("userInfo/mycomment").removeIf(o -> id != null && id.equals(((JSONObject) o).getString("id")));
            return new JSONObject().fluentPut("error_code", removed ? "0" : "1")
                    .fluentPut("error_message", removed ? "" : "no such comment");
        });
    }
}
