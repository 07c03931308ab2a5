/*
 * Carries one slide's title, picture and the module id or outlink it opens, all as given, with no
 * logic of its own.
 */
package com.zenbefen.android.factory.bean;

/**
 * A slide of the apps header: title, picture, and the module or outlink it opens.
 */
public class MXUDataBean {
    private String id;
    private String title;
    private String module_id;
    private String outlink;
    /**
     * The picture is an ImageData object, not an address string, so the address is read through
     * its getUrl.
     */
    private ImageData indexpic;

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
     * Returns null when no picture was set.
     */
    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }
}
