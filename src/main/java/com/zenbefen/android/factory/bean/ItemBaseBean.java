package com.zenbefen.android.factory.bean;

/**
 * The data of one row of a mixed list (shown by a views.BaseItemView): what every item has.
 * The beans of the lists (specials, contents, history entries) extend it with their own fields.
 */
public class ItemBaseBean {
    /**
     * All base fields are text and null until set, and subclasses add their own fields on top.
     */
    private String id;
    private String title;
    private String brief;
    /** The picture's url. */
    private String indexpic;
    private String module_id;
    /**
     * outlink and module_id are kept apart, and either may be null independently of the other.
     */
    private String outlink;
    /** The row style the item asks for ("1", "9", ...). */
    private String cssid;
    private String content_url;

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

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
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

    /**
     * Compare this as text, since "09" and "9" are different values here.
     */
    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}
