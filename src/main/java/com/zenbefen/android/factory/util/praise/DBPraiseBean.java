package com.zenbefen.android.factory.util.praise;

/**
 * A local record (FinalDb) that this device has praised a content (content id and module id),
 * with the praise count it had then.
 */
public class DBPraiseBean {
    /**
     * The record's own row id in FinalDb, apart from contentId.
     */
    private int id;
    private String contentId;
    private String moduleId;
    /**
     * Kept as text, the way the API's praise_num comes.
     */
    private String praiseNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
}
