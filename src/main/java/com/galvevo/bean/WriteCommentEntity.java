/*
 * Mutable bean extending BaseEntity that holds a user id, contents, a session id, a type, r_id, an
 * object id and a title. The constructor only forwards the Context to BaseEntity. Every other
 * field starts at null or 0 and is set through its setter.
 */
package com.galvevo.bean;

import android.content.Context;

import com.galvevo.base.BaseEntity;

public  class WriteCommentEntity extends BaseEntity{
	
	private int user_id;
	private String contents;
	private String session_id;
	private int type;
	/**
	 * r_id is an int here, while the response beans in this package keep r_id as a String.
	 */
	private int r_id;
	private int object_id;
	private String title;
	
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * No field is set here, so ints read 0 and strings read null until set.
	 */
	public WriteCommentEntity(Context mcontext) {
		super(mcontext);
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setR_id(int r_id) {
		this.r_id = r_id;
	}
	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public String getContents() {
		return contents;
	}
	public String getSession_id() {
		return session_id;
	}
	public int getType() {
		return type;
	}
	public int getR_id() {
		return r_id;
	}
	public int getObject_id() {
		return object_id;
	}

	
}
