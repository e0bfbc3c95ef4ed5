/*
 * Response for one movie's detail page. data gives an image path prefix, an overall score and
 * score count, my_score, a collection flag, a url, and con. con holds the director, actor,
 * description, image, its own score, and a score and score count for each of five groups. Scores
 * and counts are strings, so a caller parses them before doing any arithmetic.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

/**
 * 热映电影详情
 */
public class MmHotPlayDetail extends BaseResult {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * path为图片地址前缀；分数和人数都是数字字符串；is_collection为0表示未收藏
     */
    public class DataEntity {

        /**
         * Put before con.image to form the full picture address: for example, path "p/" and image
         * "a.jpg" give "p/a.jpg".
         */
        private String path;
        /**
         * Stored separately from score and read on its own.
         */
        private String my_score;
        /**
         * An int here, unlike the string is_collection in the list responses, so test it with ==
         * 0.
         */
        private int is_collection;
        /**
         * This score sits beside con.score. Nothing here relates the two, so read the one the
         * screen needs.
         */
        private String score;
        private String score_count;
        private String url;
        private ConEntity con;

        public String getPath() {
            return path;
        }

        public String getMy_score() {
            return my_score;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public String getScore() {
            return score;
        }

        public String getScore_count() {
            return score_count;
        }

        public String getUrl() {
            return url;
        }

        public ConEntity getCon() {
            return con;
        }

        /**
         * 电影信息；score_0到score_4依次为观众、演员、导演、制片方、市场人士的评分
         */
        public class ConEntity {

            private String score;
            /**
             * score_N pairs with score_count_N for the same group: score_0 goes with
             * score_count_0, and so on up to 4.
             */
            private String score_0;
            private String score_1;
            private String score_2;
            private String score_3;
            private String score_4;
            /**
             * Counts are strings like the scores, so each must be parsed before it is summed or
             * compared.
             */
            private String score_count_0;
            private String score_count_1;
            private String score_count_2;
            private String score_count_3;
            private String score_count_4;
            private String director;
            private String actor;
            private String description;
            private String image;

            public String getScore() {
                return score;
            }

            public String getScore_0() {
                return score_0;
            }

            public String getScore_1() {
                return score_1;
            }

            public String getScore_2() {
                return score_2;
            }

            public String getScore_3() {
                return score_3;
            }

            public String getScore_4() {
                return score_4;
            }

            public String getScore_count_0() {
                return score_count_0;
            }

            public String getScore_count_1() {
                return score_count_1;
            }

            public String getScore_count_2() {
                return score_count_2;
            }

            public String getScore_count_3() {
                return score_count_3;
            }

            public String getScore_count_4() {
                return score_count_4;
            }

            public String getDirector() {
                return director;
            }

            public String getActor() {
                return actor;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
