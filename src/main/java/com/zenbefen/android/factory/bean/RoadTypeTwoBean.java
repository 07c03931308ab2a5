/*
 * Holds one road report as a serializable record used by several pages. Every getter and setter
 * passes its field through unchanged, and nothing is checked. The coordinates, time and group id
 * are kept as strings, so a page that places the report on a map must parse baidu_latitude and
 * baidu_longitude itself. Its picture is a RoadIndexPicBean, addressed through that class's
 * getUrl.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A road report of the road module's list, map and mine pages: its type (sort), text, place with
 * Baidu coordinates, time (seconds) and first picture.
 */
public class RoadTypeTwoBean implements Serializable {
    private String id;
    private String sort_name;
    private String color;
    private String content;
    private String address;
    /**
     * Both coordinates are strings in Baidu's coordinate system, not plain GPS. A map that uses
     * another system needs a conversion before showing them.
     */
    private String baidu_latitude;
    private String baidu_longitude;
    private String group_id;
    private String create_time;
    /**
     * The report's first picture only. Unlike RoadDetailBean, this class has no list of pictures.
     */
    private RoadIndexPicBean pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getBaidu_latitude() {
        return baidu_latitude;
    }

    public void setBaidu_latitude(String baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public String getBaidu_longitude() {
        return baidu_longitude;
    }

    public void setBaidu_longitude(String baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public RoadIndexPicBean getPic() {
        return pic;
    }

    public void setPic(RoadIndexPicBean pic) {
        this.pic = pic;
    }
}
