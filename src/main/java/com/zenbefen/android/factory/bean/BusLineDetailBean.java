/*
 * Holds one station of one line direction as strings, with plain getters and setters and no
 * checks.
 */
package com.zenbefen.android.factory.bean;

/**
 * One station of one direction of a bus line (segment_station2): where it is (gps, and bgps on the Baidu map) and its place in the direction (stationseq).
 */
public class BusLineDetailBean {
    private String routeid;
    /**
     * The direction this station belongs to, within the line routeid.
     */
    private String segmentid;
    private String stationid;
    /**
     * A string, so order by its parsed number: as text "10" sorts before "9", but numerically 9
     * comes first.
     */
    private String stationseq;
    private String stationname;
    /**
     * Raw gps point; blatitude and blongitude hold the same place for the Baidu map, so use those
     * pairs with that map.
     */
    private String longitude;
    private String latitude;
    /**
     * Note the order: latitude before longitude here, the reverse of the plain pair above.
     */
    private String blatitude;
    private String blongitude;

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

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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
}
