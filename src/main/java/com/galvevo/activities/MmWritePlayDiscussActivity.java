/*
 * Collects a title and body from two text fields and posts them as a comment on the object whose
 * id arrives in the launching intent. onCreate injects the views, then setValues reads the intent
 * extras and the stored user profile once, and setViews puts a send view into the title bar. A tap
 * there runs sendComment, which builds a WriteCommentEntity, turns it into JSON with Gson and
 * POSTs it. A success code closes the screen, first returning RESULT_OK when the caller asked for
 * it; any other reply shows the server's message or a generic server error.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.galvevo.base.BaseResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.WriteCommentEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MmWritePlayDiscussActivity extends BaseActivity {

    @ViewInject(R.id.play_discuss_title)
    TitleView playTitle;
    @ViewInject(R.id.play_discuss_ET_values)
    EditText writeValueTv;
    @ViewInject(R.id.play_discuss_ET_head)
    EditText writeTitleTv;
    /**
     * Comes from the "object_id" extra as a string and goes through Integer.parseInt in
     * sendComment, so it must hold a decimal integer when the user sends.
     */
    private String object_id;
    private String source;
    LoginResEntity.DataEntity userInfo;
    /**
     * Read from the "source_diss" extra and false when absent; only when true does a successful
     * send report RESULT_OK before closing.
     */
    private boolean isDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_play_discuss);
        // Must follow setContentView, because injection looks the annotated ids up in that layout,
        // and setValues and setViews use those fields right after.
        ViewUtils.inject(this);
        setValues();
        setViews();
    }

    @Override
    public void setValues() {
        object_id = getIntent().getStringExtra("object_id");
        source = getIntent().getStringExtra("source");
        isDetail = getIntent().getBooleanExtra("source_diss", false);
        // Read once per screen; its session id and user id go into every comment sent from here.
        userInfo = SharePreferenceHelper.getUserInfo(this);
    }

    @Override
    public void setViews() {
        playTitle.backView.setImageResource(R.drawable.btn_cancel_back);
        // Inflated with no parent and then added to rightView; the click listener sits on
        // rightView, so a tap anywhere in that slot sends.
        TextView sendBtn = (TextView) LayoutInflater.from(this).inflate(R.layout.text_send_title, null);
        playTitle.rightView.addView(sendBtn);
        playTitle.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

    }

    private void sendComment() {

        String strTitle = writeTitleTv.getText().toString();
        String strValue = writeValueTv.getText().toString();

        // A blank title, then a blank body, ends the send with no request and no message; length
        // is not trimmed, so a field of spaces counts as filled.
        if (strTitle != null && strTitle.length() <= 0) {

        } else if (strValue != null && strValue.length() <= 0) {

        } else {
            WriteCommentEntity entity = new WriteCommentEntity(this);
            entity.setType(2);
            entity.setSession_id(userInfo.getSession_id());
            // The stored user id is a string and is parsed to the int the entity expects.
            entity.setUser_id(Integer.parseInt(userInfo.getUser_id()));
            entity.setObject_id(Integer.parseInt(object_id));
            entity.setR_id(0);
            entity.setTitle(strTitle);
            entity.setContents(strValue);
            final Gson mGson = new Gson();
            LogUtils.d("登录请求数据");
            RequestParams params = new RequestParams();
            StringEntity strEntity = null;
            try {
                // If the JSON cannot be encoded, the catch below prints the trace and no request
                // goes out.
                strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
                params.setBodyEntity(strEntity);
                HttpUtils http = new HttpUtilsHelper(this, "正在登录...", true);
                http.configTimeout(60 * 1000);
                http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.WRITECOMMON), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        LogUtils.d("请求结果:" + stringResponseInfo.result);
                        Gson gson = new Gson();
                        // Gson gives null for an empty response body, which falls through to the
                        // generic server error below.
                        BaseResult result = gson.fromJson(stringResponseInfo.result, BaseResult.class);
                        if (result != null) {
                            if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                                // The result intent carries no extras; the caller only learns that
                                // a comment was posted.
                                if(isDetail){
                                    Intent mIntent = new Intent(MmWritePlayDiscussActivity.this,HotPlayDetailActivity.class);
                                    setResult(RESULT_OK,mIntent);
                                    finish();
                                }else{
                                    finish();
                                }
                             } else {
                                ToastHelper.showToast(MmWritePlayDiscussActivity.this, result.getMsg());
                            }
                        } else {
                            MessageHelper.showServerErr(MmWritePlayDiscussActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.d("错误消息数量：" + s);
                        // Network failures and timeouts after the 60 s limit end here, and the
                        // screen stays open with the text kept.
                        MessageHelper.showServerErr(MmWritePlayDiscussActivity.this);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

    }
}
