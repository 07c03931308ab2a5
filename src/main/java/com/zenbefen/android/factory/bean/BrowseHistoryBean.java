package com.zenbefen.android.factory.bean;


/**
 * An entry of the browsing history kept on this device (FinalDb, util.BrowseHistoryDBUtil): what
 * a history list shows of the content (ItemBaseBean: id, title, picture, module_id, and the outlink
 * that opens it again), its other ids, its time and when it was viewed.
 */
public class BrowseHistoryBean extends ItemBaseBean {
    /**
     * These ids come in addition to ItemBaseBean's id.
     */
    private String content_id;
    private String content_fromid;
    private String publish_time;
    /** When it was viewed, epoch milliseconds. */
    private String save_time;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
