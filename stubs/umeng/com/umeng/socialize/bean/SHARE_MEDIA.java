/*
 * Stand-in for Umeng social (com.umeng.socialize), the share and third-party sign-in service,
 * written from the app's callers (HotPlayDetailActivity, MmLoginActivity, LoginUtil,
 * CustomShareBoard, WXEntryActivity). Nothing is sent anywhere: see UMSocialService.
 * The platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT
}
