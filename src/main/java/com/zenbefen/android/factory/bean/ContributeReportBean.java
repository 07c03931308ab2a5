/*
 * Pairs a report reason's id with its text, both as plain strings taken as given.
 */
package com.zenbefen.android.factory.bean;

/**
 * A reason a contribution may be reported for.
 */
public class ContributeReportBean {
    private String reason_id;
    private String reason;

    public String getReason_id() { return reason_id; }
    public void setReason_id(String reason_id) { this.reason_id = reason_id; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
