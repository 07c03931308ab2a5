/*
 * Describes one picture of the road module as a serializable record of strings. All members but
 * getUrl pass values through unchanged. getUrl is the one derived value: it prefers an explicit
 * url and otherwise joins the address parts. Size and angle stay strings, so callers parse them.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture of the road module: host + dir + filepath + filename, its size and angle.
 */
public class RoadIndexPicBean implements Serializable {
    private String content_id;
    private String mtype;
    private String original_id;
    private String host;
    private String dir;
    private String filepath;
    private String filename;
    private String imgwidth;
    private String imgheight;
    private String angle;
    private String url;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    /** The given url, else the picture's parts joined. */
    public String getUrl() {
        // A non-empty url wins outright. An empty string is treated like null, so the parts are
        // used instead.
        if (url != null && !url.isEmpty()) {
            return url;
        }
        // With no host the result is "" even when the other parts are set; otherwise each null
        // part counts as empty. Example: host "h/", dir "d/", filepath null and filename "f.jpg"
        // give "h/d/f.jpg". No separators are added, so the parts must carry their own slashes.
        return host == null ? "" : host + (dir == null ? "" : dir) + (filepath == null ? "" : filepath) + (filename == null ? "" : filename);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
