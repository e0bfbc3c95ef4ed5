/*
 * Declares a cache store for ChannelItem entries. Deletes, updates and queries pick entries by a
 * selection string plus an argument array, and updates take their new values as ContentValues.
 * Query results come back as maps from string keys to string values, and each change reports
 * success as a boolean.
 */
package com.galvevo.dao;

import android.content.ContentValues;

import com.galvevo.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

    /**
     * 新增列表项
     */
    public boolean addCache(ChannelItem favorite);

    /**
     * 删除列表项
     */
    public boolean deleteCache(String selection, String[] selectionArgs);

    /**
     * 修改列表项
     */
    public boolean updateCache(ContentValues values, String selection, String[] selectionArgs);

    /**
     * 得到列表项
     */
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

    /**
     * 查看列表项
     */
    public Map<String, String> viewCache(String selection, String[] selectionArgs);

    /**
     * 清空表
     */
    void clearFeedTable();
}
