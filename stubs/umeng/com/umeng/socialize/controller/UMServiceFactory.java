/*
 * Stand-in for Umeng social (com.umeng.socialize), the share and third-party sign-in service,
 * written from the app's callers (HotPlayDetailActivity, MmLoginActivity, LoginUtil,
 * CustomShareBoard, WXEntryActivity). Nothing is sent anywhere: see UMSocialService.
 * Gives one service per descriptor, and holds the platform accounts a test has put on the
 * "device" (none unless a test sets one).
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static final Map<SHARE_MEDIA, String[]> accounts = new HashMap<SHARE_MEDIA, String[]>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			services.put(descriptor, service);
		}
		return service;
	}

	/**
	 * For tests only, not part of Umeng: signs the platform's account in, so that sign-in with
	 * that platform succeeds with this uid and the user info gives this nickname and avatar URL.
	 * A null uid removes the account again.
	 */
	public static synchronized void setPlatformAccount(SHARE_MEDIA platform, String uid, String nickName,
			String imageUrl) {
		if (uid == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new String[] { uid, nickName, imageUrl });
		}
	}

	/** {uid, nickName, imageUrl}, or null when the platform has no account. */
	static synchronized String[] getPlatformAccount(SHARE_MEDIA platform) {
		return accounts.get(platform);
	}
}
