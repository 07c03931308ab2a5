package com.zenbefen.android.factory.bean;

/**
 * A local record (FinalDb) that this device has read the content with this data id.
 */
public class DBReadedBean {
    private int id;
    /**
     * The content's id as text. Nothing in this class keeps it unique.
     */
    private String dataId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
