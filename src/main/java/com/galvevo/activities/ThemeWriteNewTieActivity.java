/*
 * Lets a logged-in user write a new post (title, body, optional pictures) in the topic whose id
 * arrives as the "object_id" extra, and POSTs it as JSON. Adding a picture runs through four
 * steps: the add button opens a bottom popup, popListener starts the camera or gallery with a
 * request code, onActivityResult turns the reply into a file in the external cache, and
 * showPicture records that file in pictureEntity and adds a 60 dp thumbnail. sendTie checks the
 * text, builds a WriteCommentEntity with type 3, adds every recorded picture as base64 under
 * "images", and closes the screen once the server reports success.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import com.galvevo.bean.CommitPictureEntity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * 发新帖：在"object_id"话题里写标题、内容，可选拍照或从相册加图片，发到THEMENEWTIE，成功后关闭，
 * 话题列表在onResume时刷新
 */
public class ThemeWriteNewTieActivity extends BaseActivity {

    /**
     * Request codes; onActivityResult uses them to tell camera and gallery replies apart.
     */
    private static final int TAKE_PHOTO = 1;  //拍照
    private static final int PICK_PHOTO = 2;  //相册

    @ViewInject(R.id.write_tie_head)
    private TitleView writeTieTitle;    //标题栏
    @ViewInject(R.id.write_tie_ET_title)
    private EditText titleET;   //帖子标题
    @ViewInject(R.id.write_tie_ET)
    private EditText writeET;   //帖子内容
    @ViewInject(R.id.theme_write_num)
    private TextView inputNum;  //输入文字数目
    @ViewInject(R.id.new_tie_ll)
    private LinearLayout pictureLL;  //已选图片

