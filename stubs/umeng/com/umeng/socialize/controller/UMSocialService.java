/*
 * Stand-in for Umeng social (com.umeng.socialize), the share and third-party sign-in service,
 * written from the app's callers (HotPlayDetailActivity, MmLoginActivity, LoginUtil,
 * CustomShareBoard, WXEntryActivity). Nothing is sent anywhere: see UMSocialService.
 * The service: it keeps its configuration and the content set to share. Sharing answers that the
 * platform's client is not installed. Sign-in (doOauthVerify, then getPlatformInfo) answers that
 * no account is available, unless a test has set one with UMServiceFactory.setPlatformAccount.
 * Listeners are called at once, on the caller's thread.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	/** The media set for each platform, by its content class (WeiXinShareContent, ...). */
	private final Map<Class<?>, UMediaObject> shareMedia = new HashMap<Class<?>, UMediaObject>();

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia.put(media.getClass(), media);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, StatusCode.ST_CODE_ERROR, new SocializeEntity(descriptor));
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		String[] account = UMServiceFactory.getPlatformAccount(platform);
		if (account == null) {
			listener.onError(new SocializeException("no " + platform + " account available"), platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", account[0]);
		value.putString("access_token", "stand-in-token-" + account[0]);
		listener.onComplete(value, platform);
	}

	/**
	 * The signed-in user's info, with the keys the platform gives: WeChat "openid", "nickname",
	 * "headimgurl"; the others "uid", "screen_name", "profile_image_url".
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
		listener.onStart();
		String[] account = UMServiceFactory.getPlatformAccount(platform);
		if (account == null) {
			listener.onComplete(StatusCode.ST_CODE_ERROR, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			info.put("openid", account[0]);
			info.put("nickname", account[1]);
			info.put("headimgurl", account[2]);
		} else {
			info.put("uid", account[0]);
			info.put("screen_name", account[1]);
			info.put("profile_image_url", account[2]);
		}
		listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
	}
}
