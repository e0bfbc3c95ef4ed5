package com.galvevo.bean;

import com.galvevo.base.BaseResult;

/**
 * 获取session的返回
 */
public class SessidResEntity extends BaseResult {
}
