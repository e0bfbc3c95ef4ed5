package com.galvevo.bean;

/**
 * 频道
 */
public class ChannelItem {
}
