/*
 * Callback taking a user's id, nickname and two image strings.
 */
package com.galvevo.login;

/**
 * 第三方登录成功后回传用户数据
 */
public interface LoginListener {
	void getLoginData(String user_id, String nickName, String imageUrl, String image);
}
