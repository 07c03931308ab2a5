package com.zenbefen.android.factory.bean;

/**
 * A bus line the user opened, kept in the local DB (FinalDb) as search history.
 */
public class BusHistoryRouteBean {
    /**
     * line is the line's name; routeid is its id.
     */
    private String line;
    private String routeid;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }
}
