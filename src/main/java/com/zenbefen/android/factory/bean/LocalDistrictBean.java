package com.zenbefen.android.factory.bean;

/**
 * The district the device is in, as the API names it: its site, its column (sort_id), name and
 * outlink.
 */
public class LocalDistrictBean {
    /**
     * Only name can be read back. site_id, sort_id and outlink have setters alone.
     */
    private String site_id;
    private String sort_id;
    private String name;
    private String outlink;

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
