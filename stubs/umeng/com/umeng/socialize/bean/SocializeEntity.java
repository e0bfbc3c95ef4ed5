/*
 * Stand-in for Umeng social (com.umeng.socialize), the share and third-party sign-in service,
 * written from the app's callers (HotPlayDetailActivity, MmLoginActivity, LoginUtil,
 * CustomShareBoard, WXEntryActivity). Nothing is sent anywhere: see UMSocialService.
 * The service's entity given to a share listener: just its descriptor here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
