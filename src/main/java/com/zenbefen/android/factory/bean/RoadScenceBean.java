/*
 * Holds one live scene as a serializable record whose getters and setters store and return each
 * field unchanged. The type nests inside itself: userinfo is a list of RoadScenceBean, one per
 * praiser with only some fields filled, so the other fields of those entries stay null. The avatar
 * and indexpic pictures are RoadIndexPicBean, whose getUrl builds their address. Counts and time
 * are strings, so callers parse them.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live scene of the road module (the scene wall and its detail): who posted it, the picture,
 * text, place, time (seconds), praise and comment counts and the praisers (userinfo). A praiser
 * of the praise list has user_name and avatar only.
 */
public class RoadScenceBean implements Serializable {
    private String id;
    private String user_name;
    /**
     * The poster's avatar on a scene, or the praiser's avatar on an entry of userinfo.
     */
    private RoadIndexPicBean avatar;
    private RoadIndexPicBean indexpic;
    private String content;
    private String address;
    private String create_time;
    /**
     * Kept as text, not int. A caller that adds to it must parse the value and write it back
     * itself.
     */
    private String praise_num;
    private String comment_num;
    private String content_url;
    /**
     * Stored and returned by reference. Its entries reuse this class rather than a type of their
     * own.
     */
    private ArrayList<RoadScenceBean> userinfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public RoadIndexPicBean getAvatar() {
        return avatar;
    }

    public void setAvatar(RoadIndexPicBean avatar) {
        this.avatar = avatar;
    }

    public RoadIndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(RoadIndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public ArrayList<RoadScenceBean> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(ArrayList<RoadScenceBean> userinfo) {
        this.userinfo = userinfo;
    }
}
