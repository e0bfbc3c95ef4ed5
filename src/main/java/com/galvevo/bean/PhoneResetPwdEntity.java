/*
 * Request parameters to start a phone password reset: a code, an account name and a number, of
 * which only name can be read back.
 */
package com.galvevo.bean;

/**
 * 手机找回密码的请求参数，number为设备标识
 */
public class PhoneResetPwdEntity {

    private String code;
    private String name;
    private String number;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
