/*
 * Turns JSON text from the server into lists of tag, praise and road-report beans. Each list
 * method parses the text as a JSON array, walks it in order and reads every field through
 * parseJsonBykey, so a missing field becomes an empty string rather than null. A failure while
 * parsing the outer array or an entry is caught, and the method returns the beans built before it.
 * Unparseable or empty input therefore gives an empty list, never null. No state is kept between
 * calls.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.RoadIndexPicBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadJsonUtil {
    /**
     * Falls back to the empty string in three cases: the object is null, it lacks the key, or
     * getString throws. Callers can therefore pass an object that may be absent without a null
     * check.
     */
    public static String parseJsonBykey(JSONObject jsonObject, String key) {
        String json_String = "";
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                json_String = jsonObject.getString(key);
            } catch (JSONException e) {
                // Returns the still-empty default, so a failed read looks the same as a missing
                // key.
                return json_String;
            }
        }
        return json_String;
    }

    /**
     * 标签列表
     */
    public static ArrayList<TagBean> getTagBeanList(String result) {
        ArrayList<TagBean> tagList = new ArrayList<TagBean>();
        try {
            JSONArray array = new JSONArray(result);
            int totalArray = array.length();
            for (int i = 0; i < totalArray; i++) {
                TagBean bean = new TagBean();
                JSONObject jsonObject = array.getJSONObject(i);
                bean.setId(RoadJsonUtil.parseJsonBykey(jsonObject, "id"));
                bean.setName(RoadJsonUtil.parseJsonBykey(jsonObject, "name"));
                bean.setTitle(RoadJsonUtil.parseJsonBykey(jsonObject, "title"));
                bean.setLinkUrl(RoadJsonUtil.parseJsonBykey(jsonObject, "linkurl"));
                String color = RoadJsonUtil.parseJsonBykey(jsonObject, "color");
                // Anything shorter than seven characters, such as "" or "#FFF", is not a full
                // "#RRGGBB" value, so the colour is derived from the title instead. For example, a
                // title of "事故" gives "#003E69".
                if (color.length() < 7) {
                    color = getColor(bean.getTitle());
                }
                bean.setColor(color);
                // The picture is a nested object, and its URL is the plain concatenation host +
                // dir + filepath + filename. For example, "h/" + "d/" + "p/" + "f.jpg" gives
                // "h/d/p/f.jpg".
                try {
                    String indexpic = RoadJsonUtil.parseJsonBykey(jsonObject, "indexpic");
                    JSONObject indexpicObject = new JSONObject(indexpic);
                    indexpic = RoadJsonUtil.parseJsonBykey(indexpicObject, "host")
                            + RoadJsonUtil.parseJsonBykey(indexpicObject, "dir")
                            + RoadJsonUtil.parseJsonBykey(indexpicObject, "filepath")
                            + RoadJsonUtil.parseJsonBykey(indexpicObject, "filename");
                    bean.setIndexpic(indexpic);
                } catch (Exception e) {
                    // When indexpic is absent, parseJsonBykey yields "" and new JSONObject("")
                    // throws. The tag then gets a null picture but is still added to the list.
                    bean.setIndexpic(null);
                }
                tagList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagList;
    }

    /**
     * 点赞列表
     */
    public static ArrayList<RoadScenceBean> getPraiseList(String result) {
        ArrayList<RoadScenceBean> mPraiseList = new ArrayList<RoadScenceBean>();
        try {
            JSONArray array = new JSONArray(result);
            int totalArray = array.length();
            for (int i = 0; i < totalArray; i++) {
                RoadScenceBean bean = new RoadScenceBean();
                JSONObject jsonObject = array.getJSONObject(i);
                bean.setUser_name(RoadJsonUtil.parseJsonBykey(jsonObject, "user_name"));
                try {
                    // getJSONObject throws when avatar is missing or not an object. The inner
                    // catch then leaves the bean without an avatar, and the user is still listed.
                    JSONObject object = jsonObject.getJSONObject("avatar");
                    if (object != null) {
                        RoadIndexPicBean indexPicBean = new RoadIndexPicBean();
                        indexPicBean.setFilename(RoadJsonUtil.parseJsonBykey(object, "filename"));
                        indexPicBean.setFilepath(RoadJsonUtil.parseJsonBykey(object, "filepath"));
                        indexPicBean.setHost(RoadJsonUtil.parseJsonBykey(object, "host"));
                        indexPicBean.setDir(RoadJsonUtil.parseJsonBykey(object, "dir"));
                        bean.setAvatar(indexPicBean);
                    }
                } catch (Exception e) {
                }
                mPraiseList.add(bean);
            }
        } catch (Exception e) {
        }
        return mPraiseList;
    }


    /**
     * Maps four fixed sort names to their colours. Every other name, including null, keeps the
     * default "#FFA200", because equals is called on the literal.
     */
    private static String getColor(String sortName) {
        String colorHex = "#FFA200";
        if ("拥堵".equals(sortName)) {
            colorHex = "#F30400";
        } else if ("事故".equals(sortName)) {
            colorHex = "#003E69";
        } else if ("施工".equals(sortName)) {
            colorHex = "#C55AEB";
        } else if ("管制".equals(sortName)) {
            colorHex = "#006EC3";
        }
        return colorHex;
    }

    /**
     * 路况类型二模块数据解析
     **/
    public static ArrayList<RoadTypeTwoBean> getRoadTypeTwoList(String json) {
        ArrayList<RoadTypeTwoBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    RoadTypeTwoBean bean = new RoadTypeTwoBean();
                    // optJSONObject gives null for an entry that is not an object. Every field
                    // then reads as "", and a bean with empty fields is still added.
                    JSONObject item = array.optJSONObject(i);
                    bean.setId(RoadJsonUtil.parseJsonBykey(item, "id"));
                    bean.setBaidu_longitude(RoadJsonUtil.parseJsonBykey(item, "baidu_longitude"));
                    bean.setBaidu_latitude(RoadJsonUtil.parseJsonBykey(item, "baidu_latitude"));
                    bean.setContent(RoadJsonUtil.parseJsonBykey(item, "content"));
                    bean.setAddress(RoadJsonUtil.parseJsonBykey(item, "address"));
                    bean.setGroup_id(RoadJsonUtil.parseJsonBykey(item, "group_id"));
                    bean.setSort_name(RoadJsonUtil.parseJsonBykey(item, "sort_name"));
                    bean.setCreate_time(RoadJsonUtil.parseJsonBykey(item, "create_time"));
                    // Unlike the tag list, a short or empty colour is not replaced here and is
                    // passed on as received.
                    bean.setColor(RoadJsonUtil.parseJsonBykey(item, "color"));
                    /**
                     * 图片对象
                     * */
                    RoadIndexPicBean mPicBean = new RoadIndexPicBean();
                    // A missing pic makes picObj null, so all picture fields become "". A picture
                    // bean is attached to every report either way.
                    JSONObject picObj = item.optJSONObject("pic");
                    mPicBean.setContent_id(RoadJsonUtil.parseJsonBykey(picObj, "content_id"));
                    mPicBean.setMtype(RoadJsonUtil.parseJsonBykey(picObj, "mtype"));
                    mPicBean.setOriginal_id(RoadJsonUtil.parseJsonBykey(picObj, "original_id"));
                    mPicBean.setHost(RoadJsonUtil.parseJsonBykey(picObj, "host"));
                    mPicBean.setDir(RoadJsonUtil.parseJsonBykey(picObj, "dir"));
                    mPicBean.setFilepath(RoadJsonUtil.parseJsonBykey(picObj, "filepath"));
                    mPicBean.setFilename(RoadJsonUtil.parseJsonBykey(picObj, "filename"));
                    mPicBean.setImgwidth(RoadJsonUtil.parseJsonBykey(picObj, "imgwidth"));
                    mPicBean.setImgheight(RoadJsonUtil.parseJsonBykey(picObj, "imgheight"));
                    mPicBean.setAngle(RoadJsonUtil.parseJsonBykey(picObj, "angle"));
                    bean.setPic(mPicBean);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
