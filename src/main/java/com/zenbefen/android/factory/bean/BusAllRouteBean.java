package com.zenbefen.android.factory.bean;

/**
 * A bus line found by a line search (query_line): its id and name.
 */
public class BusAllRouteBean {
    /**
     * Both fields stay null until their setters are called.
     */
    private String routeid;
    private String routename;

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getRoutename() {
        return routename;
    }

    public void setRoutename(String routename) {
        this.routename = routename;
    }
}
