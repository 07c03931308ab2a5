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
    public static String parseJsonBykey(JSONObject object, String key) {
        // Without the isNull test, optString would turn a JSON null into the text "null".
        if (object == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        // Numbers and booleans come back as text, e.g. 12 becomes "12".
        return object.optString(key);
    }

    /** A JSON array of objects as beans; empty on bad JSON. */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            // A null from the parser becomes an empty list, so callers never get null.
            return list == null ? new ArrayList<T>() : new ArrayList<>(list);
        } catch (Exception e) {
            // Any parse failure, including an object where an array belongs, gives an empty list.
            return new ArrayList<>();
        }
    }

    /** A picture object: host + dir + filepath + filename, or its "url". */
    public static ImageData getImageData(JSONObject picture) {
        if (picture == null) {
            return null;
        }
        ImageData data = new ImageData();
        data.host = parseJsonBykey(picture, "host");
        data.dir = parseJsonBykey(picture, "dir");
        data.filepath = parseJsonBykey(picture, "filepath");
        data.filename = parseJsonBykey(picture, "filename");
        data.width = parseJsonBykey(picture, "imgwidth");
        data.height = parseJsonBykey(picture, "imgheight");
        data.url = picture.has("url") ? parseJsonBykey(picture, "url") : data.host + data.dir + data.filepath + data.filename;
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
            // A bad item stops the loop, and the comments before it are kept.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                CommentBean bean = new CommentBean();
                bean.setId(parseJsonBykey(item, "id"));
                bean.setContentID(parseJsonBykey(item, "content_id"));
                bean.setCmid(parseJsonBykey(item, "cmid"));
                bean.setApp_uniqueid(parseJsonBykey(item, "app_uniqueid"));
                bean.setMod_uniqueid(parseJsonBykey(item, "mod_uniqueid"));
                bean.setTitle(parseJsonBykey(item, "content_title"));
                bean.setContent(parseJsonBykey(item, "content"));
                JSONObject avatar = item.optJSONObject("avatar");
                // The API sends the avatar either as a picture object or as a plain url.
                bean.setAvatar(avatar != null ? getImageData(avatar).url : parseJsonBykey(item, "avatar"));
                bean.setNickName(parseJsonBykey(item, "nick_name"));
                bean.setUserName(parseJsonBykey(item, "username"));
                bean.setMemberId(parseJsonBykey(item, "member_id"));
                bean.setUseful(parseJsonBykey(item, "useful"));
                // The seconds are kept as text, just as they came.
                bean.setPubTime(parseJsonBykey(item, "pub_time"));
                bean.setOri_content(parseJsonBykey(item, "ori_content"));
                bean.setOri_username(parseJsonBykey(item, "ori_username"));
                bean.setClient_url(parseJsonBykey(item, "client_url"));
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
            // A bad item stops the loop, and the modules before it are kept.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ModuleBean bean = new ModuleBean();
                bean.setModule_id(parseJsonBykey(item, "module_id"));
                bean.setId(parseJsonBykey(item, "id"));
                bean.setName(parseJsonBykey(item, "name"));
                bean.setIcon(getPictureUrl(item, "icon"));
                bean.setIcon1(getPictureUrl(item, "icon1"));
                bean.setIcon2(getPictureUrl(item, "icon2"));
                bean.setOutlink(parseJsonBykey(item, "outlink"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The key's picture: a picture object's url, or the value as it is. */
    private static String getPictureUrl(JSONObject item, String key) {
        JSONObject picture = item.optJSONObject(key);
        return picture != null ? getImageData(picture).url : parseJsonBykey(item, key);
    }
}
