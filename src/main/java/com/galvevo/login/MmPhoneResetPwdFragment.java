/*
 * Lets a user reset the password of a phone account from a support fragment. onCheckCodeClick
 * validates the number, starts a 60-second countdown that keeps the code button disabled, and asks
 * the server to text a code. onConfirmClick validates the number and typed code and posts them
 * with the device token as JSON. When the server accepts them, MmResetPwdConfirmActivity is opened
 * with the number. Server callbacks return early once the fragment has no activity, because every
 * message they show needs it as context.
 */
package com.galvevo.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galvevo.base.BaseResult;
import com.galvevo.bean.PhoneResetPwdEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DeviceInfoHelper;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.tool.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 手机重置密码
 */
public class MmPhoneResetPwdFragment extends Fragment {
    /**
     * Argument keys for newInstance; onCreate reads the values back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @ViewInject(R.id.checkCodeBtn)
    private Button checkCodeBtn;

    @ViewInject(R.id.resetCodeET)
    private EditText resetCodeET;

    @ViewInject(R.id.resetPhoneET)
    private EditText resetPhoneET;

    @ViewInject(R.id.resetComfirmBtn)
    private Button resetComfirmBtn;

    /**
     * Set from the trimmed phone field by both the code request and the submit.
     */
    private String strPhoneNumber;
    private String strPhoneCode;

    /**
     * Created with the fragment on the main thread, so TimeCount can post button updates through
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left before another code may be requested; counted down to 1, then reset to 60.
     */
    private int iGetCodeTime = 60;   //获取短接验证码

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MmPhoneResetPwdFragment.
     */
    public static MmPhoneResetPwdFragment newInstance(String param1, String param2) {
        MmPhoneResetPwdFragment fragment = new MmPhoneResetPwdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Values go through setArguments so they survive the system re-creating the fragment.
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public MmPhoneResetPwdFragment() { /** Required empty public constructor**/}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mm_phone_rest_pwd, container, false);
        // Binds the @ViewInject fields and @OnClick methods against the inflated layout, so the
        // views exist only after this call.
        ViewUtils.inject(this, view);
        return view;
    }

    /***
     * 获取验证码
     */
    @OnClick(R.id.checkCodeBtn)
    private void onCheckCodeClick(View view){
        strPhoneNumber =resetPhoneET.getText().toString().trim();
        if(strPhoneNumber != null && strPhoneNumber.length() > 0) {
            if (!CommonMethods.isMobileNO(strPhoneNumber)){
                DialogHelper.Alert(getActivity(),"不是有效的手机号码");
                return;
            }
        }else{
            DialogHelper.Alert(getActivity(),"手机号不能为空");
            return;
        }

        // The countdown starts before the request is sent, so a failed request still blocks a
        // retry until it ends.
        checkCodeBtn.setEnabled(false);
        new Thread(new TimeCount()).start();
        //获取消息
        String codeUrl  = CommonMethods.CreateApi(CommonVariables.MESSAGE_URL)+"/"+strPhoneNumber+"/"+ DeviceInfoHelper.deviceToken(getActivity());
        // The SMS URL is the message API, then "/", the phone number, "/", and the device token.
        getCode(codeUrl);

    }

    /***
     * 重置密码
     */
    @OnClick(R.id.resetComfirmBtn)
    private void onConfirmClick(View view){
        combineParamAndSubmit();
    }



    /**
     * Asks the server to send the SMS; a refusal or a failure is shown to the user.
     */
    private void getCode(String url) {

        HttpUtils http = new HttpUtilsHelper(getActivity());
        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply may arrive after the fragment is detached; getActivity is then
                        // null and nothing is shown.
                        if (getActivity() == null) return;
                        // A null result is a server error; an error code other than SUCCESCODE
                        // shows the server's message; success shows nothing.
                        BaseResult result = new Gson().fromJson(responseInfo.result, BaseResult.class);
                        if (result == null) {
                            MessageHelper.showServerErr(getActivity());
                        } else if (!result.getError().equals(CommonVariables.SUCCESCODE)) {
                            ToastHelper.showToast(getActivity(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (getActivity() == null) return;
                        MessageHelper.showServerErr(getActivity());
                    }
                });
    }


    /***
     * 组合参数并提交
     */
    private void combineParamAndSubmit(){

        strPhoneNumber =resetPhoneET.getText().toString().trim();
        strPhoneCode = resetCodeET.getText().toString().trim();
        if(strPhoneNumber != null && strPhoneNumber.length() > 0) {
            if (!CommonMethods.isMobileNO(strPhoneNumber)){
                DialogHelper.Alert(getActivity(),"不是有效的手机号码");
                return;
            }else if(StringUtil.isNullOrEmpty(resetCodeET.getText().toString())){
                DialogHelper.Alert(getActivity(), "请输入验证码");
                return ;
            }else {
                PhoneResetPwdEntity entity = new PhoneResetPwdEntity();
                entity.setCode(strPhoneCode);
                entity.setName(strPhoneNumber);
                // Number carries the device token, the same value appended to the SMS request URL.
                entity.setNumber(DeviceInfoHelper.deviceToken(getActivity()));

                //提交数据
                submitCode(entity);
            }
        }else{
            DialogHelper.Alert(getActivity(), "手机号不能为空");
        }

    }

    /***
     * 数据提交接口
     * @param entity 数据
     */
    private void submitCode(PhoneResetPwdEntity entity){
        Gson mGson = new Gson();
        LogUtils.d("注册请求数据"+mGson.toJson(entity));

        RequestParams params = new RequestParams();

        try {
            // If encoding the JSON body fails, the exception is only printed and no request is
            // sent.
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);

            HttpUtils http = new HttpUtilsHelper(getActivity(),"正在注册...",true);
            // The submit waits up to 60,000 ms for the server.
            http.configTimeout(60000);
            http.send(HttpRequest.HttpMethod.POST,CommonMethods.CreateApi(CommonVariables.PHONERESETPASSWORD),params,new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    if (getActivity() == null) return;
                    LogUtils.d(stringResponseInfo.result + "请求结果");
                    //校验请求结果是否正确
                    Gson gson = new Gson();
                    BaseResult result = gson.fromJson(stringResponseInfo.result, BaseResult.class);

                    if (result != null) {
                        // On success the confirm screen opens with the phone number under
                        // "number"; this fragment does not close its activity.
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                                Intent it  = new Intent(getActivity(),MmResetPwdConfirmActivity.class);
                                it.putExtra("number",entity.getName());
                                startActivity(it);
                        }else{
                            ToastHelper.showToast(getActivity(),result.getMsg());
                        }
                    }else {
                        MessageHelper.showServerErr(getActivity());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (getActivity() == null) return;
                    MessageHelper.showServerErr(getActivity());
                }
            });
        } catch (UnsupportedEncodingException e) { e.printStackTrace(); }

    }


    /**
     * Same countdown as the registration screen: from 60 it decrements once a second until 1,
     * posting each new value to the button on the main thread, then posts a reset to 60 and
     * re-enables the button.
     */
    class TimeCount implements Runnable {
        @Override
        public void run() {
            while (iGetCodeTime > 1) {
                iGetCodeTime--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkCodeBtn.setText(iGetCodeTime +"秒后重发");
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
                    checkCodeBtn.setEnabled(true);
                    checkCodeBtn.setText("获取验证码");
                }
            });

        }
    }
}
