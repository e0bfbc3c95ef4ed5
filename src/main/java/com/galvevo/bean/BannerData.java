/*
 * Plain data holder for one banner entry: ids, a link, an image address, a title, a description
 * and collection and agree state, all strings except the int agree_type. The two constructors fill
 * different subsets of fields, and the setters can change any field afterwards. It is
 * Serializable, and every field is a String or an int.
 */
package com.galvevo.bean;

import java.io.Serializable;

public class BannerData implements Serializable {

	/**
	 * object_id is a String here, unlike the int object_id in CollectionEntity and
	 * WriteCommentEntity, so passing it between them needs conversion.
	 */
	private String object_id;
	/**
	 * The field name is upper-case, so the constructors and setURL assign it unqualified; their
	 * parameter is spelled uRL, so nothing is shadowed.
	 */
	private String URL;
	private String is_collection;
	private String is_agree;
	private String imageUrl;
	private String title;
    //banner描述
	private String content;
	/**
	 * The six-argument constructor leaves this int unset, so it reads 0 there.
	 */
	private int agree_type;
	private String collection_type;

	/**
	 * Leaves is_agree, agree_type and collection_type unset, so they read null, 0 and null until
	 * their setters run.
	 */
	public BannerData(String object_id, String uRL, String is_collection,
			String imageUrl,String title,String content) {
		super();
		this.object_id = object_id;
		URL = uRL;
		this.imageUrl = imageUrl;
		this.is_collection = is_collection;
		this.title = title;
		this.content = content;
	}

	/**
	 * Fills every field except is_agree, which stays null until setIs_agree is called.
	 */
	public BannerData(String object_id, String uRL, String is_collection,
			String imageUrl, String title, String content, int agree_type,
			String collection_type) {
		super();
		this.object_id = object_id;
		URL = uRL;
		this.imageUrl = imageUrl;
		this.is_collection = is_collection;
		this.title = title;
		this.content = content;
		this.agree_type = agree_type;
		this.collection_type = collection_type;
	}

	public String getCollection_type() {
		return collection_type;
	}
	public void setCollection_type(String collection_type) {
		this.collection_type = collection_type;
	}
	public int getAgree_type() {
		return agree_type;
	}
	public void setAgree_type(int agree_type) {
		this.agree_type = agree_type;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}

	public String getIs_agree() {
		return is_agree;
	}

	public void setIs_agree(String is_agree) {
		this.is_agree = is_agree;
	}

	public String getURL() {
		return URL;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
