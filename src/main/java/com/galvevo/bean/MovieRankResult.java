/*
 * Movie ranking response. Unlike MmMovieDetailResEntity and MmHotPlayDetail, path sits at the top
 * level beside data. Each entry gives an id, title, score and image.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 电影排行；path为图片地址前缀
 */
public class MovieRankResult extends BaseResult {

    private String path;
    private List<DataEntity> data;

    public String getPath() {
        return path;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public class DataEntity {

        private String id;
        private String title;
        private String score;
        /**
         * Joined after the top-level path of the enclosing result, since there is no path inside
         * data.
         */
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getScore() {
            return score;
        }

        public String getImage() {
            return image;
        }
    }
}
