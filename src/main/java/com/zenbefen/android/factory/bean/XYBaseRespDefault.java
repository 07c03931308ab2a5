package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * The answer of a comment request: its code (200 done, 201 done with a message) and message.
 */
public class XYBaseRespDefault implements Serializable {
    /**
     * An int, so it reads 0 when the answer carried no code.
     */
    private int error_code;
    /**
     * Null when the answer carried no message.
     */
    private String error_message;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
