/*
 * Stand-in for Umeng social (com.umeng.socialize), the share and third-party sign-in service,
 * written from the app's callers (HotPlayDetailActivity, MmLoginActivity, LoginUtil,
 * CustomShareBoard, WXEntryActivity). Nothing is sent anywhere: see UMSocialService.
 * Status codes given to the listeners.
 */
package com.umeng.socialize.bean;

public class StatusCode {
	public static final int ST_CODE_SUCCESSED = 200;
	/** The stand-in's answer when the platform's client or account is not available. */
	public static final int ST_CODE_ERROR = 40000;
}
