package com.zenbefen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the server replacement (see ApiServer): the special modules' endpoints and the shared
 * comment endpoints. Every special answer is an object with any of "slide", "list" (specials) and
 * "content" (contents of a special), as SpecialListJsonUtil reads it. Store paths:
 * special/list, special/course_list, special/expert_list (the modules' lists, each with a
 * "&lt;path&gt;_slide" slideshow); special/detail (specials opened by id, each may carry its own
 * "slide"); special/sub (sub-specials of a special, by special_id); special/content (contents of
 * a special, by special_id, with column_name and special_column_id for the topic's columns);
 * comment/list (comments, by content_id); member/list (users by access_token: member_id,
 * nick_name).
 */
public class SpecialRoutes {
    private static final String[] LISTS = {"special/list", "special/course_list", "special/expert_list"};
    /** Where a special opened by id is looked for, in this order. */
    private static final String[] SPECIALS = {"special/detail", "special/list", "special/course_list", "special/expert_list", "special/sub"};
    /** The contents a column shows at most while the page asks for a column limit. */
    private static final int COLUMN_LIMIT = 4;

    public static void register(ApiServer server) {
        for (String path : LISTS) {
            server.route(path, (s, p) -> answer("slide", s.list(path + "_slide"), "list", ApiServer.page(s.list(path), paging(p))));
        }
        server.route("special/detail", SpecialRoutes::detail);
        server.route("special/content", SpecialRoutes::content);
        server.route("special/column_content", SpecialRoutes::columnContent);
        server.route("special/relation_content", (s, p) -> answer("content", ApiServer.page(byField(s.list("special/content"), "special_id", p.get("id")), paging(p)), null, null));
        server.route("comment/list", SpecialRoutes::comments);
        server.route("comment/vote", SpecialRoutes::vote);
        server.route("comment/create", SpecialRoutes::createComment);
    }

    private static JSONObject answer(String key, Object value, String otherKey, Object otherValue) {
        JSONObject json = new JSONObject(new LinkedHashMap<>());
        json.put(key, value);
        if (otherKey != null) {
            json.put(otherKey, otherValue);
        }
        return json;
    }

    private static JSONObject error(String code, String text) {
        return answer("ErrorCode", code, "ErrorText", text);
    }

    /** Only the paging parameters: the lists given to page are chosen already. */
    private static Map<String, String> paging(Map<String, String> params) {
        Map<String, String> paging = new HashMap<>();
        for (String key : new String[]{"offset", "count"}) {
            if (params.containsKey(key)) {
                paging.put(key, params.get(key));
            }
        }
        return paging;
    }

    private static JSONArray byField(JSONArray items, String field, String value) {
        JSONArray found = new JSONArray();
        for (Object o : items) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(field))) {
                found.add(o);
            }
        }
        return found;
    }

    /** The special of the id with its slideshow, or an error when there is none. */
    private static Object detail(ApiServer server, Map<String, String> params) {
        for (String path : SPECIALS) {
            JSONArray found = byField(server.list(path), "id", params.get("id"));
            if (!found.isEmpty()) {
                JSONObject special = (JSONObject) found.getJSONObject(0).clone();
                Object slide = special.remove("slide");
                JSONArray list = new JSONArray();
                list.add(special);
                return answer("slide", slide != null ? slide : new JSONArray(), "list", list);
            }
        }
        return error("NO_SPECIAL", "专题不存在");
    }

    /**
     * A page of the special's contents, in their columns' order; each tells how many its column
     * holds (column_num). With column_limit &gt; 0 a column shows at most COLUMN_LIMIT.
     */
    private static Object content(ApiServer server, Map<String, String> params) {
        JSONArray items = byField(server.list("special/content"), "special_id", params.get("special_id"));
        Map<String, JSONArray> columns = new LinkedHashMap<>();
        for (Object o : items) {
            columns.computeIfAbsent(String.valueOf(((JSONObject) o).getString("column_name")), k -> new JSONArray()).add(o);
        }
        boolean limit = ApiServer.toInt(params.get("column_limit"), 0) > 0;
        JSONArray shown = new JSONArray();
        for (JSONArray column : columns.values()) {
            for (int i = 0; i < column.size() && (!limit || i < COLUMN_LIMIT); i++) {
                JSONObject item = (JSONObject) column.getJSONObject(i).clone();
                item.put("column_num", String.valueOf(column.size()));
                shown.add(item);
            }
        }
        return answer("content", ApiServer.page(shown, paging(params)), null, null);
    }

    /** A page of the special's sub-specials ("list"), else of its contents ("content"). */
    private static Object columnContent(ApiServer server, Map<String, String> params) {
        JSONArray subs = byField(server.list("special/sub"), "special_id", params.get("id"));
        if (!subs.isEmpty()) {
            return answer("list", ApiServer.page(subs, paging(params)), null, null);
        }
        return answer("content", ApiServer.page(byField(server.list("special/content"), "special_id", params.get("id")), paging(params)), null, null);
    }

    /** A page of a content's comments of a module (mod_uniqueid), the newest first. */
    private static Object comments(ApiServer server, Map<String, String> params) {
        // A comment names its content by cid, or by content_id as the comment parser reads it;
        // the other parameters (mod_uniqueid, app_uniqueid...) filter as on any list.
        String cid = params.get("cid");
        JSONArray found = new JSONArray();
        for (Object o : server.list("comment/list")) {
            JSONObject comment = (JSONObject) o;
            if (cid == null || cid.equals(comment.getString("cid")) || cid.equals(comment.getString("content_id"))) {
                found.add(comment);
            }
        }
        Map<String, String> rest = new java.util.HashMap<>(params);
        rest.remove("cid");
        return ApiServer.page(found, rest);
    }

    /** A vote for the comment of the id: its useful count goes up by one. */
    private static Object vote(ApiServer server, Map<String, String> params) {
        JSONArray found = byField(server.list("comment/list"), "id", params.get("id"));
        if (found.isEmpty()) {
            return error("NO_COMMENT", "评论不存在");
        }
        JSONObject comment = found.getJSONObject(0);
        comment.put("useful", String.valueOf(ApiServer.toInt(comment.getString("useful"), 0) + 1));
        return answer("useful", comment.getString("useful"), null, null);
    }

    /**
     * Stores a comment (a reply when fid names the comment answered) by the user of the
     * access_token; answers the posted comment's state and text.
     */
    private static Object createComment(ApiServer server, Map<String, String> params) {
        String token = params.get("access_token");
        if (token == null || token.isEmpty()) {
            return error("NO_ACCESS_TOKEN", "请先登录");
        }
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return error("NO_CONTENT", "评论内容不能为空");
        }
        JSONArray users = byField(server.list("member/list"), "access_token", token);
        JSONObject user = users.isEmpty() ? null : users.getJSONObject(0);
        JSONArray comments = server.list("comment/list");
        JSONObject comment = new JSONObject(new LinkedHashMap<>());
        comment.put("id", String.valueOf(comments.size() + 1));
        comment.put("content_id", params.get("content_id"));
        comment.put("cmid", params.getOrDefault("cmid", ""));
        comment.put("app_uniqueid", params.get("app_uniqueid"));
        comment.put("mod_uniqueid", params.get("mod_uniqueid"));
        comment.put("content_title", params.getOrDefault("content_title", ""));
        comment.put("content", content);
        comment.put("member_id", user != null ? user.getString("member_id") : token);
        comment.put("nick_name", user != null ? user.getString("nick_name") : "网友");
        comment.put("useful", "0");
        comment.put("pub_time", String.valueOf(System.currentTimeMillis() / 1000));
        String fid = params.get("fid");
        if (fid != null && !fid.isEmpty()) {
            JSONArray parent = byField(comments, "id", fid);
            if (!parent.isEmpty()) {
                comment.put("fid", fid);
                comment.put("ori_content", parent.getJSONObject(0).getString("content"));
                comment.put("ori_username", parent.getJSONObject(0).getString("nick_name"));
            }
        }
        comments.add(comment);
        JSONObject score = new JSONObject(new LinkedHashMap<>());
        score.put("id", comment.getString("id"));
        score.put("state", "1");
        score.put("copywriting", "评论成功");
        score.put("copywriting_credit", "0");
        JSONArray answer = new JSONArray();
        answer.add(score);
        return answer;
    }
}
