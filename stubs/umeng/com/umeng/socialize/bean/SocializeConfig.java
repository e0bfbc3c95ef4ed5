/*
 * Stand-in for Umeng social (com.umeng.socialize), the share and third-party sign-in service,
 * written from the app's callers (HotPlayDetailActivity, MmLoginActivity, LoginUtil,
 * CustomShareBoard, WXEntryActivity). Nothing is sent anywhere: see UMSocialService.
 * A service's configuration: its SSO handlers by request code. Handlers added with
 * UMSsoHandler.addToSocialSDK() go to the global configuration, which every service's
 * configuration also looks in.
 */
package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig GLOBAL = new SocializeConfig();

	private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return GLOBAL;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	/** The handler for an activity result's request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		UMSsoHandler handler = handlers.get(requestCode);
		if (handler == null && this != GLOBAL) {
			handler = GLOBAL.handlers.get(requestCode);
		}
		return handler;
	}
}
