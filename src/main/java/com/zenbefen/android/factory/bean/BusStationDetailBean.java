/*
 * Holds one line direction as seen from one station, joining line, direction and station ids with
 * the direction's ends and times. Every field is a string with plain accessors and no checks.
 */
package com.zenbefen.android.factory.bean;

/**
 * One direction of a bus line at one station (station, get_segment, get_station): the line, the station, the direction's ends and first and last bus times.
 */
public class BusStationDetailBean {
    private String segmentname;
    /**
     * routeid names the line, segmentid the direction within it, and stationid the station.
     */
    private String routeid;
    private String segmentid;
    private String stationid;
    /**
     * Place of the station within the direction, as a string; compare parsed numbers, since as
     * text "10" sorts before "9".
     */
    private String stationseq;
    private String stationname;
    /**
     * Baidu map coordinates only; unlike BusLineDetailBean, there is no plain gps pair here.
     */
    private String blatitude;
    private String blongitude;
    /**
     * One string, neither split nor parsed here.
     */
    private String starttime;
    private String start_station;
    private String end_station;
    private String removing;
    private String station_flag;

    public String getSegmentname() {
        return segmentname;
    }

    public void setSegmentname(String segmentname) {
        this.segmentname = segmentname;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getSegmentid() {
        return segmentid;
    }

    public void setSegmentid(String segmentid) {
        this.segmentid = segmentid;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }

    public String getStationseq() {
        return stationseq;
    }

    public void setStationseq(String stationseq) {
        this.stationseq = stationseq;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getBlatitude() {
        return blatitude;
    }

    public void setBlatitude(String blatitude) {
        this.blatitude = blatitude;
    }

    public String getBlongitude() {
        return blongitude;
    }

    public void setBlongitude(String blongitude) {
        this.blongitude = blongitude;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getStart_station() {
        return start_station;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
    }

    public String getEnd_station() {
        return end_station;
    }

    public void setEnd_station(String end_station) {
        this.end_station = end_station;
    }

    public String getRemoving() {
        return removing;
    }

    public void setRemoving(String removing) {
        this.removing = removing;
    }

    public String getStation_flag() {
        return station_flag;
    }

    public void setStation_flag(String station_flag) {
        this.station_flag = station_flag;
    }
}
