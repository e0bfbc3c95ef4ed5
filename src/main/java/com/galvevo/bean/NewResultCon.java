/*
 * One item of the news list, held as plain strings: an id, title, text, image, three is_ flags and
 * add_time. It does not extend BaseResult, since it is an element inside a list rather than a
 * whole response.
 */
package com.galvevo.bean;

/**
 * 资讯列表的一条
 */
public class NewResultCon {

    private String id;
    private String title;
    private String contents;
    private String image;
    /**
     * The flags are strings, so compare them with equals rather than ==.
     */
    private String is_hot;
    private String is_recommend;
    private String is_collection;
    private String add_time;

    public String getId() {
        return id;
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

    public String getIs_hot() {
        return is_hot;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public String getAdd_time() {
        return add_time;
    }
}
