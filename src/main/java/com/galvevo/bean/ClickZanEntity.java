/*
 * Write-only request parameters for a like or dislike. The class has setters but no getters, so
 * the fields are read only by whatever serializes the object.
 */
package com.galvevo.bean;

/**
 * 点赞/踩的请求参数
 */
public class ClickZanEntity {

    private String type;
    private String object_id;
    private String r_id;
    private String user_id;
    private String isgood;
    /**
     * Sent together with user_id for the current user.
     */
    private String session_id;

    public void setType(String type) {
        this.type = type;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIsgood(String isgood) {
        this.isgood = isgood;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
