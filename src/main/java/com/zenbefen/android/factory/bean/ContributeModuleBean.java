package com.zenbefen.android.factory.bean;

/**
 * A module recommended at the top of the contributions: its title and icon, and the module
 * (or outlink) it opens.
 */
public class ContributeModuleBean {
    /**
     * Not Serializable, so it cannot be put into an Intent extra as it stands.
     */
    private String title;
    private ImageData indexpic;
    private String module_id;
    /**
     * outlink and module_id are kept apart, and either may be null independently.
     */
    private String outlink;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /** The icon, or null. */
    public ImageData getIndexpic() { return indexpic; }
    public void setIndexpic(ImageData indexpic) { this.indexpic = indexpic; }
    public String getModule_id() { return module_id; }
    public void setModule_id(String module_id) { this.module_id = module_id; }
    public String getOutlink() { return outlink; }
    public void setOutlink(String outlink) { this.outlink = outlink; }
}
