/*
 * Mutable bean holding a user id, a session id, a type code and an object id; the ints read 0 and
 * session_id reads null until set.
 */
package com.galvevo.bean;

public  class CollectionEntity {
	
	private int user_id;
	private String session_id;
	private int type;
	private int object_id;
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public String getSession_id() {
		return session_id;
	}
	public int getType() {
		return type;
	}
	public int getObject_id() {
		return object_id;
	}

	
}
