package com.zenbefen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement: the road module's paths that do more than list a store path.
 * Store paths: road/sort (report types: id, title, color), road/list (reports), road/speed_road
 * (the interaction tab's {url}), road/scence (live scenes), road/scence_praise (who praised which
 * scene: id = the scene's id, user_id, user_name, avatar), comment/list (comments: cid,
 * app_uniqueid, mod_uniqueid, username, pubtime, content...), users (access_token, user_id,
 * user_name, avatar: who a request's access_token is).
 */
public class RoadRoutes {

    public static void register(ApiServer server) {
        server.route("road/list", RoadRoutes::list);
        server.route("road/detail", RoadRoutes::detail);
        server.route("road/create", RoadRoutes::create);
        server.route("road/delete", RoadRoutes::delete);
        server.route("road/speed_road", (s, p) -> s.list("road/speed_road").isEmpty()
                ? error("no_link", "暂无链接") : s.list("road/speed_road").get(0));
        server.route("road/scence_detail", RoadRoutes::scenceDetail);
        server.route("road/scence_praise_create", RoadRoutes::praise);
        server.route("road/scence_create", RoadRoutes::scenceCreate);
        server.route("comment/count", (s, p) -> count(s.list("comment/list"), p));
    }

    /**
     * The reports of a type (sort_id), newest first, 10 a page unless count says; with show_my=1
     * only the signed-in user's own. A page with no reports is an empty answer (no more data).
     */
    static Object list(ApiServer server, Map<String, String> params) {
        params.putIfAbsent("count", "10");
        JSONArray items = server.list("road/list");
        if ("1".equals(params.get("show_my"))) {
            JSONObject user = user(server, params);
            if (user == null) {
                return notSignedIn();
            }
            JSONArray mine = new JSONArray();
            for (Object o : items) {
                if (user.getString("user_id").equals(((JSONObject) o).getString("user_id"))) {
                    mine.add(o);
                }
            }
            items = mine;
        }
        JSONArray page = ApiServer.page(items, params);
        return page.isEmpty() ? "" : page;
    }

    /** [the report of road_id], with its pictures (pics; its pic when it has no list). */
    static Object detail(ApiServer server, Map<String, String> params) {
        JSONObject item = find(server.list("road/list"), params.get("road_id"));
        if (item == null) {
            return error("not_found", "路况不存在");
        }
        JSONObject detail = (JSONObject) item.clone();
        if (!detail.containsKey("pics") && detail.get("pic") != null) {
            detail.put("pics", new JSONArray(List.of(detail.get("pic"))));
        }
        return new JSONArray(List.of(detail));
    }

    /**
     * A new report of the signed-in user, first in the list: its type (sort_id), text, place
     * (address, jd, wd) and the pictures sent as photos[i] with their angles (angle, comma
     * separated). It needs a known type and a text or a picture.
     */
    static Object create(ApiServer server, Map<String, String> params) {
        JSONObject user = user(server, params);
        if (user == null) {
            return notSignedIn();
        }
        JSONObject sort = find(server.list("road/sort"), params.get("sort_id"));
        if (sort == null) {
            return error("no_sort", "请选择路况类型");
        }
        List<String> angles = params.get("angle") == null ? new ArrayList<>() : Arrays.asList(params.get("angle").split(","));
        JSONArray pics = new JSONArray();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("photos[")) {
                JSONObject pic = picture(server, e.getValue());
                pic.put("angle", pics.size() < angles.size() ? angles.get(pics.size()) : "0");
                pics.add(pic);
            }
        }
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty() && pics.isEmpty()) {
            return error("no_content", "说点什么吧");
        }
        JSONObject item = new JSONObject(true);
        item.put("id", nextId(server.list("road/list")));
        item.put("sort_id", sort.getString("id"));
        item.put("sort_name", sort.getString("title"));
        item.put("color", sort.getString("color"));
        item.put("content", content);
        item.put("address", params.getOrDefault("address", ""));
        item.put("baidu_longitude", params.getOrDefault("jd", ""));
        item.put("baidu_latitude", params.getOrDefault("wd", ""));
        item.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        item.put("user_id", user.getString("user_id"));
        if (!pics.isEmpty()) {
            item.put("pic", pics.get(0));
            item.put("pics", pics);
        }
        server.list("road/list").add(0, item);
        return new JSONArray(List.of(Map.of("id", item.getString("id"))));
    }

    /** Deletes the signed-in user's reports among the ids (comma separated). */
    static Object delete(ApiServer server, Map<String, String> params) {
        JSONObject user = user(server, params);
        if (user == null) {
            return notSignedIn();
        }
        List<String> ids = Arrays.asList(params.getOrDefault("id", "").split(","));
        int deleted = 0;
        JSONArray items = server.list("road/list");
        for (int i = items.size() - 1; i >= 0; i--) {
            JSONObject item = items.getJSONObject(i);
            if (ids.contains(item.getString("id")) && user.getString("user_id").equals(item.getString("user_id"))) {
                items.remove(i);
                deleted++;
            }
        }
        return deleted == 0 ? error("not_found", "没有可删除的路况") : Map.of("result", "success", "deleted", deleted);
    }

    /** The scene of id, with its praise count and its praisers' names (userinfo), newest first. */
    static Object scenceDetail(ApiServer server, Map<String, String> params) {
        JSONObject scene = find(server.list("road/scence"), params.get("id"));
        if (scene == null) {
            return error("not_found", "实景不存在");
        }
        JSONObject detail = (JSONObject) scene.clone();
        JSONArray praisers = new JSONArray();
        for (Object o : server.list("road/scence_praise")) {
            JSONObject praise = (JSONObject) o;
            if (scene.getString("id").equals(praise.getString("id"))) {
                praisers.add(Map.of("user_name", praise.getString("user_name")));
            }
        }
        detail.put("userinfo", praisers);
        detail.put("praise_num", String.valueOf(praisers.size()));
        return detail;
    }

    /** op=add: the signed-in user praises the scene of id, once; op=del takes the praise back. */
    static Object praise(ApiServer server, Map<String, String> params) {
        JSONObject user = user(server, params);
        if (user == null) {
            return notSignedIn();
        }
        JSONObject scene = find(server.list("road/scence"), params.get("id"));
        if (scene == null) {
            return error("not_found", "实景不存在");
        }
        JSONArray praises = server.list("road/scence_praise");
        int mine = -1;
        for (int i = 0; i < praises.size(); i++) {
            JSONObject praise = praises.getJSONObject(i);
            if (scene.getString("id").equals(praise.getString("id")) && user.getString("user_id").equals(praise.getString("user_id"))) {
                mine = i;
            }
        }
        if ("add".equals(params.get("op"))) {
            if (mine >= 0) {
                return error("praised", "已经赞过了");
            }
            JSONObject praise = new JSONObject(true);
            praise.put("id", scene.getString("id"));
            praise.put("user_id", user.getString("user_id"));
            praise.put("user_name", user.getString("user_name"));
            praise.put("avatar", user.get("avatar"));
            praises.add(0, praise);
        } else if ("del".equals(params.get("op"))) {
            if (mine < 0) {
                return error("not_praised", "还没有赞过");
            }
            praises.remove(mine);
        } else {
            return error("bad_op", "op is add or del");
        }
        Map<String, String> sceneFilter = new HashMap<>();
        sceneFilter.put("id", scene.getString("id"));
        sceneFilter.put("count", String.valueOf(Integer.MAX_VALUE));
        scene.put("praise_num", String.valueOf(ApiServer.page(praises, sceneFilter).size()));
        return Map.of("id", scene.getString("id"), "praise_num", scene.getString("praise_num"));
    }

    /** A new scene of the signed-in user, first on the wall: the picture (Filedata), text and place. */
    static Object scenceCreate(ApiServer server, Map<String, String> params) {
        JSONObject user = user(server, params);
        if (user == null) {
            return notSignedIn();
        }
        String file = params.get("Filedata");
        if (file == null || file.isEmpty()) {
            return error("no_picture", "请拍一张照片");
        }
        JSONObject item = new JSONObject(true);
        item.put("id", nextId(server.list("road/scence")));
        item.put("user_id", user.getString("user_id"));
        item.put("user_name", user.getString("user_name"));
        item.put("avatar", user.get("avatar"));
        item.put("indexpic", picture(server, file));
        item.put("content", params.getOrDefault("content", ""));
        item.put("address", params.getOrDefault("address", ""));
        item.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        item.put("praise_num", "0");
        item.put("comment_num", "0");
        server.list("road/scence").add(0, item);
        return new JSONArray(List.of(Map.of("id", item.getString("id"))));
    }

    /** {"count": the number of items matching the params}. */
    static Object count(JSONArray items, Map<String, String> params) {
        Map<String, String> all = new HashMap<>(params);
        all.put("offset", "0");
        all.put("count", String.valueOf(Integer.MAX_VALUE));
        return Map.of("count", ApiServer.page(items, all).size());
    }

    /** The user the request's access_token names (store path users), or null. */
    static JSONObject user(ApiServer server, Map<String, String> params) {
        String token = params.get("access_token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Object o : server.list("users")) {
            if (token.equals(((JSONObject) o).getString("access_token"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject picture(ApiServer server, String fileName) {
        JSONObject pic = new JSONObject(true);
        pic.put("host", server.getHost());
        pic.put("dir", "upload/");
        pic.put("filepath", "");
        pic.put("filename", fileName);
        return pic;
    }

    private static JSONObject find(JSONArray items, String id) {
        for (Object o : items) {
            if (id != null && id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String nextId(JSONArray items) {
        int max = 0;
        for (Object o : items) {
            max = Math.max(max, ApiServer.toInt(((JSONObject) o).getString("id"), 0));
        }
        return String.valueOf(max + 1);
    }

    private static Map<String, String> notSignedIn() {
        return error("no_login", "请先登录");
    }

    private static Map<String, String> error(String code, String text) {
        return Map.of("ErrorCode", code, "ErrorText", text);
    }
}
