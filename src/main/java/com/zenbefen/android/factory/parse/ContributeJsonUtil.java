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
        ArrayList<ContributeBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                ContributeBean bean = new ContributeBean();
                bean.setId(get(obj, "id"));
                bean.setTitle(get(obj, "title"));
                bean.setBrief(get(obj, "brief"));
                bean.setText(get(obj, "content"));
                bean.setName(get(obj, "sort_name"));
                bean.setUser_id(get(obj, "user_id"));
                bean.setMember_id(obj.has("member_id") ? get(obj, "member_id") : get(obj, "user_id"));
                bean.setUserName(get(obj, "user_name"));
                bean.setNickName(get(obj, "nick_name"));
                bean.setAvatarUrl(getPicture(obj, "avatar"));
                bean.setTel(get(obj, "tel"));
                bean.setClient(get(obj, "client"));
                bean.setCreate_time(get(obj, "create_time"));
                bean.setUpdate_time(obj.has("update_time") ? get(obj, "update_time") : get(obj, "create_time"));
                bean.setPublish_time(get(obj, "publish_time"));
                bean.setAddr(get(obj, "addr"));
                bean.setComm_num(get(obj, "comm_num"));
                bean.setSupport_num(get(obj, "support_num"));
                bean.setIs_support(get(obj, "is_support"));
                bean.setAudit(get(obj, "audit"));
                bean.setStatus(ConvertUtils.toInt(get(obj, "status")));
                bean.setStatus_text(get(obj, "status_text"));
                bean.setOpinion(get(obj, "opinion"));
                ImageData indexpic = getPicture(obj, "indexpic");
                bean.setIndexPic(indexpic == null ? "" : indexpic.getUrl());
                ArrayList<ImageData> pics = new ArrayList<>();
                JSONArray picArray = obj.optJSONArray("pics");
                for (int j = 0; picArray != null && j < picArray.length(); j++) {
                    pics.add(JsonUtil.getImageData(picArray.optJSONObject(j)));
                }
                bean.setPicImageDataLists(pics);
                bean.setVideoSource(get(obj, "video_url"));
                bean.setIs_audio(get(obj, "is_audio"));
                bean.setRatioWidth(get(obj, "ratio_width"));
                bean.setRatioHeight(get(obj, "ratio_height"));
                bean.setContent_url(get(obj, "content_url"));
                bean.setPoster_img(get(obj, "poster_img"));
                bean.setModule_id(get(obj, "module_id"));
                bean.setIs_accept(get(obj, "is_accept"));
                bean.setIfAnonymous(get(obj, "ifAnonymous"));
                bean.setUnreviewed_color(get(obj, "unreviewed_color"));
                bean.setAudited_color(get(obj, "audited_color"));
                bean.setBack_color(get(obj, "back_color"));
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
        for (JSONObject obj : objects(json)) {
            ContributeTagBean bean = new ContributeTagBean();
            bean.setDataId(get(obj, "id"));
            bean.setName(get(obj, "name"));
            bean.setWord_num(get(obj, "word_num"));
            list.add(bean);
        }
        return list;
    }

    /** The recommended modules: an array of {title, indexpic, module_id, outlink}; empty on bad JSON. */
    public static ArrayList<ContributeModuleBean> getModuleList(String json) {
        ArrayList<ContributeModuleBean> list = new ArrayList<>();
        for (JSONObject obj : objects(json)) {
            ContributeModuleBean bean = new ContributeModuleBean();
            bean.setTitle(get(obj, "title"));
            bean.setIndexpic(getPicture(obj, "indexpic"));
            bean.setModule_id(get(obj, "module_id"));
            bean.setOutlink(get(obj, "outlink"));
            list.add(bean);
        }
        return list;
    }

    /** The report reasons: an array of {id, reason}; empty on bad JSON. */
    public static ArrayList<ContributeReportBean> getReportReason(String json) {
        ArrayList<ContributeReportBean> list = new ArrayList<>();
        for (JSONObject obj : objects(json)) {
            ContributeReportBean bean = new ContributeReportBean();
            bean.setReason_id(get(obj, "id"));
            bean.setReason(get(obj, "reason"));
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
        if (!Util.isEmpty(tel) && tel.length() >= 7) {
            return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
        }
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
        if (bean == null) {
            return share;
        }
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

    private static String get(JSONObject obj, String key) {
        return JsonUtil.parseJsonBykey(obj, key);
    }

    /** A picture given as an object, or as its address. */
    private static ImageData getPicture(JSONObject obj, String key) {
        JSONObject pic = obj.optJSONObject(key);
        if (pic != null) {
            return JsonUtil.getImageData(pic);
        }
        String url = get(obj, key);
        if (Util.isEmpty(url)) {
            return null;
        }
        ImageData data = new ImageData();
        data.url = url;
        return data;
    }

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
