/*
 * Topic-list response used for both the topic ranking and the user's own topics. Each entry gives
 * an id, title, canyu_num as an int, reply_num as a string, an image, an is_reply flag and a type.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 话题榜单/我的话题
 */
public class ThemeBangDanResult extends BaseResult {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * is_reply为0表示未参与
     */
    public class DataEntity {

        private String id;
        private String title;
        /**
         * canyu_num is an int but reply_num is a string, so only canyu_num can be used in
         * arithmetic without parsing.
         */
        private int canyu_num;
        private String reply_num;
        private String image;
        private int is_reply;
        private String type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getCanyu_num() {
            return canyu_num;
        }

        public String getReply_num() {
            return reply_num;
        }

        public String getImage() {
            return image;
        }

        public int getIs_reply() {
            return is_reply;
        }

        public String getType() {
            return type;
        }
    }
}
