package com.zenbefen.android.factory.bean;


/**
 * A favourite kept on this device (FinalDb, FavoriteUtil): the content's id and the module key
 * it was saved under, what a favourites list shows of it and the link that opens it again.
 */
public class FavorBean {
    /** The content's id. */
    private String id;
    /** The module key (a module id, or "module_customId"). */
    private String module_id;
    /** The module it was saved from. */
    private String sign;
    /**
     * Not Serializable, so it cannot go into an Intent extra as it stands. All fields are text and
     * null until set.
     */
    private String title;
    private String brief;
    /** The picture url. */
    private String pic1;
    private String introduce;
    /**
     * A count kept as text, so parse it before use and allow for null.
     */
    private String content_count;
    /** The link that opens it (Go2Util). */
    private String outlink;
    /** When it was saved, epoch milliseconds. */
    private String save_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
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

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getContent_count() {
        return content_count;
    }

    public void setContent_count(String content_count) {
        this.content_count = content_count;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    /**
     * Epoch milliseconds as text. Parse it with Long.parseLong, since such values exceed an int's
     * 2,147,483,647.
     */
    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
