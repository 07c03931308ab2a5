package com.zenbefen.android.factory.bean;

/**
 * A favourite transfer plan, kept in the local DB (FinalDb): the start and end as the plans page titled them, the plan's steps joined by "%", and its summary (stations and transfers).
 */
public class BusFavorTransferBean {
    private String stationname;
    /**
     * Split on "%" to get the steps back; a "%" inside a step would break it in two.
     */
    private String plan;
    private String num;

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
