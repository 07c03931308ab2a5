/*
 * getSpecialList parses one answer and walks its "list", "slide" and "content" arrays, turning
 * each element into a SpecialBean, Summary or SpecialContent through its own reader, which copies
 * string fields with JsonUtil.parseJsonBykey. Each picture field goes through pic, which takes
 * either a nested picture object or a plain value. The static showColumn flag is state shared
 * between calls and is read while contents are parsed, so setShowColumn must run before
 * getSpecialList to take effect. Any parse failure gives null for the whole answer, never a
 * partial bean.
 */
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

    /**
     * The flag is process-wide: it holds for every later getSpecialList call until it is set
     * again, not just the next one.
     */
    public static void setShowColumn(boolean show) {
        showColumn = show;
    }

    /**
     * The answer as a SpecialSlideBean: list and slideImgs are empty when the answer has none,
     * curriculumContentList is null unless the answer has "content"; null for an answer that isn't
     * such an object.
     */
    public static SpecialSlideBean getSpecialList(String json) {
        // Any exception abandons the whole answer with null, including one element in an array
        // that isn't an object, since getJSONObject throws for it.
        try {
            JSONObject answer = new JSONObject(json);
            SpecialSlideBean bean = new SpecialSlideBean();
            List<SpecialBean> specials = new ArrayList<>();
            JSONArray list = answer.optJSONArray("list");
            // The null check sits in the loop condition, so a missing or non-array "list" just
            // leaves the specials empty; "slide" below works the same way.
            for (int i = 0; list != null && i < list.length(); i++) {
                specials.add(getSpecialBean(list.getJSONObject(i)));
            }
            bean.setList(specials);
            List<Summary> slides = new ArrayList<>();
            JSONArray slide = answer.optJSONArray("slide");
            for (int i = 0; slide != null && i < slide.length(); i++) {
                slides.add(getSummary(slide.getJSONObject(i)));
            }
            bean.setSlideImgs(slides);
            JSONArray content = answer.optJSONArray("content");
            // Unlike list and slide, the contents are set only when the array is present, so a
            // caller can tell an answer without contents (null) from one with an empty array
            // (empty list).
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

    private static String pic(JSONObject item, String key) {
        // optJSONObject gives null when the value is a string, so {"indexpic":{...}} yields the
        // picture object's url and {"indexpic":"a.jpg"} falls through to parseJsonBykey.
        JSONObject picture = item.optJSONObject(key);
        return picture != null ? JsonUtil.getImageData(picture).url : JsonUtil.parseJsonBykey(item, key);
    }

    private static Summary getSummary(JSONObject item) {
        Summary summary = new Summary();
        summary.setId(JsonUtil.parseJsonBykey(item, "id"));
        summary.setTitle(JsonUtil.parseJsonBykey(item, "title"));
        // A slide's picture url is stored in the Summary's content field.
        summary.setContent(pic(item, "indexpic"));
        summary.setModuleId(JsonUtil.parseJsonBykey(item, "module_id"));
        summary.setOutLink(JsonUtil.parseJsonBykey(item, "outlink"));
        return summary;
    }

    private static SpecialBean getSpecialBean(JSONObject item) {
        SpecialBean bean = new SpecialBean();
        bean.setId(JsonUtil.parseJsonBykey(item, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(item, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(item, "brief"));
        bean.setIndexpic(pic(item, "indexpic"));
        // imgUrl repeats the indexpic url just read; it must come after setIndexpic, or it would
        // copy the bean's earlier value.
        bean.setImgUrl(bean.getIndexpic());
        bean.setModule_id(JsonUtil.parseJsonBykey(item, "module_id"));
        bean.setOutlink(JsonUtil.parseJsonBykey(item, "outlink"));
        bean.setCssid(JsonUtil.parseJsonBykey(item, "cssid"));
        bean.setContent_url(JsonUtil.parseJsonBykey(item, "content_url"));
        bean.setContent_id(JsonUtil.parseJsonBykey(item, "content_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(item, "content_fromid"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(item, "column_id"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(item, "publish_time"));
        bean.setPraise_num(JsonUtil.parseJsonBykey(item, "praise_num"));
        bean.setIntroduce(JsonUtil.parseJsonBykey(item, "introduce"));
        bean.setContent_count(JsonUtil.parseJsonBykey(item, "content_count"));
        bean.setCate_name(JsonUtil.parseJsonBykey(item, "cate_name"));
        bean.setAsk_name(JsonUtil.parseJsonBykey(item, "ask_name"));
        bean.setAsk_text(JsonUtil.parseJsonBykey(item, "ask_text"));
        bean.setAsk_button_bg(pic(item, "ask_button_bg"));
        return bean;
    }

    private static SpecialContent getSpecialContent(JSONObject item) {
        SpecialContent bean = new SpecialContent();
        bean.setId(JsonUtil.parseJsonBykey(item, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(item, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(item, "brief"));
        bean.setIndexpic(pic(item, "indexpic"));
        bean.setImgUrl(bean.getIndexpic());
        bean.setModule_id(JsonUtil.parseJsonBykey(item, "module_id"));
        bean.setOutlink(JsonUtil.parseJsonBykey(item, "outlink"));
        bean.setCssid(JsonUtil.parseJsonBykey(item, "cssid"));
        bean.setContent_url(JsonUtil.parseJsonBykey(item, "content_url"));
        bean.setContent_id(JsonUtil.parseJsonBykey(item, "content_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(item, "content_fromid"));
        bean.setSite_id(JsonUtil.parseJsonBykey(item, "site_id"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(item, "bundle_id"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(item, "column_id"));
        bean.setMain_column_id(JsonUtil.parseJsonBykey(item, "main_column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(item, "column_name"));
        // special_column_id goes to columnId, which is kept apart from the column_id read above.
        bean.setColumnId(JsonUtil.parseJsonBykey(item, "special_column_id"));
        bean.setColumn_num(JsonUtil.parseJsonBykey(item, "column_num"));
        bean.setSpecial_column_url(JsonUtil.parseJsonBykey(item, "special_column_url"));
        if (showColumn) {
            // Only while grouping is on; the value is read with optString and not through
            // parseJsonBykey, and a missing column_name leaves the grouping column null. With
            // grouping off the setter is never called.
            bean.setSpecialContentColumn(item.has("column_name") ? item.optString("column_name") : null);
        }
        bean.setTeacher_id(JsonUtil.parseJsonBykey(item, "teacher_id"));
        bean.setTeacher_name(JsonUtil.parseJsonBykey(item, "teacher_name"));
        bean.setTeacher_pic(pic(item, "teacher_pic"));
        bean.setVideo(JsonUtil.parseJsonBykey(item, "video"));
        bean.setIs_svideo(JsonUtil.parseJsonBykey(item, "is_svideo"));
        bean.setAspect(JsonUtil.parseJsonBykey(item, "aspect"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(item, "publish_time"));
        bean.setAuthor(JsonUtil.parseJsonBykey(item, "author"));
        return bean;
    }
}
