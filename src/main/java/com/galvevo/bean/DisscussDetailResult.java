/*
 * Response bean for one discussion's detail: it extends BaseResult with a DataEntity that holds
 * one ConEntity and a list of ReplyEntity items. ConEntity adds an is_agree int and an agree_men
 * list of Agree_menEntity id and nick-name pairs. ReplyEntity has the same string fields but
 * neither of those two. Agree_menEntity is also the element type of the agree_men list in
 * DiscussListResult's replies. Every nested class is a non-static inner class that only stores
 * values.
 */
package com.galvevo.bean;

import com.galvevo.base.BaseResult;

import java.util.List;

public class DisscussDetailResult extends  BaseResult {

	/**
	 * Null until setData runs; getData returns the same object.
	 */
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}
	public DataEntity getData() {
		return data;
	}

	/**
	 * Holds the detail head and its replies; as an inner class, each instance is bound to one
	 * DisscussDetailResult.
	 */
	public class DataEntity {
		private ConEntity con;
		/**
		 * A flat list: unlike the replies in DiscussListResult, these ReplyEntity objects carry no
		 * nested reply list.
		 */
		private List<ReplyEntity> reply;

		public void setCon(ConEntity con) {
			this.con = con;
		}
		/**
		 * Stores the list reference as passed, so later changes by the caller show through
		 * getReply.
		 */
		public void setReply(List<ReplyEntity> reply) {
			this.reply = reply;
		}

		public ConEntity getCon() {
			return con;
		}

		public List<ReplyEntity> getReply() {
			return reply;
		}

		/**
		 * Detail head; counts such as agree_num, reply_num and down_num are Strings, and only
		 * is_agree is an int.
		 */
		public class ConEntity {
			/**
			 * setAgree_men stores the list reference directly, and getAgree_men returns it as is.
			 */
			private List<Agree_menEntity> agree_men;
			private String user_image;
			private String source;
			private String type;
			private String object_id;
			private String agree_num;
			private String user_id;
			private String contents;
			private String nick_name;
			private String reply_num;
			private String id;
			private String time;
			private String state;
			/**
			 * Reads 0 until setIs_agree runs.
			 */
			private int is_agree;
			private String r_id;
			private String down_num;

			public void setAgree_men(List<Agree_menEntity> agree_men) {
				this.agree_men = agree_men;
			}
			public void setUser_image(String user_image) {
				this.user_image = user_image;
			}
			public void setSource(String source) {
				this.source = source;
			}
			public void setType(String type) {
				this.type = type;
			}
			public void setObject_id(String object_id) {
				this.object_id = object_id;
			}
			public void setAgree_num(String agree_num) {
				this.agree_num = agree_num;
			}
			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}
			public void setContents(String contents) {
				this.contents = contents;
			}
			public void setNick_name(String nick_name) {
				this.nick_name = nick_name;
			}
			public void setReply_num(String reply_num) {
				this.reply_num = reply_num;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public void setState(String state) {
				this.state = state;
			}
			/**
			 * Accepts any int with no check.
			 */
			public void setIs_agree(int is_agree) {
				this.is_agree = is_agree;
			}
			public void setR_id(String r_id) {
				this.r_id = r_id;
			}
			public void setDown_num(String down_num) {
				this.down_num = down_num;
			}
			/**
			 * Null when no list was supplied, so code iterating it needs a null check.
			 */
			public List<Agree_menEntity> getAgree_men() {
				return agree_men;
			}
			public String getUser_image() {
				return user_image;
			}
			public String getSource() {
				return source;
			}
			public String getType() {
				return type;
			}
			public String getObject_id() {
				return object_id;
			}
			public String getAgree_num() {
				return agree_num;
			}
			public String getUser_id() {
				return user_id;
			}
			public String getContents() {
				return contents;
			}
			public String getNick_name() {
				return nick_name;
			}
			public String getReply_num() {
				return reply_num;
			}
			public String getId() {
				return id;
			}
			public String getTime() {
				return time;
			}
			public String getState() {
				return state;
			}
			/**
			 * Returns the int as stored, which is 0 both when unset and when set to 0, so the two
			 * cases cannot be told apart.
			 */
			public int getIs_agree() {
				return is_agree;
			}
			public String getR_id() {
				return r_id;
			}
			public String getDown_num() {
				return down_num;
			}

			/**
			 * Holds only an id and a nick name. As an inner class of ConEntity, each instance
			 * needs a ConEntity to be created, including when it is used from DiscussListResult.
			 */
			public class Agree_menEntity {
				private String id;
				private String nick_name;
				public void setId(String id) {
					this.id = id;
				}
				public void setNick_name(String nick_name) {
					this.nick_name = nick_name;
				}
				public String getId() {
					return id;
				}
				public String getNick_name() {
					return nick_name;
				}
			}
		}

		/**
		 * Has the same fields as ConEntity except is_agree and agree_men.
		 */
		public class ReplyEntity {
			private String user_image;
			private String source;
			private String type;
			private String object_id;
			private String agree_num;
			private String user_id;
			private String contents;
			private String nick_name;
			private String reply_num;
			private String id;
			private String time;
			private String state;
			private String r_id;
			private String down_num;

			public void setUser_image(String user_image) {
				this.user_image = user_image;
			}
			public void setSource(String source) {
				this.source = source;
			}
			public void setType(String type) {
				this.type = type;
			}
			public void setObject_id(String object_id) {
				this.object_id = object_id;
			}
			public void setAgree_num(String agree_num) {
				this.agree_num = agree_num;
			}
			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}
			public void setContents(String contents) {
				this.contents = contents;
			}
			public void setNick_name(String nick_name) {
				this.nick_name = nick_name;
			}
			public void setReply_num(String reply_num) {
				this.reply_num = reply_num;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public void setState(String state) {
				this.state = state;
			}
			public void setR_id(String r_id) {
				this.r_id = r_id;
			}
			public void setDown_num(String down_num) {
				this.down_num = down_num;
			}
			/**
			 * Getters return stored strings unchanged, or null when unset.
			 */
			public String getUser_image() {
				return user_image;
			}
			public String getSource() {
				return source;
			}
			public String getType() {
				return type;
			}
			public String getObject_id() {
				return object_id;
			}
			public String getAgree_num() {
				return agree_num;
			}
			public String getUser_id() {
				return user_id;
			}
			public String getContents() {
				return contents;
			}
			public String getNick_name() {
				return nick_name;
			}
			public String getReply_num() {
				return reply_num;
			}
			public String getId() {
				return id;
			}
			public String getTime() {
				return time;
			}
			public String getState() {
				return state;
			}
			public String getR_id() {
				return r_id;
			}
			public String getDown_num() {
				return down_num;
			}

		}
	}
}
