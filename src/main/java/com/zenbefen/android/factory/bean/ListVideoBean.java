/*
 * Carries what an in-list player needs for one video: the stream address, the cover address, the
 * content page, and a flag for its orientation. It is Serializable, with String fields and a
 * boolean, so it can be written out whole.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A video played in place in a list (list.recycler.VideoPlayerOfRecyclerView): its stream url,
 * cover picture, content and whether it is vertical.
 */
public class ListVideoBean implements Serializable {
    private String id;
    /**
     * url is the stream that gets played, img_url is the cover, and content_url is a separate link
     * to the content; none is derived from another here.
     */
    private String url;
    private String img_url;
    private String content_url;
    private String module_id;
    private String publish_time;
    private String author;
    /**
     * A boolean, so a video whose orientation was never set reads false, meaning not vertical.
     */
    private boolean isVertical;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The getter is named getIsVertical rather than isVertical, so code that finds properties by
     * name must look for that form.
     */
    public boolean getIsVertical() {
        return isVertical;
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }
}
