package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * What posting a comment earned: its state ("1" published, "0" waiting for review), the text to
 * show and the credit given.
 */
public class ScoreBean implements Serializable {
    /**
     * A String; compare with "1".equals(state) so a null state reads as not published.
     */
    private String state;
    private String copywriting;
    /**
     * The credit is a string; parse it before adding it to a total.
     */
    private String copywriting_credit;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }
}
