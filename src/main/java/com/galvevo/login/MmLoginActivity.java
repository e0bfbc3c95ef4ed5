/*
 * Login screen that checks a phone number or email plus password, or starts a third-party login
 * through LoginUtil, then posts the credentials as JSON to the login API. The isLogin flag
 * switches between phone mode and email mode. loginType is the code sent with each request, and
 * the success handler reads it again to decide how the response is saved to shared preferences.
 * Each entry point therefore sets loginType before login() runs. On success the activity stores
 * the user info, sets the push alias, returns BACKNOTNULL and finishes. onActivityResult passes
 * single sign-on results to the social SDK and closes the screen after registration.
 */
package com.galvevo.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.base.BaseActivity;
import com.galvevo.base.BaseResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.MmMobileRegEntity;
import com.galvevo.bean.SessidResEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.tool.StringUtil;
import com.galvevo.views.TitleView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Implements LoginListener so LoginUtil can hand third-party profile data back through
 * getLoginData.
 */
public class MmLoginActivity extends BaseActivity implements LoginListener
{
	@ViewInject(R.id.login_title)
	private TitleView loginTitle;
	/**
	 * 手机号登录/邮箱登录
	 */
	@ViewInject(R.id.login_else_ll)
	LinearLayout elseLoginLL;
	/**
	 * 帐号
	 */
	@ViewInject(R.id.login_name)
	EditText nameEt;
	/**
	 * 密码
	 */
	@ViewInject(R.id.login_password)
	EditText passEt;
	/**
	 * 忘记密码
	 */
	@ViewInject(R.id.forgotPwdBtn)
	private TextView forgotPwdBtn;
	// 其他登录信息
	private UMSocialService mController;
	
	private LoginUtil loginUtil;
	
	/**
	 * Code sent as the request type: "1" for phone, "2" for email, and "3", "4" or "5" set by the
	 * third-party buttons.
	 */
	private String loginType = "1";
	
	/**
	 * True while in phone mode; the email button sets it false, and the title back arrow or
	 * hardware back sets it true again.
	 */
	private boolean isLogin = true;
	
