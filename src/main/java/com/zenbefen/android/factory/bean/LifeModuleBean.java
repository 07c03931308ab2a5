package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * A group of the apps grid: its name and its modules.
 */
public class LifeModuleBean {
    private String name;
    /**
     * This is null until set, not an empty list, so check it before iterating.
     */
    private List<ModuleBean> modules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ModuleBean> getModules() {
        return modules;
    }

    /**
     * This keeps the caller's list itself, not a copy.
     */
    public void setModules(List<ModuleBean> modules) {
        this.modules = modules;
    }
}
