/*
 * Holds a Context for request bodies, while subclasses add the fields that are sent.
 */
package com.galvevo.base;

import android.content.Context;

/**
 * 请求实体的基类。子类由Gson转成请求体，所以context是transient，不会写进JSON
 */
public class BaseEntity {

    protected transient Context mContext;

    public BaseEntity(Context context) {
        this.mContext = context;
    }
}
