/*
 * Posts a comment, a reply or a banner comment. setValues reads the target object id, reply flag,
 * reply id, banner flag and discuss type from the launching intent. setViews adapts the title and
 * counter for replies and adds a send button to the title bar. While typing, the counter shows the
 * characters left, out of 25 for replies and 240 otherwise. Send builds a WriteCommentEntity from
 * the text, the stored user info and the flags, then POSTs it as JSON; the screen closes only when
 * the server reports success.
 */
package com.galvevo.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 写评论的activity
 */
public class MmWriteCommentActivity extends BaseActivity {

    @ViewInject(R.id.writeCommentET)
    private EditText writeET;  //评论数据
    @ViewInject(R.id.totalWordsNumTV)
    private TextView inputNum;  //输入文字数目
    @ViewInject(R.id.writeCommentTitle)
    private TitleView writeCommentTitle;    //标题
    private TextView sendBtn;  //发送按钮
    /**
     * Sent as an int, so the "object_id" extra must hold a numeric string; Integer.parseInt throws
     * otherwise.
     */
    private String object_Id; //大的object_Id
    /**
     * Parsed and sent only for a reply that is not from a banner.
     */
    private String r_id;

    /**
     * Parsed as the entity type only when isBanner is true.
     */
    private String dissType;  //banner评论跳入的专用

    /**
     * Also picks the 25 or 240 character count shown by ETListener.
     */
    private boolean ifReply = false;  //判断是否是回复
    private boolean isBanner = false;    //判断discuss的评论（true）和普通评论（false）


    /**
     * setValues must run first because setViews reads ifReply for the title, the hint and the limit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_write_comment);
        ViewUtils.inject(this);
        setValues();
        setViews();
    }

    /**
     * 初始化变量值
     */
    @Override
    public void setValues() {
        object_Id = getIntent().getStringExtra("object_id");
        ifReply = getIntent().getBooleanExtra("reply",false);  //判断是否是回复
        r_id = getIntent().getStringExtra("r_id");
        isBanner = getIntent().getBooleanExtra("source",false);  //判断评论来源（banner 或者 正常评论）

        dissType = getIntent().getStringExtra("diss_type");
        // Attached before any text is typed, so every edit updates the counter.
        writeET.addTextChangedListener(ETListener);
    }

    /**
     * 设置控件的值
     */
    @Override
    public void setViews() {
        if (ifReply) { //回复
            // Only replies set a starting count here; otherwise the layout's text stays until the
            // first edit.
            inputNum.setText("还可以输入25字");
            writeCommentTitle.titleTV.setText("讨论");
            // 25 or 240 is passed as the most lines the box shows; the character count is only
            // displayed by ETListener.
            writeET.setMaxLines(25);
        } else {
            writeET.setMaxLines(240);
        }

        writeCommentTitle.backView.setImageResource(R.drawable.btn_cancel_back);
        // Inflated with no parent, then put in the title's right container; the click listener is
        // set right after.
        sendBtn = (TextView) LayoutInflater.from(this).inflate(R.layout.text_send_title,null);
        writeCommentTitle.rightView.addView(sendBtn);//发送按钮
        sendBtn.setOnClickListener(sendListener);
    }

    /**
     * 编写内容修改监听器
     */
    private TextWatcher ETListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String comment = writeET.getText().toString();
            if (ifReply) {
                // Example: a 10-character reply shows 15 left; at 30 characters it shows -5, since
                // nothing here clamps the value.
                inputNum.setText("您还可以输入"+(25-comment.length())+"个字");
            } else {
                inputNum.setText("您还可以输入"+(240-comment.length())+"个字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 发送评论监听器
     */
    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断是否写入数据体
            String strComment = writeET.getText().toString();
            // Any non-empty text passes, including whitespace only.
            if (strComment != null && strComment.length() > 0) {
                //发送评论
                LoginResEntity.DataEntity userInfo = SharePreferenceHelper.getUserInfo(MmWriteCommentActivity.this);
                WriteCommentEntity entity = new WriteCommentEntity(MmWriteCommentActivity.this);
                entity.setContents(writeET.getText().toString());
                entity.setObject_id(Integer.parseInt(object_Id));
                entity.setUser_id(Integer.parseInt(userInfo.getUser_id()));
                entity.setSession_id(userInfo.getSession_id());
                // The banner flag wins over the reply flag: a banner comment always gets r_id 0
                // and its type from the "diss_type" extra.
                if (isBanner) {  // banner评论
                    entity.setR_id(0);
                    entity.setType(Integer.parseInt(dissType));
                } else {  //正常评论
                    if (ifReply) {  //回复
                        entity.setR_id(Integer.parseInt(r_id));
                        // Reply type 3 with the parent's r_id; a plain comment is type 1 with r_id
                        // 0.
                        entity.setType(3);
                    } else {
                        entity.setR_id(0);  //评论
                        entity.setType(1);
                    }
                }

                sendComment(entity);
            } else {
                ToastHelper.showToast(MmWriteCommentActivity.this, "请填写评论信息");
            }
        }
    };

    /**
     * 发送评论
     */
    private void sendComment(WriteCommentEntity entity) {

        Gson mGson = new Gson();
        LogUtils.d("登录请求数据"+ mGson.toJson(entity));
        RequestParams params = new RequestParams();
        try {
            // If the body cannot be encoded, no request is sent and only the stack trace is
            // printed.
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);
            HttpUtils http = new HttpUtilsHelper(this, "正在登录...", true);
            // Timeout of 60 seconds.
            http.configTimeout(60000);
            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.WRITECOMMON), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    LogUtils.d("请求结果:" + stringResponseInfo.result);
                    Gson gson = new Gson();
                    BaseResult result = gson.fromJson(stringResponseInfo.result, BaseResult.class);
                    if (result != null) {
                        // Only a success code shows the toast and closes the screen; any other
                        // code shows the server's message and keeps the text for another try.
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            ToastHelper.showToast(MmWriteCommentActivity.this,"评论成功");
                            finish();
                        } else {
                            ToastHelper.showToast(MmWriteCommentActivity.this, result.getMsg());
                        }
                    } else {
                        // A null parse, e.g. from an empty body, shows the generic server error.
                        MessageHelper.showServerErr(MmWriteCommentActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network or HTTP errors log the message and show the same generic error.
                    LogUtils.d("错误消息数量：" + s);
                    MessageHelper.showServerErr(MmWriteCommentActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送reply数据
     */
    private void sendReply() {
        new HttpUtilsHelper(this);

    }
}
