/*
 * Holds one module entry as plain strings: its ids, its name, three icon addresses and an outlink.
 * It is Serializable and all its fields are Strings, so it can be written out whole.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A module entry of a list: its sign (module_id), name, icons and outlink.
 */
public class ModuleBean implements Serializable {
    /**
     * module_id and id are separate fields, and neither is filled from the other here.
     */
    private String module_id;
    private String id;
    private String name;
    /**
     * The three icon fields are stored separately, and no getter falls back from one to another
     * when one is null.
     */
    private String icon;
    private String icon1;
    private String icon2;
    private String outlink;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    /**
     * Returns id, not module_id; the two must each be set on their own.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }
}
