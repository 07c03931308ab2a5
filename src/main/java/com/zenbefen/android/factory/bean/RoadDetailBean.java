/*
 * Carries one road report's detail as a plain serializable record whose getters and setters pass
 * each field through unchanged. The single pic and the pics list both hold RoadIndexPicBean, so
 * any picture here gets its address from RoadIndexPicBean.getUrl. All values start null until set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A road report as its detail page shows it: type, text, place, time (seconds), the type's colour,
 * its share address and its pictures.
 */
public class RoadDetailBean implements Serializable {
    private String sort_name;
    private String color;
    private String content;
    private String address;
    private String create_time;
    private String content_url;
    /**
     * A single picture held apart from pics; setting one does not touch the other.
     */
    private RoadIndexPicBean pic;
    /**
     * Declared as ArrayList rather than List, so setPics accepts only that type. The list is
     * stored and returned by reference.
     */
    private ArrayList<RoadIndexPicBean> pics;

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public RoadIndexPicBean getPic() {
        return pic;
    }

    public void setPic(RoadIndexPicBean pic) {
        this.pic = pic;
    }

    public ArrayList<RoadIndexPicBean> getPics() {
        return pics;
    }

    public void setPics(ArrayList<RoadIndexPicBean> pics) {
        this.pics = pics;
    }
}
