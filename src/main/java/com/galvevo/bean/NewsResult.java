/*
 * Extends BaseResult with a package-private NewResultSon data field, read and written through
 * getData and setData.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

/**
 * 新闻资讯
 */
public class NewsResult extends BaseResult {
    NewResultSon data;

    public NewResultSon getData() {
        return data;
    }

    public void setData(NewResultSon data) {
        this.data = data;
    }

}
