/*
 * Pairs an object id with an is_reply string; the constructor sets both, and setters can change
 * them.
 */
package com.galvevo.bean;

/**
 * 主题banner的数据
 */
public class ThemeBannerData {
	/**
	 * The field name is capitalised, so the constructor assigns it without this. because the
	 * parameter is object_id.
	 */
	private String Object_id;
	private String is_reply;
	
	
	public ThemeBannerData(String object_id, String is_reply) {
		super();
		Object_id = object_id;
		this.is_reply = is_reply;
	}
	public String getObject_id() {
		return Object_id;
	}
	public void setObject_id(String object_id) {
		Object_id = object_id;
	}
	public String getIs_reply() {
		return is_reply;
	}
	public void setIs_reply(String is_reply) {
		this.is_reply = is_reply;
	}

}
