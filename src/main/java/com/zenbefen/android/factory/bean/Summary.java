package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One slide of a special slideshow: its title, its picture (content) and what it opens (the
 * module and id, or an outlink).
 */
public class Summary implements Serializable {
    /**
     * No serialVersionUID is declared. Adding or changing a member makes earlier serialized slides
     * unreadable.
     */
    private String id;
    private String title;
    /** The picture url. */
    private String content;
    /**
     * Both stay null when the slide does not carry them, so check for null before opening either.
     */
    private String moduleId;
    private String outLink;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }
}