    /**
     * Topic id from the Intent; parsed as an int on send, so it must be numeric.
     */
    private String object_id;   //话题id
    /**
     * Target file of the current camera shot; set just before the camera starts and read when it
     * returns, so each new shot replaces it.
     */
    private File photoFile;     //拍照保存的文件
    /**
     * Every picture added so far, in order; files are never removed, and all of them are encoded
     * on send.
     */
    private CommitPictureEntity pictureEntity = new CommitPictureEntity(new ArrayList<File>());
    /**
     * Current picture popup; replaced each time the add button is tapped.
     */
    private PopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_write_new_tie);
        ViewUtils.inject(this);
        setValues();
        setViews();
    }

    @Override
    public void setValues() {
        object_id = getIntent().getStringExtra("object_id");
        // Only the content field is watched; the title has no counter.
        writeET.addTextChangedListener(ETListener);
    }

    @Override
    public void setViews() {
        writeTieTitle.backView.setImageResource(R.drawable.btn_cancel_back);
        // The send button is inflated with no parent and placed in the title bar's right area.
        TextView sendBtn = (TextView) LayoutInflater.from(this).inflate(R.layout.text_send_title, null);
        writeTieTitle.rightView.addView(sendBtn);//发送按钮
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTie();
            }
        });
    }

    /**
     * 内容修改监听器：显示还可以输入的字数（上限240）
     */
    private TextWatcher ETListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remaining count is 240 minus the current length, so 15 characters give 225; nothing
            // here stops input, so past 240 the number turns negative.
            inputNum.setText("您还可以输入" + (240 - writeET.getText().toString().length()) + "个字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //添加图片：弹出拍照/相册选择
    @OnClick(R.id.theme_write_add_picture)
    private void addPicture(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.img_camera_pop, null);
        view.findViewById(R.id.user_camera).setOnClickListener(popListener);
        view.findViewById(R.id.user_xiangce).setOnClickListener(popListener);
        view.findViewById(R.id.user_cancle).setOnClickListener(popListener);
        // Full width and content height; focusable, outside touch and a background drawable let a
        // tap outside or Back dismiss it.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private View.OnClickListener popListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes for all three buttons; cancel does nothing more.
            pop.dismiss();
            if (v.getId() == R.id.user_camera) {
                // 照片写进photoFile，返回时加入
                photoFile = new File(getExternalCacheDir(), "tie_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full picture into photoFile, so
                // onActivityResult reads the file rather than the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, TAKE_PHOTO);
            } else if (v.getId() == R.id.user_xiangce) {
                // The gallery returns a content URI as the result's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks add nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == TAKE_PHOTO) {
                // Camera replies show the file named before launch, without looking at data.
                showPicture(photoFile);
            } else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
                // 相册的图片复制一份再上传
                File file = new File(getExternalCacheDir(), "tie_" + System.currentTimeMillis() + ".jpg");
                // Copying under a time-stamped name gives a plain File that can be read again
                // later when the post is sent.
                copy(getContentResolver().openInputStream(data.getData()), new FileOutputStream(file));
                showPicture(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showPicture(File file) {
        // The file is recorded before decoding, so it is sent even if its thumbnail can't be
        // decoded.
        pictureEntity.getmPicture().add(file);
        ImageView image = new ImageView(this);
        // 60 dp in pixels, e.g. 120 px at density 2.0.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The whole file is decoded for the thumbnail, with no downsampling.
        image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        pictureLL.addView(image);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies in 8 KB blocks until read returns 0 or less; both streams are closed only after
        // the loop ends.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }

    /**
     * 发帖：标题、内容不能为空；图片以base64放进"images"数组
     */
    private void sendTie() {
        String strTitle = titleET.getText().toString();
        String strValue = writeET.getText().toString();
        // Both checks use the raw length, so a title or body of only spaces passes.
        if (strTitle.length() <= 0) {
            ToastHelper.showToast(this, "请填写帖子标题");
            return;
        }
        if (strValue.length() <= 0) {
            ToastHelper.showToast(this, "请填写帖子内容");
            return;
        }
        LoginResEntity.DataEntity userInfo = SharePreferenceHelper.getUserInfo(this);
        WriteCommentEntity entity = new WriteCommentEntity(this);
        // Type 3 and r_id 0 are fixed for a new post.
        entity.setType(3);
        entity.setSession_id(userInfo.getSession_id());
        entity.setUser_id(Integer.parseInt(userInfo.getUser_id()));
        // A non-numeric object_id makes parseInt throw before anything is sent.
        entity.setObject_id(Integer.parseInt(object_id));
        entity.setR_id(0);
        entity.setTitle(strTitle);
        entity.setContents(strValue);
        Gson mGson = new Gson();
        RequestParams params = new RequestParams();
        try {
            // The entity is turned into a JSON tree so the base64 list can be added beside its
            // fields as an "images" array.
            JsonObject json = mGson.toJsonTree(entity).getAsJsonObject();
            // toBase64 reads every picture file; an IOException there is caught below and nothing
            // is sent.
            json.add("images", mGson.toJsonTree(pictureEntity.toBase64()));
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(json.toString());
            params.setBodyEntity(strEntity);
            HttpUtils http = new HttpUtilsHelper(this, "正在发送...", true);
            // 60 s timeout.
            http.configTimeout(60 * 1000);
            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.THEMENEWTIE), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    LogUtils.d("请求结果:" + stringResponseInfo.result);
                    BaseResult result = new Gson().fromJson(stringResponseInfo.result, BaseResult.class);
                    if (result != null) {
                        // Only the success code closes the screen; otherwise the server's message
                        // is shown and the draft stays for another try.
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            ToastHelper.showToast(ThemeWriteNewTieActivity.this, "发帖成功");
                            finish();
                        } else {
                            ToastHelper.showToast(ThemeWriteNewTieActivity.this, result.getMsg());
                        }
                    } else {
                        // A null parse result, as from an empty body, counts as a server error.
                        MessageHelper.showServerErr(ThemeWriteNewTieActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("错误消息：" + s);
                    MessageHelper.showServerErr(ThemeWriteNewTieActivity.this);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
