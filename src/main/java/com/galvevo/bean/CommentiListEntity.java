/*
 * Response for a comment list. data holds the comments, plus like and dislike counts for the
 * commented object as strings and the current user's like and dislike flags as ints. Each
 * ListEntity is one comment with its author names, text, time, like count, image and its own like
 * flag.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 评论列表；data里是对象本身的赞/踩数和当前用户的赞/踩状态
 */
public class CommentiListEntity extends BaseResult {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public class DataEntity {

        private List<ListEntity> list;
        /**
         * The counts arrive as strings, so they must be parsed with Integer.parseInt before any
         * arithmetic, for example adding one after a like.
         */
        private String agree_num;
        private String down_num;
        /**
         * These flags are ints and are compared with == 0. The is_agree inside ListEntity is a
         * String, so the same test must use equals there.
         */
        private int is_agree;
        private int is_down;

        public List<ListEntity> getList() {
            return list;
        }

        public String getAgree_num() {
            return agree_num;
        }

        public String getDown_num() {
            return down_num;
        }

        public int getIs_agree() {
            return is_agree;
        }

        public int getIs_down() {
            return is_down;
        }

        /**
         * 一条评论；这里的is_agree是字符串，"0"表示未赞
         */
        public class ListEntity {

            private String id;
            private String name;
            private String nick_name;
            private String contents;
            private String time;
            private String agree_num;
            private String image;
            /**
             * Because this is a String, == "0" compares references and can fail even when the text
             * is "0".
             */
            private String is_agree;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getContents() {
                return contents;
            }

            public String getTime() {
                return time;
            }

            public String getAgree_num() {
                return agree_num;
            }

            public String getImage() {
                return image;
            }

            public String getIs_agree() {
                return is_agree;
            }
        }
    }
}
