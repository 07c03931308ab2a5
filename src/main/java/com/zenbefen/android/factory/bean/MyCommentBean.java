package com.zenbefen.android.factory.bean;

/**
 * One of the user's comments: its id, author and avatar (member_info), time (pub_time), review
 * status (0 under review, 1 passed, 2 rejected), the text, the comment it answers (ori_*), and the
 * content it is on (content_title; mod_uniqueid names that content's module, which opens it by
 * cmid for vod, news and tuji, else by contentid).
 */
public class MyCommentBean {
    private String id;
    private String username;
    private String pub_time;
    /**
     * Stays null when the comment comes without member_info, so check it before reading the
     * avatar.
     */
    private MemberInfo member_info;
    /**
     * A primitive int, so a comment with no status reads as 0, the same as an explicit 0.
     */
    private int status;
    private String content;
    private String ori_content;
    private String ori_username;
    private String content_title;
    private String mod_uniqueid;
    private String cmid;
    private String contentid;
    /**
     * Kept as a String and null when absent; test it with "1".equals(isAudio()) so a null reads as
     * not audio.
     */
    private String is_audio;

    /** The author's profile as the comment carries it: the avatar picture. */
    public static class MemberInfo {
        private ImageData avatar;

        public ImageData getAvatar() {
            return avatar;
        }

        public void setAvatar(ImageData avatar) {
            this.avatar = avatar;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** Seconds since 1970, milliseconds, or a date (see DataConvertUtil.timestampToLong). */
    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public MemberInfo getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberInfo member_info) {
        this.member_info = member_info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOri_content() {
        return ori_content;
    }

    public void setOri_content(String ori_content) {
        this.ori_content = ori_content;
    }

    public String getOri_username() {
        return ori_username;
    }

    public void setOri_username(String ori_username) {
        this.ori_username = ori_username;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /** "1" when the content is audio. */
    public String isAudio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }
}
