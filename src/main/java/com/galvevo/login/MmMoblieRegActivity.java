/*
 * Registers a new account either by mobile number with an SMS code or, when the launching intent
 * passes login=false, by email with an image captcha shown in a WebView. Both modes share one form
 * and one submit path: configReg validates the fields and packs them with the device-token session
 * id and a type of "1" (phone) or "2" (email), and registRequest posts them as JSON. In phone
 * mode, getRegestCode starts a 60-second countdown on a background thread and asks the server to
 * text a code. A broadcast receiver registered in onCreate and unregistered in onDestroy watches
 * incoming SMS and copies a four-digit code into the code field. On success the returned login
 * data is saved, a push alias is set and the activity finishes with the BACKNOTNULL result.
 */
package com.galvevo.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.galvevo.activities.XeYiActivity;
import com.galvevo.base.BaseActivity;
import com.galvevo.base.BaseResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.MmMobileRegEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DeviceInfoHelper;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;

/***
 * 手机号注册
 */
public class MmMoblieRegActivity extends BaseActivity {

    /**
     * Requests the SMS code; it is hidden in email mode and disabled while the countdown runs.
     */
    @ViewInject(R.id.regest_codeBtn)
    Button codeBtn;

    @ViewInject(R.id.regest_code)
    EditText codeEt;

    @ViewInject(R.id.regest_name)
    EditText nameEt;

    @ViewInject(R.id.regest_password)
    EditText passEt;

    @ViewInject(R.id.register_title)
    TitleView regestTitle;

    @ViewInject(R.id.regest_config)
    Button configBtn;

    @ViewInject(R.id.regest_check)
    CheckBox regestCheck;

    /**
     * Shown only in email mode, where it displays the captcha image in place of the SMS button.
     */
    @ViewInject(R.id.regest_codeBtn_email)
    WebView regestCode_email;

    /**
     * Holds the phone number, or the email in email mode, read on submit; registRequest later
     * stores it as the nickname.
     */
    private String strPhoneNumber;  //手机号

    /**
     * Created with the activity on the main thread, so TimeCount posts its button updates through
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left before another code may be requested; TimeCount counts it down to 1 and then
     * resets it to 60.
     */
    private int iGetCodeTime = 60;   //获取短接验证码
    /**
     * True, which is also the default when the extra is missing, selects phone registration; false
     * selects email.
     */
    private boolean isLogin;

    /**
     * The same device token goes into the captcha URL, the SMS request URL and the submitted
     * session_id.
     */
    private String sessid = "";     //唯一标识
    /**
     * Registration type sent to the server: "1" for phone, switched to "2" in email mode.
     */
    private String loginType = "1";
    /**
     * Written by the SMS receiver and read by mHandler1 when it fills the code field.
     */
    private String strContent ;  //接受数据

    /**
     * Only SMS from this exact sender are parsed for a code.
     */
    private static final String SERVICECHECKNUM ="1069004917040000";  //短信平台

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which fills the @ViewInject fields and
        // binds the @OnClick methods.
        setContentView(R.layout.activity_mm_moblie_reg);
        ViewUtils.inject(this);
        setNeedBackGesture(true);

