/*
 * Response for the user's favourites. data wraps a list in which each ListEntity gives an id, a
 * type, an object_id, and a title, text and image for display.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 我的收藏列表
 */
public class CollectionsResult extends BaseResult {

    /**
     * Null unless the response contains data, so getData().getList() needs two null checks before
     * use.
     */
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
         * 一条收藏，type: 1-3 资讯，4 电影
         */
        public class ListEntity {

            private String id;
            /**
             * A string such as "4", so compare it with equals rather than as a number.
             */
            private String type;
            private String object_id;
            private String title;
            private String contents;
            private String image;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getObject_id() {
                return object_id;
            }

            public String getTitle() {
                return title;
            }

            public String getContents() {
                return contents;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
