package com.zenbefen.android.factory.bean;

/**
 * A bus station the user opened, kept in the local DB (FinalDb) as search history: its name and id(s).
 */
public class BusHistoryStationBean {
    private String station;
    /**
     * Holds one id, or several joined by commas, as in BusFavorStationBean.
     */
    private String stationid;

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }
}
