package com.zenbefen.android.factory.bean;

/**
 * One tab of a column bar or a tabbed pager: the title it shows and its tag, an id text or the
 * bean the tab stands for (the page's list reads it back through getTag).
 */
public class TabData {
    private String title;
    private Object tag;

    public TabData(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    /** The tag as the type the caller expects (a String, or the bean given). */
    @SuppressWarnings("unchecked")
    public <T> T getTag() {
        // Unchecked cast: a wrong T is not caught here but throws ClassCastException where the
        // caller assigns the result.
        return (T) tag;
    }
}
