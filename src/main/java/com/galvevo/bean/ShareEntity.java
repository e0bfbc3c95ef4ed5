/*
 * Serializable holder of a share's title, text and picture address, with a getter and setter for
 * each. Being Serializable lets it travel as an Intent extra.
 */
package com.galvevo.bean;

import java.io.Serializable;

/**
 * 分享内容：标题、描述和图片地址，随Intent的 "news" 传给详情页
 */
public class ShareEntity implements Serializable {

    private String title;
    private String content;
    /**
     * The field is named URL, so the accessors are getURL and setURL.
     */
    private String URL;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getURL() {
        return URL;
    }
}
