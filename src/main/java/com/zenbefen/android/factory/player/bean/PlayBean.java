package com.zenbefen.android.factory.player.bean;

import java.io.Serializable;

/**
 * What a player is given to play: the stream url, the cover picture and the content id.
 */
public class PlayBean implements Serializable {
    /**
     * VideoPlayerBase shows img as the cover. ListVideoPlayer sets only m3u8, leaving id and img
     * null.
     */
    private String id;
    private String m3u8;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
