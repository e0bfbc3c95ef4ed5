/*
 * Response for the user's messages. data is a flat list in which each entry gives a title, an
 * object_id, h_id and r_id, text and a time.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 我的消息列表
 */
public class MineMessageResult extends BaseResult {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * object_id为数字字符串；h_id、r_id都为 "0" 时是资讯消息，否则是回复
     */
    public class DataEntity {

        private String title;
        /**
         * A numeric string, so parse it with Integer.parseInt or Long.parseLong when a number is
         * needed.
         */
        private String object_id;
        /**
         * Compared against "0" as a string, so use equals here and for r_id.
         */
        private String h_id;
        private String r_id;
        private String contents;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getObject_id() {
            return object_id;
        }

        public String getH_id() {
            return h_id;
        }

        public String getR_id() {
            return r_id;
        }

        public String getContents() {
            return contents;
        }

        public String getTime() {
            return time;
        }
    }
}