        isLogin = getIntent().getBooleanExtra("login", true);
        sessid = DeviceInfoHelper.deviceToken(MmMoblieRegActivity.this);
        // 短信验证码自动填写，页面存在期间监听
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        //init
        if(!isLogin) {
            // Email mode reuses the phone form: the name field takes the email and the code field
            // the captcha text.
            regestTitle.titleTV.setText("邮箱注册");
            nameEt.setHint("请输入有效电子邮箱地址");
            codeEt.setHint("请输入验证码(点击切换)");
            loginType = "2";

            //显示邮箱验证码
            regestCode_email.setVisibility(View.VISIBLE);
            codeBtn.setVisibility(View.GONE);
            regestCode_email.getSettings().setJavaScriptEnabled(true);
            // Cookie acceptance is set on the process-wide CookieManager, not only for this view.
            CookieManager.getInstance().setAcceptCookie(true);
            regestCode_email.getSettings().setSaveFormData(true);

            regestCode_email.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
            regestCode_email.getSettings().setLoadWithOverviewMode(true);   //将图片调整到适应WebView的大小
            regestCode_email.setInitialScale(200);      //图片放大倍数
            regestCode_email.getSettings().setBuiltInZoomControls(true);    //启用内置缩放控件

            // The captcha URL is the image-code API, then "/", then the device token.
            regestCode_email.loadUrl(CommonMethods.CreateApi(CommonVariables.API_IMAGE_CODE)+"/"+sessid);
            // myWebClient keeps any redirect inside this view instead of handing it to a browser.
            regestCode_email.setWebViewClient(new myWebClient());

            //点击刷新验证码图片
            regestCode_email.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    regestCode_email.requestFocus();
                    // Each touch reloads the captcha URL to fetch a new image; returning true
                    // consumes the touch.
                    regestCode_email.reload();
                    return true;
                }
            });
        }

    }

    /***
     * 注册
     * @param view
     */
    @OnClick(R.id.regest_config)
    public void configReg(View view){

        // The value is kept in a field because registRequest uses it as the nickname after a
        // successful reply.
        strPhoneNumber = nameEt.getText().toString().trim();
        String strCode = codeEt.getText().toString().trim();
        String strPassword = passEt.getText().toString().trim();  //密码

        //判断输入框
        if(isLogin) {
            if (strPhoneNumber == null || strPhoneNumber.length() <= 0) {
                DialogHelper.Alert(MmMoblieRegActivity.this, "请填写手机号");
                return ;
            }
            //判断是否是手机号
            if (!CommonMethods.isMobileNO(strPhoneNumber)&& isLogin) {
                DialogHelper.Alert(MmMoblieRegActivity.this, "不是有效的手机号码");
                return ;
            }
        }else{
            if (strPhoneNumber == null || strPhoneNumber.length() <= 0) {
                DialogHelper.Alert(MmMoblieRegActivity.this, "请填写电子邮箱");
                return ;
            }
            //判断是否是邮箱
            if (!CommonMethods.isEmail(strPhoneNumber)) {
                DialogHelper.Alert(MmMoblieRegActivity.this, "不是有效的邮箱");
                return ;
            }
        }

        // Checks run in order and stop at the first failure, so only one alert shows per tap.
        if (strCode == null || strCode.length() <= 0 ) {
            DialogHelper.Alert(MmMoblieRegActivity.this, "验证码不能为空");
            return;
        }
        if (strPassword == null || strPassword.length() <= 0) {
            DialogHelper.Alert(MmMoblieRegActivity.this, "密码不能为空");
            return;
        }else if(strPassword.length() < 6){
            DialogHelper.Alert(MmMoblieRegActivity.this, "密码长度最少6位");
            return;
        }

        // The agreement checkbox must be ticked; it is checked last, after all field checks pass.
        if(!regestCheck.isChecked()){
            DialogHelper.Alert(MmMoblieRegActivity.this,"请同意协议");
            return;
        }

        //封装参数统一提交，由服务器端判断验证码是否出确
        MmMobileRegEntity entity = new MmMobileRegEntity(MmMoblieRegActivity.this);
        entity.setCode(strCode);
        entity.setName(strPhoneNumber);
        entity.setType(loginType);
        entity.setPassword(strPassword);
        // The code is not checked here; it is sent with the same session id used for the captcha
        // and SMS requests.
        entity.setSession_id(sessid);

        //请求注册
        registRequest(entity);
    }

    /***
     * 获取注册码
     * @param view
     */
    @OnClick(R.id.regest_codeBtn)
    public void getRegestCode(View view){

        // A local copy; the strPhoneNumber field is set only on submit.
        String strPhoneNumber =nameEt.getText().toString().trim();
        if(strPhoneNumber != null && strPhoneNumber.length() > 0) {
            if (!CommonMethods.isMobileNO(strPhoneNumber)){
                DialogHelper.Alert(MmMoblieRegActivity.this,"不是有效的手机号码");
                return;
            }
        }else{
            DialogHelper.Alert(MmMoblieRegActivity.this,"手机号不能为空");
            return;
        }

        // The button is disabled and the countdown started before the request is sent, so even a
        // failed request blocks a retry until the countdown ends.
        codeBtn.setEnabled(false);
        new Thread(new TimeCount()).start();
        //获取消息
        String codeUrl  = CommonMethods.CreateApi(CommonVariables.MESSAGE_URL)+"/"+strPhoneNumber+"/"+DeviceInfoHelper.deviceToken(MmMoblieRegActivity.this);
        // The SMS URL is the message API, then "/", the phone number, "/", and the device token.
        getCode(codeUrl);
    }

    /**
     * Runs on its own thread: from 60 it decrements and sleeps one second per step until the value
     * reaches 1, so the button shows 59 down to 1 over about 59 seconds. Text updates are posted
     * to the main-thread handler because views may only be touched there, and each posted runnable
     * reads the field when it runs. The final post restores 60 and re-enables the button.
     */
    class TimeCount implements Runnable {
        @Override
        public void run() {
            while (iGetCodeTime > 1) {
                iGetCodeTime--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        codeBtn.setText(iGetCodeTime +"秒后重发");
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts that one sleep short; the loop keeps counting.
                    e.printStackTrace();
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    iGetCodeTime = 60;
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                }
            });

        }
    }

    /**
     * Asks the server to send the SMS; a refusal or a failure is shown to the user. The countdown
     * is already running.
     */
    private void getCode(String url) {

        HttpUtils http = new HttpUtilsHelper(MmMoblieRegActivity.this);
        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A body that Gson turns into null, such as an empty string, is shown as a
                        // server error; a result whose error code is not SUCCESCODE shows the
                        // server's message; success shows nothing.
                        BaseResult result = new Gson().fromJson(responseInfo.result, BaseResult.class);
                        if (result == null) {
                            MessageHelper.showServerErr(MmMoblieRegActivity.this);
                        } else if (!result.getError().equals(CommonVariables.SUCCESCODE)) {
                            ToastHelper.showToast(MmMoblieRegActivity.this, result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        MessageHelper.showServerErr(MmMoblieRegActivity.this);
                    }
                });
    }

    /***
     * 注册执行
     * @param entity 注册信息实体
     */
    public void registRequest(MmMobileRegEntity entity){
        LogUtils.d(entity.toString() +" ------");
        Gson mGson = new Gson();
        LogUtils.d("注册请求数据");

        RequestParams params = new RequestParams();

        try {
            // The entity is serialised to JSON and sent as the raw body; if encoding fails the
            // exception is only printed and no request is sent.
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);

            HttpUtils http = new HttpUtilsHelper(MmMoblieRegActivity.this,"正在注册...",true);
            // Registration waits up to 60,000 ms, longer than the SMS request, which keeps the
            // helper's default.
            http.configTimeout(60000);
            http.send(HttpRequest.HttpMethod.POST,CommonMethods.CreateApi(CommonVariables.API_USER_REGEST),params,new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    LogUtils.d(stringResponseInfo.result + "请求结果");
                    //校验请求结果是否正确
                    Gson gson = new Gson();
                    // The body is first read as BaseResult to test the error code; only on success
                    // is it parsed again as LoginResEntity for the user data.
                    BaseResult result = gson.fromJson(stringResponseInfo.result, BaseResult.class);

                    if (result != null) {
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            //解析data
                            LoginResEntity data = gson.fromJson(stringResponseInfo.result, LoginResEntity.class);

                            //将昵称添加到data中
                            LoginResEntity.DataEntity _data = data.getData();
                            // The nickname is overwritten with the entered phone or email before
                            // the data is saved.
                            _data.setNick_name(strPhoneNumber);

                            //json parse
                            LoginResEntity.DataEntity parsedData = data.getData();
                            //修改用户状态
                            parsedData.setStatus("0");  //正常
                            // Status is forced to "0" before the data is serialised and stored as
                            // the login info.
                            String loginRes = gson.toJson(parsedData);
                            //保存登录信息
                            SharePreferenceHelper.setLoginInfo(MmMoblieRegActivity.this, loginRes);

                            /**jpush**/
                            CommonMethods.setJpushAlias(MmMoblieRegActivity.this, data.getData().getUser_id());

                            // The caller gets BACKNOTNULL only on this path; onKeyDown sets
                            // BACKNULL otherwise.
                            setResult(CommonVariables.BACKNOTNULL);
                            finish();

                        }else{
                            ToastHelper.showToast(MmMoblieRegActivity.this,result.getMsg());
                        }
                    }else {
                        MessageHelper.showServerErr(MmMoblieRegActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    MessageHelper.showServerErr(MmMoblieRegActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
    };

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key sets BACKNULL, not only Back, and the key still goes on to the default handling.
        setResult(CommonVariables.BACKNULL);
        return super.onKeyDown(keyCode, event);
    }


    /*** <!---------- 短信监听者 ----------> ***/
    private Handler mHandler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Fills the code field with whatever strContent holds when the message is handled; the
            // message's what value is ignored.
            codeEt.setText(strContent);
        }
    };

    /*** <!---------- 短信解析  ----------> ***/
    private String patternCoder = "\\d{4}";
    /**
     * Each PDU in the broadcast is decoded as a separate SmsMessage.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {    // 短信消息接收器

        @Override
        public void onReceive(Context context, Intent intent) {

            // 手机默认的短信程序发出的短信广播在extras的“pdus”里面，该解析只和标准协议的短信相关。
            Object[] objs = (Object[]) intent.getExtras().get("pdus");
            for (Object obj : objs) {
                byte[] pdu = (byte[]) obj;
                SmsMessage sms = SmsMessage.createFromPdu(pdu);

                String message = sms.getMessageBody(); // 得到短信内容
                String from = sms.getOriginatingAddress();// 手机号

                //本项目只处理短信平台特殊号段
                if (!SERVICECHECKNUM.equals(from.trim()) && !TextUtils.isEmpty(SERVICECHECKNUM)){
                    return ;
                }

                Time time = new Time(); // 借用Time来格式化日期
                time.set(sms.getTimestampMillis());
                time.format3339(true); // 这里里面包含的是手机短信收到事件的事件

                strContent = from + "   "+  message;

                //判断短信为平台提交短信
                if(!TextUtils.isEmpty(from)){
                    //  发件人是平台,通过短信内容分解验证码
                    String code = patternCode(message);
                    // Only when a four-digit run is found does strContent become that code and the
                    // field get updated.
                    if(!TextUtils.isEmpty(code)){
                        strContent = code;
                        //异步消息修改验证码。
                        mHandler1.sendEmptyMessage(1);
                    }
                }
            }
        }

    };

    /** ---- 截取验证码  ---------- **/
    private String patternCode(String patternContent) {
        // Returns null for empty input or when no four digits in a row exist; for "code 123456" it
        // returns "1234", the first four digits of the longer run.
        String code = null;
        if (TextUtils.isEmpty(patternContent)) { return code; }

        Pattern p = Pattern.compile(patternCoder);
        Matcher matcher = p.matcher(patternContent);
        if (matcher.find()) {
            code = matcher.group();
        }
        return code;
    }

    public class myWebClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside the captcha view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view,url);

        }
    }

    /*** 查看协议 ***/
    @OnClick(R.id.xieyi)
    private void xieYiListener(View view){
        // Opens the agreement page on top; this screen stays open beneath it.
        Intent it = new Intent(MmMoblieRegActivity.this,XeYiActivity.class);
        startActivity(it);
    }
}
