/*
 * Holds application-wide string constants: a general API key, the WeChat, Sina and QQ app
 * identifiers and keys, and the WeChat app secret, all read as static fields.
 */
package com.galvevo.conf;

public class Conf {

	public static final String APIKEY = "YOUR_API_KEY";
	// 微信AppId
	public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";

	// 新浪AppKey
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	// QQ_APPID
	public static final String QQ_APPID = "YOUR_QQ_APPID";

	// QQ_AppKey
	public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

	// 微信appSecret
	public static final String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";

}
