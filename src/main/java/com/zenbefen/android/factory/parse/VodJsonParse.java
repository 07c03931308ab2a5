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
                // getJSONObject throws on a non-object entry. That ends the loop and keeps the
                // columns read before it.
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
                JSONObject item = array.getJSONObject(i);
                // Column fields come first, then title and publish_time, which only videos carry.
                VodBean bean = getColumn(item);
                bean.setTitle(JsonUtil.parseJsonBykey(item, "title"));
                bean.setPublish_time(JsonUtil.parseJsonBykey(item, "publish_time"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static VodBean getColumn(JSONObject item) {
        VodBean bean = new VodBean();
        bean.setId(JsonUtil.parseJsonBykey(item, "id"));
        bean.setName(JsonUtil.parseJsonBykey(item, "name"));
        JSONObject picture = item.optJSONObject("indexpic");
        // A picture object gives its url; otherwise indexpic is taken as the url string itself.
        bean.setIndexpic(picture != null ? JsonUtil.getImageData(picture).url : JsonUtil.parseJsonBykey(item, "indexpic"));
        bean.setContent_update_time(JsonUtil.parseJsonBykey(item, "content_update_time"));
        bean.setIs_audio(JsonUtil.parseJsonBykey(item, "is_audio"));
        bean.setOutlink(JsonUtil.parseJsonBykey(item, "outlink"));
        bean.setModule_id(JsonUtil.parseJsonBykey(item, "module_id"));
        return bean;
    }
}
