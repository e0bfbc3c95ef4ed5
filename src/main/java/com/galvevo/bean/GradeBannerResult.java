/*
 * Response for banner items shared by several sections. data is a list in which each entry has an
 * id, an object_id, a link, an image, a title and text, plus collection fields and an agree type.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 头条/秘闻/票房/评分的banner数据
 */
public class GradeBannerResult extends BaseResult {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public class DataEntity {

        private String id;
        private String object_id;
        private String url;
        private String image;
        private String title;
        private String contents;
        /**
         * is_collection is a string while agree_type is an int. The first is compared with equals
         * and the second with ==.
         */
        private String is_collection;
        private int agree_type;
        /**
         * Kept as a string beside is_collection and read on its own.
         */
        private String collection_type;

        public String getId() {
            return id;
        }

        public String getObject_id() {
            return object_id;
        }

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }

        public String getIs_collection() {
            return is_collection;
        }

        public int getAgree_type() {
            return agree_type;
        }

        public String getCollection_type() {
            return collection_type;
        }
    }
}
