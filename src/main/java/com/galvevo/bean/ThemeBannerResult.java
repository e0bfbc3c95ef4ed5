/*
 * Response bean extending BaseResult whose data is a list of DataEntity items. Each item holds an
 * image, a title, an object id and three int flags: is_agree, is_collection and is_canyu.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * banner框的数据
 */
public class ThemeBannerResult extends  BaseResult {

    /**
     * Null until setData runs; the list reference is kept as passed.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * As an inner class, each item needs an enclosing ThemeBannerResult; its flags are ints,
     * unlike the string is_collection in BannerData.
     */
    public class DataEntity {
        private String image;
        private int is_agree;
        private String title;
        private String object_id;
        private int is_collection;
        /**
         * Reads 0 until setIs_canyu runs.
         */
        private int is_canyu;


        public int getIs_canyu() {
            return is_canyu;
        }

        public void setIs_canyu(int is_canyu) {
            this.is_canyu = is_canyu;
        }

        public void setImage(String image) {
            this.image = image;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public void setIs_agree(int is_agree) {
            this.is_agree = is_agree;
        }
        public void setObject_id(String object_id) {
            this.object_id = object_id;
        }
        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }
        public String getImage() {
            return image;
        }
        public String getTitle() {
            return title;
        }
        public int getIs_agree() {
            return is_agree;
        }
        public String getObject_id() {
            return object_id;
        }
        public int getIs_collection() {
            return is_collection;
        }
    }
}
