/*
 * Holds the account name and the new password for the set-password request. Both fields have
 * getters, so callers can read back what they set.
 */
package com.galvevo.bean;

/**
 * 重置后设置新密码的请求参数
 */
public class ConfigPassword {

    private String name;
    private String password;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
