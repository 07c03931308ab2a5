package com.zenbefen.android.factory.bean;


/**
 * A local record (FinalDb) that a user voted for a comment of a module: the module's sign, the
 * comment id and the user (the anonymous id when nobody was signed in).
 */
public class SupportBean {
    /**
     * The row id that FinalDb keeps for the record.
     */
    private int id;
    /**
     * Sign, comment id and user together name one vote of one user for one comment.
     */
    private String sign;
    private String commentId;
    private String userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
