/*
 * Top-ten movie response: data is a list of id, title, actor, screen_time and area strings, with
 * no score or image.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

/**
 * 电影Top10
 */
public class TopTenResult extends BaseResult {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public class DataEntity {

        private String id;
        private String title;
        private String actor;
        /**
         * Can be shown with CommonMethods.getStrDay or getStrTime, which return it unchanged when
         * it is not numeric.
         */
        private String screen_time;
        private String area;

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
    }
}
