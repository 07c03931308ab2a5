package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A video column or a video of the vod module: id, name (a column's) or title (a video's),
 * picture, times, whether it is audio, and where it links to (outlink, or another module).
 */
public class VodBean implements Serializable {
    private String id;
    /**
     * A column fills name and a video fills title, so a reader shows whichever one its kind uses.
     */
    private String name;
    private String title;
    private String indexpic;
    /**
     * A flag kept as text, as the API sends it.
     */
    private String is_audio;
    /**
     * When set, the item opens this link; module_id names the other module it may open instead.
     */
    private String outlink;
    private String module_id;
    /**
     * Seconds held as text; times in Java take milliseconds, so "60" becomes 60000 ms.
     */
    private String content_update_time;
    private String publish_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    /** Seconds since the epoch. */
    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    /** As the API writes it, shown as it is. */
    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }
}
