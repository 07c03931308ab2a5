/*
 * Holds one API comment as plain fields filled by a parser and read back by a list, plus a local
 * boolean for this device's vote. It is Serializable, and all its fields are Strings or a boolean,
 * so a comment can be written out and read back whole.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A comment of the API (JsonUtil.getCommentBeanList): who wrote it, its text and time, the
 * comment it answers, its votes, and whether this device has voted for it.
 */
public class CommentBean implements Serializable {
    /**
     * id, cmid, contentID and the two uniqueid fields are separate strings, and none of them is
     * derived from another here.
     */
    private String id;
    private String contentID;
    private String cmid;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String title;
    /**
     * content is the comment's own text; the answered comment's text is kept apart in ori_content.
     */
    private String content;
    private String avatar;
    /**
     * nickName and userName are both kept, and no getter falls back from one to the other.
     */
    private String nickName;
    private String userName;
    private String memberId;
    /**
     * useful is the vote count held as text, so it must be parsed before any arithmetic; null
     * stays null.
     */
    private String useful;
    /**
     * pubTime is stored as text, in whatever form the parser gives it.
     */
    private String pubTime;
    private String ori_content;
    private String ori_username;
    private String client_url;
    /**
     * A boolean, so a bean whose praise was never set reads false, meaning not voted.
     */
    private boolean praise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUseful() {
        return useful;
    }

    public void setUseful(String useful) {
        this.useful = useful;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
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

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Changes only this flag; the useful count is a separate String and is not updated along with
     * it.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
