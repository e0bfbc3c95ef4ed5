/*
 * Lets the user set a new password for the account passed in the "number" extra, then signs them
 * in with it. onConfirmBtn checks the two fields, and submit posts a ConfigPassword JSON body to
 * the update-password API. On the success code, loginRequest sends the same name and password to
 * the login API. A successful login stores the returned user data and opens MainActivity in a
 * fresh task, while any failure shows the server message or a generic server error.
 */
package com.galvevo.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.galvevo.activities.MainActivity;
import com.galvevo.base.BaseActivity;
import com.galvevo.base.BaseResult;
import com.galvevo.bean.ConfigPassword;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.MmMobileRegEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.tool.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 重置密码确认
 */
public class MmResetPwdConfirmActivity extends BaseActivity{
    @ViewInject(R.id.initPwdTV)
    private TextView initPwdTV;//初始密码
    @ViewInject(R.id.confirmPwdTV)
    private TextView confirmPwdTV;//确认密码

    /**
     * Account name, either a phone number or an email address, used as both the reset name and the
     * login name.
     */
    private String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_reset_pwd_confirm);
        ViewUtils.inject(this);
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        number = getIntent().getStringExtra("number");
        setNeedBackGesture(true);
    }

    /**
     * 确认重置
     */
    @OnClick(R.id.confirmResetPwdBtn)
    private void onConfirmBtn(View view){
        String strInitPwd =initPwdTV.getText().toString();
        String strConfirmPwd = confirmPwdTV.getText().toString();

        // Checks run in order and only the first failing one shows an alert, so "12345" twice
        // gives "密码至少为6位" and "123456" with "1234567" gives the mismatch alert.
        if(StringUtil.isNullOrEmpty(strInitPwd))
            DialogHelper.Alert(this,"请输入新密码");
        else if(strInitPwd.length()<6)
            DialogHelper.Alert(this,"密码至少为6位");
        else if(StringUtil.isNullOrEmpty(strConfirmPwd))
            DialogHelper.Alert(this,"请输入确认密码");
        else if(strConfirmPwd.length()<6)
            DialogHelper.Alert(this,"密码至少为6位");
        else if(!StringUtil.equals(strInitPwd,strConfirmPwd))
            DialogHelper.Alert(this,"两次输入的密码不一致");
        else{
            // Only reached when both fields are equal and at least six characters long.
            ConfigPassword entity = new ConfigPassword();
            entity.setName(number);
            entity.setPassword(strInitPwd);
            submit(entity);
        }
    }

    /**
     * The entity is final so the success callback can reuse its name and password for the
     * follow-up login.
     */
    private void submit(final ConfigPassword entity){
        Gson mGson = new Gson();
        LogUtils.d("注册请求数据");
        RequestParams params = new RequestParams();
        try {
            // If the JSON cannot be encoded, the catch below only prints the stack trace, and no
            // request is sent and no message is shown.
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);
            HttpUtils http = new HttpUtilsHelper(this,"正在注册...",true);
            // Sets a 60000 ms (60 second) timeout.
            http.configTimeout(60000);
            http.send(HttpRequest.HttpMethod.POST,
                    CommonMethods.CreateApi(CommonVariables.CONFINGUPDATEPASSWORD),
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                            LogUtils.d(stringResponseInfo.result + "请求结果");
                            Gson gson = new Gson();
                            // Gson returns null for an empty response body, which takes the
                            // server-error branch below.
                            BaseResult result = gson.fromJson(stringResponseInfo.result, BaseResult.class);
                            if (result != null) {
                                // Only the success code leads on to logging in; any other code
                                // shows the server's own message.
                                if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                                    MmMobileRegEntity entityLogin = new MmMobileRegEntity(MmResetPwdConfirmActivity.this);
                                    entityLogin.setPassword(entity.getPassword());
                                    entityLogin.setName(entity.getName());
                                    // The nick name is the account name itself and the image is
                                    // empty.
                                    entityLogin.setNick_name(entity.getName());
                                    entityLogin.setImage("");
                                    if(entity.getName().contains("@"))
                                        entityLogin.setType("2");
                                    else
                                        entityLogin.setType("1");
                                    loginRequest(entityLogin);
                                } else {
                                    ToastHelper.showToast(MmResetPwdConfirmActivity.this, result.getMsg());
                                }
                            } else {
                                MessageHelper.showServerErr(MmResetPwdConfirmActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogUtils.d(s);
                            MessageHelper.showServerErr(MmResetPwdConfirmActivity.this);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the login entity as JSON to the login API, with the same 60 second timeout and the
     * same silent handling of encoding errors as submit.
     */
    public void loginRequest(MmMobileRegEntity entity) {
        Gson mGson = new Gson();
        LogUtils.d("登录请求数据");
        RequestParams params = new RequestParams();
        try {
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);
            HttpUtils http = new HttpUtilsHelper(MmResetPwdConfirmActivity.this, "正在登录...", true);
            http.configTimeout(60000);
            http.send(HttpRequest.HttpMethod.POST,
                    CommonMethods.CreateApi(CommonVariables.API_USER_LOGIN),
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                            LogUtils.d("请求结果:" + stringResponseInfo.result);
                            Gson gson = new Gson();
                            BaseResult result = gson.fromJson(stringResponseInfo.result, BaseResult.class);
                            if (result != null) {
                                if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                                    // The same response is parsed again as LoginResEntity to reach
                                    // its data, which is turned back into a JSON string for
                                    // storage.
                                    LoginResEntity loginResEntity = gson.fromJson(stringResponseInfo.result, LoginResEntity.class);
                                    String userInfo = gson.toJson(loginResEntity.getData());
                                    SharePreferenceHelper.setLoginInfo(MmResetPwdConfirmActivity.this, userInfo);

                                    Intent intent = new Intent(MmResetPwdConfirmActivity.this, MainActivity.class);
                                    // CLEAR_TASK only takes effect together with NEW_TASK, and
                                    // with both the existing activities, including these reset
                                    // screens, are removed so that MainActivity becomes the root.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // The result code is set before finish so that a caller that
                                    // started this screen for a result receives it.
                                    setResult(CommonVariables.BACKNOTNULL);
                                    finish();
                                } else {
                                    // Adds a hint to check the user name and password to the
                                    // server's message.
                                    ToastHelper.showToast(MmResetPwdConfirmActivity.this, result.getMsg() + ",请检查用户名和密码是否输入正确");
                                }
                            } else {
                                MessageHelper.showServerErr(MmResetPwdConfirmActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            MessageHelper.showServerErr(MmResetPwdConfirmActivity.this);
                        }
                    });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
