/*
 * Holds one contribution, mostly as strings copied from the API, and derives three values from
 * them. getPicList and getPicsList turn the stored picture objects into a list of addresses in the
 * same order. getVideolog reports whether there is video by reading videoSource together with
 * is_audio. Every other member stores or returns a field unchanged. The bean is Serializable, with
 * fields of String, int, ImageData and a list of ImageData, and ImageData is Serializable too.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A contribution (报料) of the API, as ContributeJsonUtil.getSubmitList reads it: its text, its
 * theme, who sent it, its pictures and video or audio, its counts and its review state.
 */
public class ContributeBean implements Serializable {
    /**
     * Counts, flags and times are kept as strings such as "1" or "2", so callers compare them as
     * text, and a field never set reads null.
     */
    private String id;
    private String title;
    private String brief;
    private String text;
    private String name;
    private String user_id;
    private String member_id;
    private String userName;
    private String nickName;
    /**
     * The avatar is an ImageData object, while indexPic and poster_img are plain address strings.
     */
    private ImageData avatarUrl;
    private String tel;
    private String client;
    /**
     * The three time fields are stored apart as strings and none is derived from another here.
     */
    private String create_time;
    private String update_time;
    private String publish_time;
    private String addr;
    /**
     * comm_num and support_num are counts held as text; they must be parsed before any arithmetic.
     */
    private String comm_num;
    private String support_num;
    private String is_support;
    private String audit;
    /**
     * status is an int, so a bean whose status was never set reads 0.
     */
    private int status;
    private String status_text;
    private String opinion;
    private String indexPic;
    /**
     * Starts as an empty list, so getPicList gives an empty list for a bean with no pictures;
     * getPicList loops over this field, so it must not be set to null.
     */
    private ArrayList<ImageData> picImageDataLists = new ArrayList<>();
    private String videoSource;
    private String is_audio;
    private String ratioWidth;
    private String ratioHeight;
    private String content_url;
    private String poster_img;
    private String module_id;
    private String is_accept;
    private String ifAnonymous;
    /**
     * The three color strings sit beside the status and are passed on exactly as set.
     */
    private String unreviewed_color;
    private String audited_color;
    private String back_color;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBrief() { return brief; }
    public void setBrief(String brief) { this.brief = brief; }
    /** The full text the sender wrote. */
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    /** The name of its theme (sort). */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getMember_id() { return member_id; }
    public void setMember_id(String member_id) { this.member_id = member_id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    /** The sender's picture, or null. */
    public ImageData getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(ImageData avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    /** The client it was sent from ("Android客户端", "ios客户端", ...). */
    public String getClient() { return client; }
    public void setClient(String client) { this.client = client; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    /** Seconds since 1970. */
    public String getUpdate_time() { return update_time; }
    public void setUpdate_time(String update_time) { this.update_time = update_time; }
    public String getPublish_time() { return publish_time; }
    public void setPublish_time(String publish_time) { this.publish_time = publish_time; }
    public String getAddr() { return addr; }
    public void setAddr(String addr) { this.addr = addr; }
    public String getComm_num() { return comm_num; }
    public void setComm_num(String comm_num) { this.comm_num = comm_num; }
    public String getSupport_num() { return support_num; }
    public void setSupport_num(String support_num) { this.support_num = support_num; }
    /** "1" when the user supports (likes) it. */
    public String getIs_support() { return is_support; }
    public void setIs_support(String is_support) { this.is_support = is_support; }
    /** "2" when it passed review. */
    public String getAudit() { return audit; }
    public void setAudit(String audit) { this.audit = audit; }
    /** 0 unreviewed, 1 audited, 2 sent back. */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getStatus_text() { return status_text; }
    public void setStatus_text(String status_text) { this.status_text = status_text; }
    /** The editors' answer. */
    public String getOpinion() { return opinion; }
    public void setOpinion(String opinion) { this.opinion = opinion; }
    /** The cover picture's address (the video's cover). */
    public String getIndexPic() { return indexPic; }
    public void setIndexPic(String indexPic) { this.indexPic = indexPic; }
    public ArrayList<ImageData> getPicImageDataLists() { return picImageDataLists; }
    /**
     * Keeps the given list itself, so later changes the caller makes to that list show up in
     * getPicList.
     */
    public void setPicImageDataLists(ArrayList<ImageData> list) { this.picImageDataLists = list; }

    /** The pictures' addresses, in order. */
    public ArrayList<String> getPicList() {
        // A new list is built on each call, so a caller that edits the result does not change the
        // bean's pictures.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageData data : picImageDataLists) {
            // A null entry becomes a null address rather than being dropped, so positions stay
            // aligned: [img(a), null, img(b)] gives [a, null, b].
            urls.add(data == null ? null : data.getUrl());
        }
        return urls;
    }

    /** The same addresses, as the lists read them. */
    public ArrayList<String> getPicsList() {
        // Returns exactly what getPicList returns, so the two can never differ.
        return getPicList();
    }

    /** The video or audio file's address ("" when it has none). */
    public String getVideoSource() { return videoSource; }
    public void setVideoSource(String videoSource) { this.videoSource = videoSource; }
    /** "1" when the media is audio. */
    public String getIs_audio() { return is_audio; }
    public void setIs_audio(String is_audio) { this.is_audio = is_audio; }

    /** "1" when it has a video (media that is not audio), else "0": the number of videos. */
    public String getVideolog() {
        // It is "1" only when videoSource is non-null and non-empty and is_audio is not "1". For
        // example, "x.mp4" with is_audio "0" gives "1"; "x.mp4" with is_audio "1" gives "0"; an
        // empty videoSource gives "0"; and a null is_audio is not "1", so it counts as video.
        return videoSource != null && !videoSource.isEmpty() && !"1".equals(is_audio) ? "1" : "0";
    }

    public String getRatioWidth() { return ratioWidth; }
    public void setRatioWidth(String ratioWidth) { this.ratioWidth = ratioWidth; }
    public String getRatioHeight() { return ratioHeight; }
    public void setRatioHeight(String ratioHeight) { this.ratioHeight = ratioHeight; }
    public String getContent_url() { return content_url; }
    public void setContent_url(String content_url) { this.content_url = content_url; }
    public String getPoster_img() { return poster_img; }
    public void setPoster_img(String poster_img) { this.poster_img = poster_img; }
    public String getModule_id() { return module_id; }
    public void setModule_id(String module_id) { this.module_id = module_id; }
    /** "1" when the editors took it up. */
    public String getIs_accept() { return is_accept; }
    public void setIs_accept(String is_accept) { this.is_accept = is_accept; }
    /** "1" when it was sent anonymously. */
    public String getIfAnonymous() { return ifAnonymous; }
    public void setIfAnonymous(String ifAnonymous) { this.ifAnonymous = ifAnonymous; }
    public String getUnreviewed_color() { return unreviewed_color; }
    public void setUnreviewed_color(String unreviewed_color) { this.unreviewed_color = unreviewed_color; }
    public String getAudited_color() { return audited_color; }
    public void setAudited_color(String audited_color) { this.audited_color = audited_color; }
    public String getBack_color() { return back_color; }
    /**
     * Like the other accessors, this returns the stored string unchanged, or null if it was never
     * set.
     */
    public void setBack_color(String back_color) { this.back_color = back_color; }
}
