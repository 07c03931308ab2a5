/*
 * Holds one news item as a plain serializable record. Every member is a private field with a
 * getter and setter that store or return it as given. Nothing is checked, converted or derived, so
 * each String and the list stay null until set, and both flags start false. Because the bean is
 * Serializable, it can travel whole in serialized form, but only if the list placed in child_datas
 * is itself a serializable list type.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A news item of a list (a slide or a row): texts, link, picture and its child pictures, and
 * whether this device has read it.
 */
public class NewsBean implements Serializable {
    private String id;
    private String title;
    private String brief;
    private String module_id;
    private String outlink;
    private String publish_time;
    private String publish_user;
    private String source;
    private String cssid;
    private String content_fromid;
    private String sub_title;
    private String column_name;
    private String keywords;
    /**
     * Kept as given. Unlike RoadIndexPicBean.getUrl, this getter builds nothing from parts, so an
     * unset value stays null.
     */
    private String imgUrl;
    /**
     * Stored and returned by reference, not copied, so changing the list a caller got from
     * getChild_datas changes this bean too.
     */
    private List<String> child_datas;
    /**
     * Starts false, so an item counts as a plain row until setSlide(true) marks it as a slide.
     */
    private boolean slide;
    /**
     * Starts false on a freshly built bean and only setRead changes it, so whoever builds or
     * updates the item must set the read state.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPublish_user() {
        return publish_user;
    }

    public void setPublish_user(String publish_user) {
        this.publish_user = publish_user;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getChild_datas() {
        return child_datas;
    }

    public void setChild_datas(List<String> child_datas) {
        this.child_datas = child_datas;
    }

    public boolean isSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
