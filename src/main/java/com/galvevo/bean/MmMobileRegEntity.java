/*
 * Request body for registration and login, shared by the five account types. Every field starts
 * null and is filled only through its setter, so a field the caller does not set stays null. The
 * Context passed in is kept by BaseEntity and stays out of the sent fields.
 */
package com.galvevo.bean;

import android.content.Context;

import com.galvevo.base.BaseEntity;

/**
 * 注册/登录的请求参数。type: 1 手机，2 邮箱，3 QQ，4 微信，5 新浪
 */
public class MmMobileRegEntity extends BaseEntity {

    private String code;
    private String name;
    private String nick_name;
    private String image;
    private String type;
    private String password;
    private String session_id;

    /**
     * Passes the Context up to BaseEntity; nothing else in this class uses it.
     */
    public MmMobileRegEntity(Context context) {
        super(context);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * 用于日志，不输出密码
     */
    @Override
    public String toString() {
        // Builds the string from six of the seven fields, leaving out password. Code and
        // session_id are still included, so a new field must be weighed here before it reaches the
        // logs.
        return "MmMobileRegEntity{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", image='" + image + '\'' +
                ", type='" + type + '\'' +
                ", session_id='" + session_id + '\'' +
                '}';
    }
}
