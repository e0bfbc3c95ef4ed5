/*
 * Response for a movie's reviews. data wraps a list in which each review gives an id, an
 * object_id, a title, the author's nick name, text, time, like count, score and image as strings,
 * plus an int flag for whether the current user liked it.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 电影的影评列表
 */
public class MmMovieCommentEntity extends BaseResult {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public class DataEntity {

        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * 一条影评；score为整数字符串（0-10），is_agree为0表示未赞
         */
        public class ListEntity {

            private String id;
            private String object_id;
            private String title;
            private String nick_name;
            private String contents;
            private String time;
            private String agree_num;
            /**
             * An int, so test it with == 0. The is_agree in CommentiListEntity's comments is a
             * String instead.
             */
            private int is_agree;
            /**
             * An integer string such as "8", so Integer.parseInt works. A null value makes
             * parseInt throw NumberFormatException.
             */
            private String score;
            private String image;

            public String getId() {
                return id;
            }

            public String getObject_id() {
                return object_id;
            }

            public String getTitle() {
                return title;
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

            public int getIs_agree() {
                return is_agree;
            }

            public String getScore() {
                return score;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
