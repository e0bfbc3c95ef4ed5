/*
 * Resets a password through email in two steps. The send button GETs a code for the address added
 * to the end of the code API URL, then toasts the server message. The confirm button POSTs the
 * address, the typed code and the device token as JSON. When the server answers with the success
 * code, it opens MmResetPwdConfirmActivity. Both buttons pass through checkEmail first. They work
 * only after onCreateView has bound the views. Every network callback stops early if the fragment
 * has lost its activity by the time the reply comes.
 */
package com.galvevo.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

/**
 * 邮箱重置密码：验证码发到邮箱，验证通过后到重置密码确认页
 */
public class MmEmailResetFragment extends Fragment {

    /**
     * Address typed by the user; stays null until ViewUtils.inject runs in onCreateView.
     */
    @ViewInject(R.id.resetEmailET)
    private EditText resetEmailET;

    /**
     * Code the user received by email; bound the same way as resetEmailET.
     */
    @ViewInject(R.id.resetEmailET_code)
    private EditText resetEmailET_code;

    public MmEmailResetFragment() { /** Required empty public constructor**/}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mm_email_reset, container, false);
        // Binds the @ViewInject fields and the @OnClick methods to this view; without it the
        // fields stay null and the buttons do nothing.
        ViewUtils.inject(this, view);
        return view;
    }

    /***
     * 发送验证码到邮箱
     */
    @OnClick(R.id.checkCodeBtn_email)
    private void onCheckCodeClick(View view) {
        // Trimmed, so spaces around a pasted address neither fail the format check nor reach the
        // server.
        String strEmail = resetEmailET.getText().toString().trim();
        if (!checkEmail(strEmail)) {
            return;
        }
        HttpUtils http = new HttpUtilsHelper(getActivity());
        // 每次都要发新的验证码，不用缓存
        http.configCurrentHttpCacheExpiry(0);
        // The address is joined to the URL as it is, with no separate parameter.
        http.send(HttpRequest.HttpMethod.GET, CommonMethods.CreateApi(CommonVariables.EMAILCODE) + strEmail,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply can arrive after the fragment has been detached; getActivity
                        // is then null and showing a toast would fail.
                        if (getActivity() == null) return;
                        // Gson yields null for an empty body, so the toast is skipped in that
                        // case.
                        BaseResult result = new Gson().fromJson(responseInfo.result, BaseResult.class);
                        if (result != null) {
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
     * 验证邮箱验证码，通过后到重置密码确认页
     */
    @OnClick(R.id.confirmEmailBtn)
    private void onConfirmClick(View view) {
        String strEmail = resetEmailET.getText().toString().trim();
        if (!checkEmail(strEmail)) {
            return;
        }
        if (StringUtil.isNullOrEmpty(resetEmailET_code.getText().toString())) {
            DialogHelper.Alert(getActivity(), "请输入验证码");
            return;
        }
        // Final so the success callback can read back the address it sent.
        final PhoneResetPwdEntity entity = new PhoneResetPwdEntity();
        entity.setCode(resetEmailET_code.getText().toString().trim());
        entity.setName(strEmail);
        // The number field carries the device token here, not a phone number.
        entity.setNumber(DeviceInfoHelper.deviceToken(getActivity()));

        RequestParams params = new RequestParams();
        // If the body can't be encoded, nothing is sent and the user sees no message.
        try {
            params.setBodyEntity(StringEntityHelper.CreateStringEntity(new Gson().toJson(entity)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        HttpUtils http = new HttpUtilsHelper(getActivity(), "正在验证...", true);
        // Allows up to 60 seconds for the verification reply.
        http.configTimeout(60000);
        http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.PHONERESETPASSWORD), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        if (getActivity() == null) return;
                        BaseResult result = new Gson().fromJson(stringResponseInfo.result, BaseResult.class);
                        if (result == null) {
                            MessageHelper.showServerErr(getActivity());
                        } else if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            Intent it = new Intent(getActivity(), MmResetPwdConfirmActivity.class);
                            // The confirm page gets the address under the key "number".
                            it.putExtra("number", entity.getName());
                            startActivity(it);
                        } else {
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

    /** 邮箱不能为空且要有效，否则提示 */
    private boolean checkEmail(String strEmail) {
        // The empty check runs first, so an empty field gets its own message rather than the
        // invalid-address one.
        if (strEmail.length() == 0) {
            DialogHelper.Alert(getActivity(), "邮箱不能为空");
            return false;
        }
        if (!CommonMethods.isEmail(strEmail)) {
            DialogHelper.Alert(getActivity(), "不是有效的邮箱");
            return false;
        }
        return true;
    }
}
