/*
 * Search response. data is a flat list mixing news, movies and topics, told apart by each entry's
 * type string. type is the only field with a setter, so a caller can rewrite it after parsing, and
 * later equals checks see the new value.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult extends BaseResult {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * type: 1-3 资讯，4 电影，5 话题；image为以 "/" 开头的相对路径
     */
    public class DataEntity {

        private String id;
        private String title;
        /**
         * Compare with equals against strings such as "4"; it is not an int.
         */
        private String type;
        private String is_collection;
        private String image;
        private String contents;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getIs_collection() {
            return is_collection;
        }

        /**
         * Relative, so a host must be put in front before it can be loaded as a full address.
         */
        public String getImage() {
            return image;
        }

        public String getContents() {
            return contents;
        }
    }
}
