/*
 * Feedback request parameters: a user id, the message text and a contact mobile number, filled
 * through setters only.
 */
package com.galvevo.bean;

/**
 * 意见反馈的请求参数，未登录时user_id为 "0"
 */
public class FeedBackEntity {

    private String user_id;
    private String contents;
    private String mobile;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
