package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the special module's answers. Every answer is an object with any of: "slide" (the
 * slideshow: id, title, indexpic, module_id, outlink), "list" (specials) and "content" (contents
 * of a special: its columns' items, lessons, experts, courses). A picture (indexpic, teacher_pic)
 * is a url or a picture object (JsonUtil.getImageData).
 */
public class SpecialListJsonUtil {
    /** While true, contents are grouped by their special column (column_name). */
    private static boolean showColumn;

    public static void setShowColumn(boolean show) {
        showColumn = show;
    }

    /**
     * The answer as a SpecialSlideBean: list and slideImgs are empty when the answer has none,
     * curriculumContentList is null unless the answer has "content"; null for an answer that isn't
     * such an object.
     */
    public static SpecialSlideBean getSpecialList(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            SpecialSlideBean bean = new SpecialSlideBean();
            List<SpecialBean> specials = new ArrayList<>();
            JSONArray list = obj.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                specials.add(getSpecialBean(list.getJSONObject(i)));
            }
            bean.setList(specials);
            List<Summary> slides = new ArrayList<>();
            JSONArray slide = obj.optJSONArray("slide");
            for (int i = 0; slide != null && i < slide.length(); i++) {
                slides.add(getSummary(slide.getJSONObject(i)));
            }
            bean.setSlideImgs(slides);
            JSONArray content = obj.optJSONArray("content");
            if (content != null) {
                List<SpecialContent> contents = new ArrayList<>();
                for (int i = 0; i < content.length(); i++) {
                    contents.add(getSpecialContent(content.getJSONObject(i)));
                }
                bean.setCurriculumContentList(contents);
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    private static String pic(JSONObject obj, String key) {
        JSONObject picture = obj.optJSONObject(key);
        return picture != null ? JsonUtil.getImageData(picture).url : JsonUtil.parseJsonBykey(obj, key);
    }

    private static Summary getSummary(JSONObject obj) {
        Summary summary = new Summary();
        summary.setId(JsonUtil.parseJsonBykey(obj, "id"));
        summary.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        summary.setContent(pic(obj, "indexpic"));
        summary.setModuleId(JsonUtil.parseJsonBykey(obj, "module_id"));
        summary.setOutLink(JsonUtil.parseJsonBykey(obj, "outlink"));
        return summary;
    }

    private static SpecialBean getSpecialBean(JSONObject obj) {
        SpecialBean bean = new SpecialBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setIndexpic(pic(obj, "indexpic"));
        bean.setImgUrl(bean.getIndexpic());
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
        bean.setIntroduce(JsonUtil.parseJsonBykey(obj, "introduce"));
        bean.setContent_count(JsonUtil.parseJsonBykey(obj, "content_count"));
        bean.setCate_name(JsonUtil.parseJsonBykey(obj, "cate_name"));
        bean.setAsk_name(JsonUtil.parseJsonBykey(obj, "ask_name"));
        bean.setAsk_text(JsonUtil.parseJsonBykey(obj, "ask_text"));
        bean.setAsk_button_bg(pic(obj, "ask_button_bg"));
        return bean;
    }

    private static SpecialContent getSpecialContent(JSONObject obj) {
        SpecialContent bean = new SpecialContent();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setIndexpic(pic(obj, "indexpic"));
        bean.setImgUrl(bean.getIndexpic());
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setMain_column_id(JsonUtil.parseJsonBykey(obj, "main_column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
        bean.setColumnId(JsonUtil.parseJsonBykey(obj, "special_column_id"));
        bean.setColumn_num(JsonUtil.parseJsonBykey(obj, "column_num"));
        bean.setSpecial_column_url(JsonUtil.parseJsonBykey(obj, "special_column_url"));
        if (showColumn) {
            bean.setSpecialContentColumn(obj.has("column_name") ? obj.optString("column_name") : null);
        }
        bean.setTeacher_id(JsonUtil.parseJsonBykey(obj, "teacher_id"));
        bean.setTeacher_name(JsonUtil.parseJsonBykey(obj, "teacher_name"));
        bean.setTeacher_pic(pic(obj, "teacher_pic"));
        bean.setVideo(JsonUtil.parseJsonBykey(obj, "video"));
        bean.setIs_svideo(JsonUtil.parseJsonBykey(obj, "is_svideo"));
        bean.setAspect(JsonUtil.parseJsonBykey(obj, "aspect"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setAuthor(JsonUtil.parseJsonBykey(obj, "author"));
        return bean;
    }
}
