package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.ImageData;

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
}
