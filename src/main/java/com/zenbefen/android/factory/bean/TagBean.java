/*
 * A plain serializable holder for one tag or column's text fields, read and written only through
 * its getters and setters. Being Serializable, it can travel in an Intent or Bundle extra as the
 * whole object.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A tag or column of a list: id, names, link, colour and picture (road sorts, the located-district tab).
 */
public class TagBean implements Serializable {
    /**
     * Every field is a String that stays null until its setter is called; no defaults are filled
     * in.
     */
    private String id;
    private String name;
    private String title;
    private String linkUrl;
    /**
     * The colour is kept as the given text; nothing in this class parses or checks it.
     */
    private String color;
    private String indexpic;
    /**
     * These two flags are stored and returned exactly as given, without conversion to boolean.
     */
    private String haveSecondColumn;
    private String is_dy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getHaveSecondColumn() {
        return haveSecondColumn;
    }

    public void setHaveSecondColumn(String haveSecondColumn) {
        this.haveSecondColumn = haveSecondColumn;
    }

    public String getIs_dy() {
        return is_dy;
    }

    public void setIs_dy(String is_dy) {
        this.is_dy = is_dy;
    }
}
