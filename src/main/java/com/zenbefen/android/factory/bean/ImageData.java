package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture of the API: where it is, and its size.
 */
public class ImageData implements Serializable {
    public String url;
    public String host;
    public String dir;
    public String filepath;
    public String filename;
    public String width;
    public String height;
}
