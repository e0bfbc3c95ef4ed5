/*
 * Stand-in for Umeng social (com.umeng.socialize), the share and third-party sign-in service,
 * written from the app's callers (HotPlayDetailActivity, MmLoginActivity, LoginUtil,
 * CustomShareBoard, WXEntryActivity). Nothing is sent anywhere: see UMSocialService.
 * A platform's share content: title, text, link and image. Each platform has its subclass.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	private String title;
	private String shareContent;
	private String targetUrl;
	private UMediaObject shareMedia;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		shareMedia = image;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}
}
