package com.zenbefen.android.factory.bean;


/**
 * A special (topic) of the special module's API: a topic of the list, or the page a detail opens
 * (topic, course, expert, teacher). The list row shows its title, brief and picture (ItemBaseBean);
 * the detail pages read the rest.
 */
public class SpecialBean extends ItemBaseBean {
    /** The content id of the special in the content system. */
    private String content_id;
    private String content_fromid;
    /** The column(s) it is published in; several are joined by ",". */
    private String column_id;
    /** The picture as a full url (the indexpic made into an address). */
    private String imgUrl;
    private String publish_time;
    /**
     * A count as a string. Parse, add and set back to bump it ("12" becomes "13").
     */
    private String praise_num;
    /** A teacher's introduction. */
    private String introduce;
    /** How many contents (lessons) it holds. */
    private String content_count;
    /** The expert page's category name, shown over its grid. */
    private String cate_name;
    /** The title over the expert page's comments. */
    private String ask_name;
    /** The title of the page where a question is written. */
    private String ask_text;
    /** The picture of the expert page's ask button. */
    private String ask_button_bg;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    /**
     * Split on "," for each column: "3,7" gives "3" and "7". A single column has no comma and
     * yields itself.
     */
    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * A string count; a null or non-numeric value makes Integer.parseInt throw.
     */
    public String getContent_count() {
        return content_count;
    }

    public void setContent_count(String content_count) {
        this.content_count = content_count;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getAsk_name() {
        return ask_name;
    }

    public void setAsk_name(String ask_name) {
        this.ask_name = ask_name;
    }

    public String getAsk_text() {
        return ask_text;
    }

    public void setAsk_text(String ask_text) {
        this.ask_text = ask_text;
    }

    public String getAsk_button_bg() {
        return ask_button_bg;
    }

    public void setAsk_button_bg(String ask_button_bg) {
        this.ask_button_bg = ask_button_bg;
    }
}
