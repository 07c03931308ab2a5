package com.zenbefen.android.factory.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A comment on a live scene of the road module: who wrote it (username, member_info's avatar),
 * its text and time (seconds; "pubtime", or "pub_time" as the shared comment list names it) and
 * the comment it answers (ori_username, ori_content).
 */
public class RoadCommentBean implements Serializable {
    private String id;
    private String username;
    /**
     * fastjson fills pubtime from either "pubtime" or "pub_time". One class therefore reads both
     * comment lists. It still writes the value out as "pubtime".
     */
    @JSONField(alternateNames = {"pub_time"})
    private String pubtime;
    private String content;
    private String ori_username;
    private String ori_content;
    private MemberInfo member_info;

    /** The writer as the comment names them: their avatar. */
    public static class MemberInfo implements Serializable {
        /**
         * A RoadIndexPicBean, so the avatar's address comes from its getUrl.
         */
        private RoadIndexPicBean avatar;

        public RoadIndexPicBean getAvatar() {
            return avatar;
        }

        public void setAvatar(RoadIndexPicBean avatar) {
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

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOri_username() {
        return ori_username;
    }

    public void setOri_username(String ori_username) {
        this.ori_username = ori_username;
    }

    public String getOri_content() {
        return ori_content;
    }

    public void setOri_content(String ori_content) {
        this.ori_content = ori_content;
    }

    public MemberInfo getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberInfo member_info) {
        this.member_info = member_info;
    }
}
