package com.galvevo.bean;

import com.galvevo.base.BaseResult;

/**
 * 评分提交的返回
 */
public class GradeResule extends BaseResult {
}
