/*
 * Carries one piece of content's identity, texts, links and counters as plain strings, so
 * statistics, share and praise code can read and set them with no checks or conversion in between.
 * It holds only Strings and is Serializable, so the whole bean can be written out and read back as
 * one object.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * What the statistics, share and praise records are told about a piece of content.
 */
public class CloudStatisticsShareBean implements Serializable {
    /**
     * id and content_id are kept as separate fields; nothing here fills one from the other, so
     * each must be set on its own.
     */
    private String id;
    private String content_id;
    private String bundle_id;
    private String module_id;
    /**
     * moduleSign is a separate string from module_id, and the two are never checked against each
     * other here.
     */
    private String moduleSign;
    private String column_id;
    private String title;
    private String brief;
    private String indexPic;
    /**
     * outLink and shareUrl are both plain strings; neither getter falls back to the other when one
     * is null.
     */
    private String outLink;
    private String shareUrl;
    private String publish_time;
    /**
     * praise_num and contentCount are counts held as text, so a caller that does arithmetic must
     * parse them and decide what null or a non-number means.
     */
    private String praise_num;
    private String contentCount;
    /**
     * The name of the page the content was opened from, stored as given.
     */
    private String comeFromWhichPage;
    /**
     * commentContent is unset, and so null, for a share or praise that carries no comment text.
     */
    private String commentContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getModuleSign() {
        return moduleSign;
    }

    public void setModuleSign(String moduleSign) {
        this.moduleSign = moduleSign;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getContentCount() {
        return contentCount;
    }

    public void setContentCount(String contentCount) {
        this.contentCount = contentCount;
    }

    public String getComeFromWhichPage() {
        return comeFromWhichPage;
    }

    /**
     * Like every setter here, this stores the value as given, so null and empty strings are kept
     * and returned unchanged.
     */
    public void setComeFromWhichPage(String comeFromWhichPage) {
        this.comeFromWhichPage = comeFromWhichPage;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
