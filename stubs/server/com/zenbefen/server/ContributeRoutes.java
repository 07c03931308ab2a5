package com.zenbefen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The contribution (报料) API of the server replacement. Store paths: "contribute/list" (the
 * contributions, newest first, in the shape ContributeJsonUtil.getSubmitList reads),
 * "contribute/sort" (themes {id, name, word_num}), "contribute/top_module",
 * "contribute/report_reason" ({id, reason}), "contribute/reports" (reports received) and
 * "comment/list" (comments, each with the cid of its content).
 */
public class ContributeRoutes {
    static final String LIST = "contribute/list";
    private static final String[] AUDIO = {".mp3", ".amr", ".aac", ".m4a", ".wav"};

    public static void register(ApiServer server) {
        server.route("contribute/detail", ContributeRoutes::detail);
        server.route("contribute/mine", ContributeRoutes::mine);
        server.route("contribute/create", ContributeRoutes::create);
        server.route("contribute/support", ContributeRoutes::support);
        server.route("contribute/delete", ContributeRoutes::delete);
        server.route("contribute/report", ContributeRoutes::report);
    }

    static Object error(String code, String text) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("ErrorCode", code);
        error.put("ErrorText", text);
        return error;
    }

    private static JSONObject find(ApiServer server, String path, String id) {
        for (Object o : server.list(path)) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The contribution of the id, as a list of one. */
    static Object detail(ApiServer server, Map<String, String> params) {
        JSONObject item = find(server, LIST, params.getOrDefault("id", ""));
        if (item == null) {
            return error("404", "报料不存在");
        }
        JSONArray answer = new JSONArray();
        answer.add(item);
        return answer;
    }

    /** The contributions of user_id (none without one), paged. */
    static Object mine(ApiServer server, Map<String, String> params) {
        if (params.getOrDefault("user_id", "").isEmpty()) {
            return new JSONArray();
        }
        return ApiServer.page(server.list(LIST), params);
    }

    /**
     * A new contribution from the publish form (content, sort_id, tel, addr, baidu_latitude,
     * baidu_longitude, ifAnonymous, photos[i] and videofile files), first in the list and
     * waiting for review. Refused without content.
     */
    static Object create(ApiServer server, Map<String, String> params) {
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return error("0x0001", "请填写报料内容");
        }
        int id = 0;
        for (Object o : server.list(LIST)) {
            id = Math.max(id, ApiServer.toInt(((JSONObject) o).getString("id"), 0));
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject item = new JSONObject(true);
        item.put("id", String.valueOf(id + 1));
        item.put("title", content.length() > 20 ? content.substring(0, 20) : content);
        item.put("brief", content.length() > 50 ? content.substring(0, 50) : content);
        item.put("content", content);
        String sortId = params.getOrDefault("sort_id", "0");
        JSONObject sort = find(server, "contribute/sort", sortId);
        item.put("sort_id", sortId);
        item.put("sort_name", sort == null ? "" : sort.getString("name"));
        // The publisher is the user that the request's access_token names.
        JSONObject user = RoadRoutes.user(server, params);
        item.put("user_id", params.getOrDefault("user_id", user == null ? "" : user.getString("user_id")));
        item.put("tel", params.getOrDefault("tel", ""));
        item.put("addr", params.getOrDefault("addr", ""));
        item.put("baidu_latitude", params.getOrDefault("baidu_latitude", ""));
        item.put("baidu_longitude", params.getOrDefault("baidu_longitude", ""));
        item.put("ifAnonymous", params.getOrDefault("ifAnonymous", "0"));
        item.put("client", "Android客户端");
        item.put("create_time", now);
        item.put("update_time", now);
        item.put("comm_num", "0");
        item.put("support_num", "0");
        item.put("is_support", "0");
        item.put("audit", "0");
        item.put("status", "0");
        item.put("status_text", "待审核");
        JSONArray pics = new JSONArray();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("photos[")) {
                JSONObject pic = new JSONObject();
                pic.put("url", server.getHost() + "uploads/" + e.getValue());
                pics.add(pic);
            }
        }
        item.put("pics", pics);
        String media = params.getOrDefault("videofile", "");
        if (!media.isEmpty()) {
            item.put("video_url", server.getHost() + "uploads/" + media);
            boolean audio = false;
            for (String ext : AUDIO) {
                audio |= media.toLowerCase().endsWith(ext);
            }
            item.put("is_audio", audio ? "1" : "0");
        }
        server.list(LIST).add(0, item);
        JSONObject answer = new JSONObject(true);
        answer.put("id", item.getString("id"));
        answer.put("msg", "提交成功");
        answer.put("copywriting_credit", "0");
        JSONArray list = new JSONArray();
        list.add(answer);
        return list;
    }

    /** Supports the contribution (content_id), or takes the support back when it is supported. */
    static Object support(ApiServer server, Map<String, String> params) {
        JSONObject item = find(server, LIST, params.getOrDefault("content_id", ""));
        if (item == null) {
            return error("404", "报料不存在");
        }
        boolean supported = "1".equals(item.getString("is_support"));
        int count = ApiServer.toInt(item.getString("support_num"), 0);
        item.put("is_support", supported ? "0" : "1");
        item.put("support_num", String.valueOf(Math.max(0, supported ? count - 1 : count + 1)));
        JSONArray answer = new JSONArray();
        answer.add(supported ? "canceled" : "liked");
        return answer;
    }

    /** Removes the contribution of the id. */
    static Object delete(ApiServer server, Map<String, String> params) {
        JSONObject item = find(server, LIST, params.getOrDefault("id", ""));
        if (item == null) {
            return error("404", "报料不存在");
        }
        server.list(LIST).remove(item);
        JSONObject answer = new JSONObject();
        answer.put("result", "success");
        return answer;
    }

    /** Keeps a report of a contribution (content_id, reason_id, the texts sent). */
    static Object report(ApiServer server, Map<String, String> params) {
        if (params.getOrDefault("content_id", "").isEmpty() || params.getOrDefault("reason_id", "").isEmpty()) {
            return error("0x0002", "请选择举报原因");
        }
        JSONObject report = new JSONObject(true);
        report.put("id", String.valueOf(server.list("contribute/reports").size() + 1));
        report.putAll(params);
        server.list("contribute/reports").add(report);
        JSONObject answer = new JSONObject();
        answer.put("result", "举报成功");
        return answer;
    }
}
