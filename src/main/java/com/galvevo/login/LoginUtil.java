package com.galvevo.login;

import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvevo.conf.Conf;
import com.galvevo.helper.ToastHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 第三方登录(新浪微博、微信、QQ)
 *
 * Each login registers the platform's SSO handler on the login service, authorizes, then reads the
 * platform's user info. The listener gets the platform uid, the nickname, the avatar URL (which
 * MmLoginActivity stores as image_path and sends as the login image) and "" as image, since the
 * stored user's avatar is image_path followed by image.
 */
public class LoginUtil {

	private final Activity activity;
	private final UMSocialService mController;
	private LoginListener loginListener;

	public LoginUtil(Activity activity, UMSocialService mController) {
		this.activity = activity;
		this.mController = mController;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void loginWithSina() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		login(SHARE_MEDIA.SINA);
	}

	public void loginWithWeiXin() {
		mController.getConfig().setSsoHandler(new UMWXHandler(activity, Conf.WEIXIN_APPID, Conf.WEIXIN_APPSECRET));
		login(SHARE_MEDIA.WEIXIN);
	}

	public void loginWithQQ() {
		mController.getConfig().setSsoHandler(new UMQQSsoHandler(activity, Conf.QQ_APPID, Conf.QQ_APPKEY));
		login(SHARE_MEDIA.QQ);
	}

	/** 授权 */
	private void login(SHARE_MEDIA platform) {
		mController.doOauthVerify(activity, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					ToastHelper.showToast(activity, "授权失败");
				} else {
					getUserInfo(platform, uid);
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastHelper.showToast(activity, "授权失败");
			}
		});
	}

	/** 获取用户信息; WeChat names the fields differently from Sina and QQ. */
	private void getUserInfo(final SHARE_MEDIA platform, final String uid) {
		mController.getPlatformInfo(activity, platform, new UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (status != StatusCode.ST_CODE_SUCCESSED || info == null) {
					ToastHelper.showToast(activity, "获取用户信息失败");
					return;
				}
				boolean weixin = platform == SHARE_MEDIA.WEIXIN;
				String nickName = String.valueOf(info.get(weixin ? "nickname" : "screen_name"));
				String image = String.valueOf(info.get(weixin ? "headimgurl" : "profile_image_url"));
				loginListener.getLoginData(uid, nickName, image, "");
			}
		});
	}
}
