package com.zenbefen.android.factory.bean;

/**
 * An event or meeting that the user can apply to attend: its name, brief and picture url.
 */
public class ApplyEnterBean {
    /**
     * Each field stays null until its setter is called.
     */
    private String name;
    private String brief;
    private String indexpic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
