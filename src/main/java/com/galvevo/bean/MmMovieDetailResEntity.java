/*
 * Response for the now-showing movie list. data gives a total count, an image path prefix and con,
 * the list of movies. Each movie has a title, actor, release timestamp, area, type name, score,
 * image and collection flag, all as strings.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 热映电影列表
 */
public class MmMovieDetailResEntity extends BaseResult {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * count为影片总数，path为图片地址前缀
     */
    public class DataEntity {

        /**
         * A string, so parse it before comparing it with con.size().
         */
        private String count;
        private String path;
        private List<ConEntity> con;

        public String getCount() {
            return count;
        }

        public String getPath() {
            return path;
        }

        public List<ConEntity> getCon() {
            return con;
        }

        /**
         * 一部电影；score为数字字符串，screen_time为上映时间戳（秒）
         */
        public class ConEntity {

            private String id;
            private String title;
            private String actor;
            /**
             * Can be shown with CommonMethods.getStrDay, which multiplies it by 1000 to get
             * milliseconds and returns non-numeric text unchanged.
             */
            private String screen_time;
            private String area;
            private String type_name;
            private String score;
            /**
             * Relative: join it after data.path to get the full address.
             */
            private String image;
            /**
             * A string here, while MmHotPlayDetail keeps the same flag as an int.
             */
            private String is_collection;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getActor() {
                return actor;
            }

            public String getScreen_time() {
                return screen_time;
            }

            public String getArea() {
                return area;
            }

            public String getType_name() {
                return type_name;
            }

            public String getScore() {
                return score;
            }

            public String getImage() {
                return image;
            }

            public String getIs_collection() {
                return is_collection;
            }
        }
    }
}
