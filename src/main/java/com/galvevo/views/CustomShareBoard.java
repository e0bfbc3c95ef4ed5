/*
 * Popup board with five share targets and a cancel button. A tap on a target calls postShare on
 * the social service got under "com.umeng.share". It shares whatever content is set there, so
 * callers set the content before a tap. Each share result shows a toast, and the board then
 * closes.
 */
package com.galvevo.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galvevo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 自定义分享面板: a tap on a platform shares the content set on the "com.umeng.share" service to
 * it, shows the result and closes the board.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	/**
	 * Share content and settings are read from this service at postShare time, not passed to the
	 * board.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private final Activity mActivity;

	public CustomShareBoard(Activity activity) {
		super(activity);
		this.mActivity = activity;
		// Inflated without a parent, so the root's own layout size is ignored; the width and
		// height set below decide the popup size.
		View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.qzone).setOnClickListener(this);
		rootView.findViewById(R.id.sina).setOnClickListener(this);
		rootView.findViewById(R.id.cancelShareBtn).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back while shown.
		setFocusable(true);
		// A background lets a touch outside the board or the back key close it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onClick(View v) {
		// Ids with no case fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.wechat:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.sina:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.cancelShareBtn:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(mActivity, platform, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Any status code other than success is reported as a failure.
				String showText = eCode == StatusCode.ST_CODE_SUCCESSED ? "分享成功" : "分享失败";
				Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
				// The board closes after every result, whether it succeeded or failed.
				dismiss();
			}
		});
	}
}
