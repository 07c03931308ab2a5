package com.zenbefen.android.factory.parse;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ContributeModuleBean;
import com.zenbefen.android.factory.bean.ContributeReportBean;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the contribution API's answers, and the small helpers its pages share (names, shapes,
 * statistics).
 */
public class ContributeJsonUtil {

    /**
     * A list (or detail) answer: an array of contributions with id, title, brief, content,
     * sort_name, user_id, member_id, user_name, nick_name, avatar (picture object or url), tel,
     * client, create_time/update_time/publish_time (seconds), addr, comm_num, support_num,
     * is_support, audit, status, status_text, opinion, indexpic (picture object or url), pics
     * (picture objects), video_url, is_audio, ratio_width, ratio_height, content_url, poster_img,
     * module_id, is_accept, ifAnonymous and the status colours; an empty list on bad JSON.
     */
    public static ArrayList<ContributeBean> getSubmitList(String json) {
        // A parse failure yields an empty list.
        ArrayList<ContributeBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are numbers, strings or null are skipped instead of ending the
                // list.
                if (item == null) {
                    continue;
                }
                ContributeBean bean = new ContributeBean();
                bean.setId(get(item, "id"));
                bean.setTitle(get(item, "title"));
                bean.setBrief(get(item, "brief"));
                bean.setText(get(item, "content"));
                bean.setName(get(item, "sort_name"));
                bean.setUser_id(get(item, "user_id"));
                // Answers without member_id take user_id as the member id.
                bean.setMember_id(item.has("member_id") ? get(item, "member_id") : get(item, "user_id"));
                bean.setUserName(get(item, "user_name"));
                bean.setNickName(get(item, "nick_name"));
                bean.setAvatarUrl(getPicture(item, "avatar"));
                bean.setTel(get(item, "tel"));
                bean.setClient(get(item, "client"));
                bean.setCreate_time(get(item, "create_time"));
                // An answer without update_time uses create_time, so the update time still has a
                // value.
                bean.setUpdate_time(item.has("update_time") ? get(item, "update_time") : get(item, "create_time"));
                bean.setPublish_time(get(item, "publish_time"));
                bean.setAddr(get(item, "addr"));
                bean.setComm_num(get(item, "comm_num"));
                bean.setSupport_num(get(item, "support_num"));
                bean.setIs_support(get(item, "is_support"));
                bean.setAudit(get(item, "audit"));
                bean.setStatus(ConvertUtils.toInt(get(item, "status")));
                bean.setStatus_text(get(item, "status_text"));
                bean.setOpinion(get(item, "opinion"));
                ImageData indexpic = getPicture(item, "indexpic");
                // Without a picture the index picture is an empty string, not null.
                bean.setIndexPic(indexpic == null ? "" : indexpic.getUrl());
                ArrayList<ImageData> pics = new ArrayList<>();
                JSONArray picArray = item.optJSONArray("pics");
                // A missing pics array leaves the list empty. Entries go on as optJSONObject gives
                // them, which is null for a non-object.
                for (int j = 0; picArray != null && j < picArray.length(); j++) {
                    pics.add(JsonUtil.getImageData(picArray.optJSONObject(j)));
                }
                bean.setPicImageDataLists(pics);
                bean.setVideoSource(get(item, "video_url"));
                bean.setIs_audio(get(item, "is_audio"));
                bean.setRatioWidth(get(item, "ratio_width"));
                bean.setRatioHeight(get(item, "ratio_height"));
                bean.setContent_url(get(item, "content_url"));
                bean.setPoster_img(get(item, "poster_img"));
                bean.setModule_id(get(item, "module_id"));
                bean.setIs_accept(get(item, "is_accept"));
                bean.setIfAnonymous(get(item, "ifAnonymous"));
                bean.setUnreviewed_color(get(item, "unreviewed_color"));
                bean.setAudited_color(get(item, "audited_color"));
                bean.setBack_color(get(item, "back_color"));
                list.add(bean);
            }
        } catch (Exception e) {
            // not a list: none
        }
        return list;
    }

    /** The themes: an array of {id, name, word_num}; empty on bad JSON. */
    public static ArrayList<ContributeTagBean> getSubmitTag(String json) {
        ArrayList<ContributeTagBean> list = new ArrayList<>();
        // objects() has already dropped non-object entries and gives none on bad JSON.
        for (JSONObject item : objects(json)) {
            ContributeTagBean bean = new ContributeTagBean();
            bean.setDataId(get(item, "id"));
            bean.setName(get(item, "name"));
            bean.setWord_num(get(item, "word_num"));
            list.add(bean);
        }
        return list;
    }

    /** The recommended modules: an array of {title, indexpic, module_id, outlink}; empty on bad JSON. */
    public static ArrayList<ContributeModuleBean> getModuleList(String json) {
        ArrayList<ContributeModuleBean> list = new ArrayList<>();
        for (JSONObject item : objects(json)) {
            ContributeModuleBean bean = new ContributeModuleBean();
            bean.setTitle(get(item, "title"));
            bean.setIndexpic(getPicture(item, "indexpic"));
            bean.setModule_id(get(item, "module_id"));
            bean.setOutlink(get(item, "outlink"));
            list.add(bean);
        }
        return list;
    }

    /** The report reasons: an array of {id, reason}; empty on bad JSON. */
    public static ArrayList<ContributeReportBean> getReportReason(String json) {
        ArrayList<ContributeReportBean> list = new ArrayList<>();
        for (JSONObject item : objects(json)) {
            ContributeReportBean bean = new ContributeReportBean();
            bean.setReason_id(get(item, "id"));
            bean.setReason(get(item, "reason"));
            list.add(bean);
        }
        return list;
    }

    /** A rounded shape filled with the colour. */
    public static GradientDrawable getGradientDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A rounded shape filled with the colour, with a stroke (strokeWidth px) of another. */
    public static GradientDrawable getGradientDrawable(int color, int strokeColor, int radius, int strokeWidth) {
        // The fill and radius come from the two-argument form; the stroke is added on top.
        GradientDrawable drawable = getGradientDrawable(color, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * The name a sender goes by: the nickname, else the user name, else the phone number with
     * its middle hidden (138****5678), else what its client says (an Android, iOS or other user).
     */
    public static String getUNameText(String nickName, String userName, String tel, String client) {
        if (!Util.isEmpty(nickName)) {
            return nickName;
        }
        if (!Util.isEmpty(userName)) {
            return userName;
        }
        // The first 3 and last 4 characters are kept, e.g. 13812345678 gives 138****5678. Shorter
        // numbers fall through to the client name.
        if (!Util.isEmpty(tel) && tel.length() >= 7) {
            return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
        }
        // Client names must match exactly, case included. Any other value, or null, gives the
        // generic name.
        if ("Android客户端".equals(client)) {
            return Util.getString(R.string.user_android);
        }
        if ("ios客户端".equals(client)) {
            return Util.getString(R.string.user_ios);
        }
        return Util.getString(R.string.user_other);
    }

    /** What statistics and sharing are told about the contribution. */
    public static CloudStatisticsShareBean getCloudBean(ContributeBean bean) {
        CloudStatisticsShareBean share = new CloudStatisticsShareBean();
        // A null contribution gives an empty bean rather than null, so callers can pass it on.
        if (bean == null) {
            return share;
        }
        // id and content_id both carry the contribution id.
        share.setBundle_id("contribute");
        share.setId(bean.getId());
        share.setContent_id(bean.getId());
        share.setModule_id(bean.getModule_id());
        share.setTitle(bean.getTitle());
        share.setBrief(bean.getBrief());
        share.setIndexPic(bean.getIndexPic());
        share.setPublish_time(bean.getPublish_time());
        share.setPraise_num(bean.getSupport_num());
        return share;
    }

    /** Reports that the contribution was viewed. */
    public static void onContributeStatic(Context context, CloudStatisticsShareBean bean) {
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(context, bean,
                StatsEventType.click.getValue()));
    }

    private static String get(JSONObject item, String key) {
        return JsonUtil.parseJsonBykey(item, key);
    }

    /** A picture given as an object, or as its address. */
    private static ImageData getPicture(JSONObject item, String key) {
        // An object is read as a picture. Otherwise the value is taken as its url, and an empty or
        // missing one gives null.
        JSONObject pic = item.optJSONObject(key);
        if (pic != null) {
            return JsonUtil.getImageData(pic);
        }
        String url = get(item, key);
        if (Util.isEmpty(url)) {
            return null;
        }
        ImageData data = new ImageData();
        data.url = url;
        return data;
    }

    /**
     * Returns the array's object entries in order. Non-objects are skipped, and there are none
     * when json is not a JSON array.
     */
    private static ArrayList<JSONObject> objects(String json) {
        ArrayList<JSONObject> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    list.add(array.optJSONObject(i));
                }
            }
        } catch (Exception e) {
            // not a list: none
        }
        return list;
    }
}
