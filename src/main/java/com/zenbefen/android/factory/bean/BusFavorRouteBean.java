package com.zenbefen.android.factory.bean;

/**
 * A favourite bus line, kept in the local DB (FinalDb): the line, the direction it was saved from, its name, and a brief (first and last bus times, or its first station).
 */
public class BusFavorRouteBean {
    /**
     * segmentid is the saved direction and routeid the line, so the two directions of one line
     * share a routeid and differ in segmentid.
     */
    private String segmentid;
    private String routeid;
    private String segmentname;
    private String brief;

    public String getSegmentid() {
        return segmentid;
    }

    public void setSegmentid(String segmentid) {
        this.segmentid = segmentid;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getSegmentname() {
        return segmentname;
    }

    public void setSegmentname(String segmentname) {
        this.segmentname = segmentname;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
