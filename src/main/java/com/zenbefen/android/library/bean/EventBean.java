package com.zenbefen.android.library.bean;

/**
 * An app event: which module (sign), what happened (action), and what with (object).
 */
public class EventBean {
    public String sign;
    public String action;
    /**
     * Whatever the event carries; its type is not fixed here and it may be null.
     */
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
