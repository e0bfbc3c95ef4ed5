/*
 * Response for the recommended-apps list: after the inherited status fields, data is a list of
 * entries, each with a name, type, image and download url.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 推荐应用列表
 */
public class AppRecommendResult extends BaseResult {

    /**
     * Not initialized here, so it stays null unless the response fills it; check before iterating.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * image为完整图片地址，url为应用的下载地址
     */
    public class DataEntity {

        private String name;
        private String type;
        private String image;
        private String url;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
