/*
 * Holds the app's shared constants in one place: a server base address, endpoint path fragments,
 * names for cached data, result codes, and the names and keys of SharedPreferences files. All
 * members are public static but not final, so any code can reassign them at run time and every
 * later reader sees the new value.
 */
package com.galvevo.helper;

public class CommonVariables {
	// /// 网路请求接口地址规则
	public static String RELEASE_HOST = "https://203.0.113.10/movie";
	public static String API_USER_REGEST = "/user/register";
	public static String API_USER_LOGIN = "/user/login";
	public static String API_IMAGE_CODE = "/user/code";
	public static String TOUTIAO_DATA = "/product/index";

	/**
	 * This group, through MOVIEDISSCUSS, holds bare names with no leading slash, unlike the
	 * endpoint fragments that follow.
	 */
	public static String HEADNEWS = "head_news_time";
	public static String SECRETNEWS = "secret_time";
	public static String BOXNEWS = "box_time";
	public static String THEMES = "theme_time";
	public static String THEMEDETAIL = "theme_detail";
	public static String THEMEDISSCUSSDETAIL = "theme_disscuss_detail";
	public static String MINEMESSAGETIME = "mine_message";
	public static String COLLECTIONTIME = "collection_time";
	public static String HOTPLAYTIME = "hot_play_detail";
	public static String COMMENTLIST = "comment_list";
	public static String MOVIEDISSCUSS = "movie_disscuss";
	public static String WRITECOMMON = "/pl/news_conmment";
	/**
	 * Fragments ending in a slash leave room for a further path segment appended after them;
	 * COMMONLIST and MOVIEDEATILECOMMENT hold the same value, yet reassigning one leaves the other
	 * unchanged.
	 */
	public static String COMMONLIST = "/pl/c_list/";
	public static String DIANZAN = "/pl/agree/";
	public static String COLLECTION = "/pl/collect";
	public static String MESSAGE_URL = "/user/phonecode";
	public static String COLLECTIONS = "/pl/collect_list/";
	public static String FEEDBACK = "/pl/feedback";
	public static String THEMENEWTIE = "/pl/topic/";
	public static String MOVIERANK = "/pl/movie_sort/";
	public static String MOVIEDETAILE = "/product/movie_detail/";
	public static String MOVIEDEATILECOMMENT = "/pl/c_list/";
	public static String THEMELISTS = "/pl/topic_reply/";
	public static String SEARCHDATE = "/pl/search/";
	public static String THEMEBANNER = "/pl/banner/";
	public static String DISSCUSSLIST = "/pl/topic_detail/";
	public static String DISSCUSSDISSCUSS = "/pl/topic_reply_detail/";
	public static String UPDATEUSERINFO = "/pl/update_user/";
	public static String XIEYI = "/pl/xieyi/";
	public static String TUIJIANAPP = "/pl/app/";
	public static String WELCOME = "/pl/wlecome/";
	public static String DELETECOLLECTION = "/pl/collect_del/";
	public static String PINGFEN = "/pl/pingfen/";
	public static String TOPTEN = "/pl/movie_top10/";
	public static String ABOUT = "/pl/about_movie/";
	public static String MINEMESSAGE = "/pl/msg/";
	public static String PHONERESETPASSWORD = "/user/reset_password/";
	public static String CONFINGUPDATEPASSWORD = "/user/update_password/";
	/**
	 * Ends in an open query parameter, so the address text is appended directly as the value of
	 * email.
	 */
	public static String EMAILCODE = "/user/sendemail?email=";
	public static String ATHENPIC = "/pl/user_status_image/";
	public static String AUTHENSTATE = "/pl/getUserType/";
	public static String BANNERDETAIL = "/product/detail/";
	public static String SHAREDCOMMENT = "/pl/share/";
	public static String ELECTRONIC = "/pl/electronic/";
	/**
	 * The success code is held as a string, so compare it with equals rather than ==.
	 */
	public static String SUCCESCODE = "0";
	public static int BACKNULL = 100011;
	public static int BACKNOTNULL = 100012;

	/**
	 * SHAREPREFERENCE_SETTING, GUIDE_FIRST and AUTHEN_STATE are file names that
	 * SharePreferenceHelper opens; USER_INFO_USERINFO is the key under which it stores the login
	 * JSON inside the settings file.
	 */
	public static String SHAREPREFERENCE_SETTING = "setting";
	public static String USER_INFO_USERINFO = "userInfo";  
	public static String GUIDE_FIRST = "guide_first";
	public static String SHAREDPREFERENCE_SEARCH = "search";
	public static String AUTHEN_STATE="authen_state";
}
