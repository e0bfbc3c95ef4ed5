/*
 * Splash-screen response: data is a list of entries, each holding only an image address.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 启动页广告图
 */
public class WelcomeResult extends BaseResult {

    /**
     * Null unless the response fills it.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public class DataEntity {

        private String image;

        public String getImage() {
            return image;
        }
    }
}
