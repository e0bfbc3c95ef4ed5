/*
 * Collects feedback text and a phone number, checks them, and posts them as JSON to the feedback
 * endpoint. onCreate injects the views and turns on the back gesture, then setValues sets the
 * title and setViews adds a send label to the title bar. A tap requires non-blank text and a phone
 * number that passes isMobileNO, and fills in the user id or "0" for a guest. sendFeedBack
 * serializes the entity with Gson and posts it. On success it thanks the user and closes; on
 * failure it shows a network message and stays open.
 */
package com.galvevo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.base.BaseActivity;
import com.galvevo.bean.FeedBackEntity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.tool.StringUtil;
import com.galvevo.views.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class FeedbackActivity extends BaseActivity{
	/* 电话 */
	@ViewInject(R.id.train_phone_pop)
	private EditText feedBackPhone;

	/* 备注 */
	@ViewInject(R.id.train_remarkET_pop)
	private EditText train_remarkET_popET;

	@ViewInject(R.id.feedbak_title)
	TitleView feedTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);

		setNeedBackGesture(true);

		setValues();
		setViews();

	}

	@Override
	public void setValues() {
		super.setValues();
		feedTitle.titleTV.setText("反馈");
	}

	@Override
	public void setViews() {
		super.setViews();
		// The send button is built in code and placed in the title bar's right container.
		TextView tv = new TextView(this);
		tv.setText("发送");
		tv.setTextColor(getResources().getColor(R.color.feedback_right_tv));
		feedTitle.rightView.addView(tv);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strContent = train_remarkET_popET.getText().toString();

				// Trimming rejects whitespace-only input, but the untrimmed text is what gets
				// sent.
				if(StringUtil.isNullOrEmpty(strContent.trim()))
				{
					ToastHelper.showToast(FeedbackActivity.this,"请输入反馈内容,谢谢!");
				}
				else
				{
					/** 得到电话号码 **/
					String strPhoneNumber = feedBackPhone.getText().toString();
					// An empty phone number and an invalid one get different alerts; only a number
					// that passes the check builds and sends the entity.
					if (strPhoneNumber != null && strPhoneNumber.length() > 0) {
						if (!CommonMethods.isMobileNO(strPhoneNumber)) {
							DialogHelper.Alert(FeedbackActivity.this, "不是有效的手机号码");
						} else {
							FeedBackEntity feedBackEntity = new FeedBackEntity();

							// Logged-in users send their stored id; anyone else sends "0".
							if(CommonMethods.ifLogin(FeedbackActivity.this))
							{
								LoginResEntity.DataEntity userInfo = SharePreferenceHelper.getUserInfo(FeedbackActivity.this);

								feedBackEntity.setUser_id(userInfo.getUser_id());
							}else {
								feedBackEntity.setUser_id("0");
							}
							feedBackEntity.setContents(strContent);
							feedBackEntity.setMobile(strPhoneNumber);
							sendFeedBack(feedBackEntity);
						}
					} else {
						DialogHelper.Alert(FeedbackActivity.this, "请填写手机号");
					}
				}

			}
		});
	}

	/*
	* 发送反馈
	* @param feedBackEntity 反馈信息实体对象
	* */
	private void sendFeedBack(FeedBackEntity feedBackEntity)
	{
		// The same Gson JSON is logged and then sent as the POST body.
		Gson gson = new Gson();
		HttpUtils http = new HttpUtilsHelper(this);
		RequestParams params = new RequestParams();
		LogUtils.d("请求数据：" + gson.toJson(feedBackEntity));
		try {
			// If building the body throws, the catch only prints the stack trace, so no request is
			// made and the user sees no message.
			StringEntity stringEntity = StringEntityHelper.CreateStringEntity(gson.toJson(feedBackEntity));
			params.setBodyEntity(stringEntity);
			http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.FEEDBACK), params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ToastHelper.showToast(FeedbackActivity.this,"感谢您的反馈!");
					FeedbackActivity.this.finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtils.d(msg);
					// The screen stays open with the entered text, so the user can tap send again.
					ToastHelper.showToast(FeedbackActivity.this, "请检查网络连接是否正常");
				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
