package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A station or a place (a station search's match, or a place picked on the map): its id, name and point on the Baidu map.
 */
public class BusStationsBean implements Serializable {
    /**
     * Serializable with the default serial version, so adding, removing or retyping a field makes
     * copies serialized earlier unreadable.
     */
    private String stationid;
    private String stationname;
    /**
     * Both coordinates are kept as text. Parse both before building a LatLng, and allow for null
     * when unset.
     */
    private String blongitude;
    private String blatitude;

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

    public String getBlongitude() {
        return blongitude;
    }

    public void setBlongitude(String blongitude) {
        this.blongitude = blongitude;
    }

    public String getBlatitude() {
        return blatitude;
    }

    public void setBlatitude(String blatitude) {
        this.blatitude = blatitude;
    }
}
