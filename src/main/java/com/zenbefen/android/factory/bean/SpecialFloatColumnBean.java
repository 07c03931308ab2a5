package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A column shortcut of the topic detail page: the column's name (key), and the address it opens
 * instead of scrolling to the column, when it has one.
 */
public class SpecialFloatColumnBean implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the members breaks reading earlier serialized
     * copies.
     */
    private String key;
    /**
     * Treat null and "" alike as having no address, and scroll to the column instead.
     */
    private String special_column_url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpecial_column_url() {
        return special_column_url;
    }

    public void setSpecial_column_url(String special_column_url) {
        this.special_column_url = special_column_url;
    }
}
