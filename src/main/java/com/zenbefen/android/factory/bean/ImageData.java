package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture of the API: where it is, and its size.
 */
public class ImageData implements Serializable {
    /**
     * Public fields can be written directly. getWidth and getHeight parse the text again on each
     * call.
     */
    public String url;
    public String host;
    public String dir;
    public String filepath;
    public String filename;
    public String width;
    public String height;

    public String getUrl() {
        return url;
    }

    /** The width in pixels; 0 when unknown. */
    public int getWidth() {
        return toInt(width);
    }

    /** The height in pixels; 0 when unknown. */
    public int getHeight() {
        return toInt(height);
    }

    private static int toInt(String value) {
        try {
            // The value is parsed as a double and then cut toward zero. "640.0" gives 640, " 480 "
            // gives 480, "12.9" gives 12, and "abc" gives 0.
            return value == null ? 0 : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
