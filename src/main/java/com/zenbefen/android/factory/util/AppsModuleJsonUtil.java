package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.MXUDataBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parsers of the apps module: the header slides and the module groups.
 */
public class AppsModuleJsonUtil {
    /** Slides: [{id, title, module_id, outlink, indexpic: {...}}]; empty on bad JSON. */
    public static ArrayList<MXUDataBean> getIndexList(String json) {
        ArrayList<MXUDataBean> list = new ArrayList<>();
        try {
            // Null or non-array text throws here, which gives the empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // An entry that isn't an object throws and ends the loop: slides before it are
                // kept and later ones are dropped.
                JSONObject item = array.getJSONObject(i);
                MXUDataBean bean = new MXUDataBean();
                bean.setId(JsonUtil.parseJsonBykey(item, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(item, "title"));
                bean.setModule_id(JsonUtil.parseJsonBykey(item, "module_id"));
                bean.setOutlink(JsonUtil.parseJsonBykey(item, "outlink"));
                // A missing or non-object indexpic passes null to getImageData.
                bean.setIndexpic(JsonUtil.getImageData(item.optJSONObject("indexpic")));
                list.add(bean);
            }
        } catch (Exception e) {
            // what was read stays
        }
        return list;
    }

    /** Groups: [{name, modules: [{module_id, name, icon, icon2, outlink}]}]; empty on bad JSON. */
    public static ArrayList<LifeModuleBean> getModuleGroups(String json) {
        ArrayList<LifeModuleBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // As with slides, a non-object entry ends the loop and keeps the groups read so
                // far.
                JSONObject item = array.getJSONObject(i);
                LifeModuleBean group = new LifeModuleBean();
                group.setName(JsonUtil.parseJsonBykey(item, "name"));
                // The modules go to getJsonList as the text that parseJsonBykey returns for them.
                group.setModules(JsonUtil.getJsonList(JsonUtil.parseJsonBykey(item, "modules"), ModuleBean.class));
                list.add(group);
            }
        } catch (Exception e) {
            // what was read stays
        }
        return list;
    }
}
