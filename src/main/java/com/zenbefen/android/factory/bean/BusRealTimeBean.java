/*
 * Carries one incoming bus's state for a station, each field a string kept as received, with
 * accessors only.
 */
package com.zenbefen.android.factory.bean;

/**
 * One bus coming to a station (station_info_common): the station it is at, how many stations it is from the asked one, when it got there, and its texts.
 */
public class BusRealTimeBean {
    private String stationname;
    /**
     * Count of stations between the bus and the asked station; parse before comparing, since as
     * text "12" sorts before "3".
     */
    private String stationnum;
    /**
     * When the bus reached stationname, kept unparsed.
     */
    private String actdatetime;
    private String flag_title;
    /**
     * Identifies the bus itself, so two entries with the same value are the same bus.
     */
    private String busselfid;
    private String brief;
    private String descr;
    private String stop;

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getStationnum() {
        return stationnum;
    }

    public void setStationnum(String stationnum) {
        this.stationnum = stationnum;
    }

    public String getActdatetime() {
        return actdatetime;
    }

    public void setActdatetime(String actdatetime) {
        this.actdatetime = actdatetime;
    }

    public String getFlag_title() {
        return flag_title;
    }

    public void setFlag_title(String flag_title) {
        this.flag_title = flag_title;
    }

    public String getBusselfid() {
        return busselfid;
    }

    public void setBusselfid(String busselfid) {
        this.busselfid = busselfid;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }
}
