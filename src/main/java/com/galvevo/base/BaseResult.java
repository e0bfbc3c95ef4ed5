/*
 * Shared status part that response classes extend, each adding its own typed data field beside
 * error and msg.
 */
package com.galvevo.base;

import java.io.Serializable;

/**
 * 接口返回的公共部分：error为"0"表示成功，msg为提示信息
 */
public class BaseResult implements Serializable {

    /**
     * A string, so compare it with "0".equals(...) rather than ==.
     */
    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
