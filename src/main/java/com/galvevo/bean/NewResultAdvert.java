package com.galvevo.bean;

/**
 * 资讯列表里的广告
 */
public class NewResultAdvert {
}
