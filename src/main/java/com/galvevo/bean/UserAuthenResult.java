/*
 * Response for the user's verification state: data holds a status code string and a message to
 * show for it.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

/**
 * 用户认证状态
 */
public class UserAuthenResult extends BaseResult {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * status为身份代码，status_msg为说明
     */
    public class DataEntity {

        private String status_msg;
        /**
         * A string code, so compare it with equals.
         */
        private String status;

        public String getStatus_msg() {
            return status_msg;
        }

        public String getStatus() {
            return status;
        }
    }
}
