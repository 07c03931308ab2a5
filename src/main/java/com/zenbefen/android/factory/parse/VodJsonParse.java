package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parsers of the vod module's answers. A picture (indexpic) is a picture object or a url.
 */
public class VodJsonParse {

    /**
     * Columns (the "ccolumn" list): [{id, name, indexpic, content_update_time, is_audio,
     * outlink, module_id}]; what was read before bad JSON.
     */
    public static ArrayList<VodBean> getVodList(String json) {
        ArrayList<VodBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(getColumn(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Columns or videos with all their fields (the "column" header and the "vod" list): the
     * column fields and a video's title and publish_time; what was read before bad JSON.
     */
    public static ArrayList<VodBean> getVodDetailList(String json) {
        ArrayList<VodBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                VodBean bean = getColumn(obj);
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static VodBean getColumn(JSONObject obj) {
        VodBean bean = new VodBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
        JSONObject picture = obj.optJSONObject("indexpic");
        bean.setIndexpic(picture != null ? JsonUtil.getImageData(picture).url : JsonUtil.parseJsonBykey(obj, "indexpic"));
        bean.setContent_update_time(JsonUtil.parseJsonBykey(obj, "content_update_time"));
        bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        return bean;
    }
}
