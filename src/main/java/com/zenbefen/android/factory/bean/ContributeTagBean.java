package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A theme (sort) that contributions are filed under: its id, its name, and the fewest
 * characters a contribution of it must have.
 */
public class ContributeTagBean implements Serializable {
    private String dataId;
    private String name;
    /**
     * The minimum is text. Parse it before comparing with a length, and allow for null or a value
     * that is not a number.
     */
    private String word_num;

    public String getDataId() { return dataId; }
    public void setDataId(String dataId) { this.dataId = dataId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getWord_num() { return word_num; }
    public void setWord_num(String word_num) { this.word_num = word_num; }
}
