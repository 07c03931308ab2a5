package com.zenbefen.android.factory.bean;

/**
 * A favourite bus station, kept in the local DB (FinalDb): its id (or the ids of the same-named stations, comma-joined), its name and a brief (the lines that stop there).
 */
public class BusFavorStationBean {
    /**
     * May hold several ids joined by commas, as "12,34", so split it before using any single id.
     */
    private String stationid;
    private String stationname;
    private String brief;

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
