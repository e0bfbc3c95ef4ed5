/*
 * Request parameters for one page of the user's messages. page is an int and stays 0 if setPage is
 * never called.
 */
package com.galvevo.bean;

/**
 * 我的消息的请求参数
 */
public class MineMessageEntity {

    private String user_id;
    private String session_id;
    private int page;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
