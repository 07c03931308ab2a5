package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ModuleBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading the API's JSON.
 */
public class JsonUtil {
    /** The key's value as text; "" when it is missing or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key);
    }

    /** A JSON array of objects as beans; empty on bad JSON. */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            return list == null ? new ArrayList<T>() : new ArrayList<>(list);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** A picture object: host + dir + filepath + filename, or its "url". */
    public static ImageData getImageData(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ImageData data = new ImageData();
        data.host = parseJsonBykey(obj, "host");
        data.dir = parseJsonBykey(obj, "dir");
        data.filepath = parseJsonBykey(obj, "filepath");
        data.filename = parseJsonBykey(obj, "filename");
        data.width = parseJsonBykey(obj, "imgwidth");
        data.height = parseJsonBykey(obj, "imgheight");
        data.url = obj.has("url") ? parseJsonBykey(obj, "url") : data.host + data.dir + data.filepath + data.filename;
        return data;
    }

    /**
     * The API's comment list: an array of comments (id, content_id, cmid, app_uniqueid,
     * mod_uniqueid, content_title, content, avatar as a picture object or url, nick_name, username,
     * member_id, useful, pub_time in seconds, ori_content and ori_username of the comment answered,
     * client_url); empty on bad JSON.
     */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        ArrayList<CommentBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CommentBean bean = new CommentBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setContentID(parseJsonBykey(obj, "content_id"));
                bean.setCmid(parseJsonBykey(obj, "cmid"));
                bean.setApp_uniqueid(parseJsonBykey(obj, "app_uniqueid"));
                bean.setMod_uniqueid(parseJsonBykey(obj, "mod_uniqueid"));
                bean.setTitle(parseJsonBykey(obj, "content_title"));
                bean.setContent(parseJsonBykey(obj, "content"));
                JSONObject avatar = obj.optJSONObject("avatar");
                bean.setAvatar(avatar != null ? getImageData(avatar).url : parseJsonBykey(obj, "avatar"));
                bean.setNickName(parseJsonBykey(obj, "nick_name"));
                bean.setUserName(parseJsonBykey(obj, "username"));
                bean.setMemberId(parseJsonBykey(obj, "member_id"));
                bean.setUseful(parseJsonBykey(obj, "useful"));
                bean.setPubTime(parseJsonBykey(obj, "pub_time"));
                bean.setOri_content(parseJsonBykey(obj, "ori_content"));
                bean.setOri_username(parseJsonBykey(obj, "ori_username"));
                bean.setClient_url(parseJsonBykey(obj, "client_url"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A list of modules: [{module_id, id, name, icon, icon1, icon2 (picture objects or urls),
     * outlink}]; empty on bad JSON.
     */
    public static ArrayList<ModuleBean> parseModule(String json) {
        ArrayList<ModuleBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ModuleBean bean = new ModuleBean();
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setIcon(getPictureUrl(obj, "icon"));
                bean.setIcon1(getPictureUrl(obj, "icon1"));
                bean.setIcon2(getPictureUrl(obj, "icon2"));
                bean.setOutlink(parseJsonBykey(obj, "outlink"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The key's picture: a picture object's url, or the value as it is. */
    private static String getPictureUrl(JSONObject obj, String key) {
        JSONObject picture = obj.optJSONObject(key);
        return picture != null ? getImageData(picture).url : parseJsonBykey(obj, key);
    }
}