	private String sessid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_login);
		// Injection has to run after setContentView so the annotated views exist, and before
		// setValues, which uses loginTitle.
		ViewUtils.inject(this);
		setValues();
	}
	@Override
	public void setValues()
	{
		sessid = getIntent().getStringExtra("sessid");
		// The same controller is used in onActivityResult to find the single sign-on handler for a
		// returning request code.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		loginUtil = new LoginUtil(this, mController);
		loginUtil.setLoginListener(this);
		// The title back arrow closes the screen in phone mode; in email mode it switches back to
		// phone mode but, unlike the hardware back key, keeps the typed text.
		loginTitle.backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				if(isLogin){
					finish();
				}else{
					isLogin = true;
					loginType = "1";
					elseLoginLL.setVisibility(View.VISIBLE);
					loginTitle.titleTV.setText("登陆");
					nameEt.setHint("请输入注册手机号");
				}
			}
		});
	}
	
	
	@Override
	public void setViews()
	{
		
	}
	
	@Override
	public void getLoginData(String user_id,String nickName,String imageUrl,String image)
	{
		// Saves the third-party profile as JSON first, so the success handler for types 3 to 5 can
		// find it and merge the server's session id into it.
		LoginResEntity.DataEntity    _DataEntity=new LoginResEntity.DataEntity();
		_DataEntity.setUser_id(user_id);
		_DataEntity.setNick_name(nickName);
		_DataEntity.setImage_path(imageUrl);
		_DataEntity.setImage(image);
		Gson mGson=new Gson();
		String userinfo=mGson.toJson(_DataEntity);
		SharePreferenceHelper.setLoginInfo(MmLoginActivity.this, userinfo);
		// The third-party user id is sent as both account name and password; loginType was already
		// set by the button that started this flow.
		login(user_id, user_id, nickName, imageUrl);
	}
	
	/**
	 * 登录
	 */
	@OnClick(R.id.loginBtn)
	private void onLoginClick(View view)
	{
		String strPhoneNumber = nameEt.getText().toString().trim();
		String strPassword = passEt.getText().toString().trim();
		// Phone mode needs a mobile number and email mode needs an email; the first failed check
		// shows an alert and stops.
		if(isLogin){
			if (strPhoneNumber == null || strPhoneNumber.length() <= 0)
			{
				DialogHelper.Alert(MmLoginActivity.this, "请填写手机号");
				return;
			}
			if (!( CommonMethods.isMobileNO(strPhoneNumber) ) && isLogin)
			{
				DialogHelper.Alert(MmLoginActivity.this, "不是有效的手机号码");
				return;
			}
		}else{
			if (strPhoneNumber == null || strPhoneNumber.length() <= 0)
			{
				DialogHelper.Alert(MmLoginActivity.this, "请填写电子邮箱");
				return;
			}
			if (!( CommonMethods.isEmail(strPhoneNumber) ))
			{
				DialogHelper.Alert(MmLoginActivity.this, "不是有效的邮箱");
				return;
			}
		}
		// The trimmed password must be non-empty and at least 6 characters, so "abc12" gets the
		// length alert and sends no request.
		if (!StringUtil.isNullOrEmpty(strPassword) && strPassword.length() > 0)
		{
			if(strPassword.length() < 6){
				DialogHelper.Alert(MmLoginActivity.this, "密码长度最少6位");
			}else{
				// 帐号密码登录：不沿用之前点过的第三方登录类型
				loginType = isLogin ? "1" : "2";
				login(strPhoneNumber, strPassword, "", "");
			}
		}
		else
		{
			DialogHelper.Alert(MmLoginActivity.this, "密码不能为空");
		}
	}
	/**
	 * 新浪登录
	 */
	@OnClick(R.id.btn_login_sina)
	private void onLoginSinaClick(View view)
	{
		// Sets the type code before starting authorization, because the response handler reads
		// loginType after the asynchronous login returns.
		loginType = "5";
		loginUtil.loginWithSina();
	}
	/**
	 * 微信
	 */
	@OnClick(R.id.btn_login_weixin)
	private void onLoginWeixinClick(View view)
	{
		loginType = "4";
		loginUtil.loginWithWeiXin();
	}
	/**
	 * qq
	 */
	@OnClick(R.id.btn_login_QQ)
	private void onLoginQQClick(View view)
	{
		loginType = "3";
		loginUtil.loginWithQQ();
	}
	/**
	 * 忘记密码
	 */
	@OnClick(R.id.forgotPwdBtn)
	private void onForgotClick(View view)
	{
		Intent intent = new Intent(this, MmResetPwdActivity.class);
		startActivity(intent);
	}
	/**
	 * 立即注册
	 */
	@OnClick(R.id.regestBtn)
	private void onRegestClick(View view)
	{
		Intent intent = new Intent(this, MmMoblieRegActivity.class);
		// Passes the current mode so the registration screen knows whether it was opened from
		// phone or email login.
		intent.putExtra("login", isLogin);
		startActivityForResult(intent, REGIST_CODE);
	}
	/**
	 * email登录
	 */
	@OnClick(R.id.btn_login_email)
	private void onEmailClick(View view)
	{
		// Switches to email mode: hides the alternative-login row and asks for an email in the
		// name field.
		isLogin = false;
		loginType = "2";
		elseLoginLL.setVisibility(View.GONE);
		loginTitle.titleTV.setText("登陆");
		nameEt.setHint("请输入注册邮箱");
	}
	
	private void login(String strPhoneNumber, String strPassword,String nick_name,String image)
	{
		// Request body for the login call; the type comes from whatever loginType holds at call
		// time.
		MmMobileRegEntity _Entity = new MmMobileRegEntity(this);
		_Entity.setPassword(strPassword);
		_Entity.setName(strPhoneNumber);
		_Entity.setNick_name(nick_name);
		_Entity.setImage(image);
		_Entity.setType(loginType);
		loginRequest(_Entity);
	}
	/**
	 * Makes a GET request to the registration API; on the success code it opens the registration
	 * screen for a result, otherwise it shows the server message.
	 */
	private void getSessionId()
	{
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, CommonMethods.CreateApi(CommonVariables.API_USER_REGEST), new RequestCallBack<Object>()
		{
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo)
			{
				LogUtils.d("请求结果" + responseInfo.result);
				Gson mGson = new Gson();
				SessidResEntity _ResEntity = mGson.fromJson(( String ) responseInfo.result, SessidResEntity.class);
				if (_ResEntity != null)
				{
					if (_ResEntity.getError().equals(CommonVariables.SUCCESCODE))
					{
						Intent intent = new Intent(MmLoginActivity.this, MmMoblieRegActivity.class);
						intent.putExtra("login", isLogin);
						startActivityForResult(intent, REGIST_CODE);
					}
					else
						ToastHelper.showToast(MmLoginActivity.this.getApplicationContext(), _ResEntity.getMsg());
				}
				else
					MessageHelper.showServerErr(MmLoginActivity.this.getApplicationContext());
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{
				MessageHelper.showServerErr(MmLoginActivity.this);
			}
		});
	}
	
	
	
	/**
	 * Request code for the registration screen; onActivityResult closes this screen when that
	 * screen returns anything other than BACKNULL.
	 */
	private final int REGIST_CODE=11;

	public void loginRequest(MmMobileRegEntity entity)
	{
		Gson mGson = new Gson();
		RequestParams requestParams = new RequestParams();
		try{
			// Sends the entity as a JSON body; if building it throws UnsupportedEncodingException,
			// the trace is printed and no request is sent.
			StringEntity stringEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
			requestParams.setBodyEntity(stringEntity);
			// This helper shows the "logging in" progress text; the timeout is set to 60 000 ms.
			HttpUtils http = new HttpUtilsHelper(MmLoginActivity.this, "正在登录...", true);
			http.configTimeout(60*1000);
			http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.API_USER_LOGIN), requestParams, new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> stringResponseInfo)
				{
					LogUtils.d("请求结果:" + stringResponseInfo.result);
					Gson mGson = new Gson();
					// Parsed first as BaseResult only to check the error code; the full
					// LoginResEntity is parsed only when that code matches SUCCESCODE.
					BaseResult tempResEntity = mGson.fromJson(stringResponseInfo.result, BaseResult.class);
					if (tempResEntity != null)
					{
						if (tempResEntity.getError().equals(CommonVariables.SUCCESCODE))
						{
							LoginResEntity _ResEntity = mGson.fromJson(stringResponseInfo.result, LoginResEntity.class);
							// For account logins the server's user data replaces the stored login
							// info completely.
							if (loginType.equals("1") || loginType.equals("2"))
							{
								String userInfo=mGson.toJson(_ResEntity.getData());
								SharePreferenceHelper.setLoginInfo(MmLoginActivity.this, userInfo);
								CommonMethods.setJpushAlias(MmLoginActivity.this, _ResEntity.getData().getUser_id());
							}
							else
							{
								// For third-party logins the profile saved in getLoginData gets
								// the server's session id, user id and status; if nothing is
								// stored, nothing is saved, but the screen still finishes.
								LoginResEntity.DataEntity userinfo= SharePreferenceHelper.getUserInfo(MmLoginActivity.this);
								if (userinfo!=null)
								{
									userinfo.setSession_id(_ResEntity.getData().getSession_id());
									userinfo.setUser_id(_ResEntity.getData().getUser_id());
									userinfo.setStatus(_ResEntity.getData().getStatus());
									String _userinfo=mGson.toJson(userinfo);SharePreferenceHelper.setLoginInfo(MmLoginActivity.this,_userinfo);
									CommonMethods.setJpushAlias(MmLoginActivity.this, _ResEntity.getData().getUser_id());
								}
							}
							// BACKNOTNULL tells the calling screen that the login succeeded.
							setResult(CommonVariables.BACKNOTNULL);
							finish();
						}
						else
						{
							ToastHelper.showToast(MmLoginActivity.this, tempResEntity.getMsg() + ",请检查用户名和密码是否输入正确");
						}
					}
					else
					{
						MessageHelper.showServerErr(MmLoginActivity.this);
					}
				}
				@Override
				public void onFailure(HttpException e, String msg)
				{
					MessageHelper.showServerErr(MmLoginActivity.this);
				}
			});
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key is always consumed by returning true: in phone mode it closes the screen,
		// in email mode it restores phone mode and clears both fields. Other keys go to the
		// superclass.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(isLogin){
				finish();
			}else{
				isLogin = true;
				loginType = "1";
				elseLoginLL.setVisibility(View.VISIBLE);
				loginTitle.titleTV.setText("登陆");
				nameEt.setHint("请输入注册手机号");
				nameEt.setText("");
				passEt.setText("");
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig( ).getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		//走注册流程
		if (resultCode == CommonVariables.BACKNULL)
		{
		}else{
			// Any result other than BACKNULL from the registration screen closes login; other
			// request codes need no action here beyond the single sign-on forwarding above.
			switch(requestCode){
				case REGIST_CODE:
					//直接关闭登录界面
					finish();
					break;
			}
		}
	}
	
}
