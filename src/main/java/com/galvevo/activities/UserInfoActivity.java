/*
 * Shows and edits the logged-in user's profile. setViews fills the nickname, avatar and
 * authentication state from SharePreferenceHelper, and both server calls run it again after saving
 * their reply. One bottom popup serves the avatar and the three authentication slots: picTarget
 * records which one asked, and onActivityResult either uploads a new avatar at once through
 * updateUser or keeps the file in authenFiles until the commit button is pressed. Both requests go
 * through post, which adds the user id and session and sends a UserEntity as JSON, with images as
 * base64 strings.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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
import com.galvevo.base.BaseActivity;
import com.galvevo.base.BaseResult;
import com.galvevo.bean.CommitPictureEntity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.UserAuthenResult;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.DrawerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人信息：头像、昵称和认证身份；修改昵称、头像（拍照或相册），上传图片申请认证身份
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Request codes; onActivityResult uses CAMERA to choose the thumbnail path and treats any
     * other code as a gallery reply.
     */
    private static final int CAMERA = 1;  //拍照
    private static final int ALBUM = 2;   //相册

    /** 身份代码"0"-"4"对应的选项和名称 */
    private static final int[] ROLE_RADIOS = {R.id.radio_guanzhong, R.id.radio_yanyuan, R.id.radio_daoyan,
            R.id.radio_zhipianfang, R.id.radio_shichang};
    /**
     * Index i matches ROLE_RADIOS[i] and role code i.
     */
    private static final String[] ROLE_NAMES = {"观众", "演员", "导演", "制片方", "市场人士"};
    /**
     * Authentication picture slots; a slot's index is also its picTarget and its authenFiles
     * index.
     */
    private static final int[] AUTHEN_IMAGES = {R.id.authen_image_1, R.id.authen_image_2, R.id.authen_image_3};

    @ViewInject(R.id.userinfo_img)
    private ImageView headImg;
    @ViewInject(R.id.userinfo_name)
    private EditText nameET;
    @ViewInject(R.id.user_authen_state)
    private TextView authenStateTV;
    @ViewInject(R.id.authen_type)
    private TextView authenTypeTV;
    @ViewInject(R.id.userinfo_radio)
    private RadioGroup authenRadio;

    /**
     * Stored user, reloaded by every setViews call; post reads the id and session from it.
     */
    private LoginResEntity.DataEntity userInfo;
    private PopupWindow pop;
    /** 选好的图片放到哪里：-1头像，0-2认证图片 */
    private int picTarget;
    /**
     * One file per slot, null until a picture is chosen; a new pick replaces that slot's file.
     */
    private final File[] authenFiles = new File[AUTHEN_IMAGES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ViewUtils.inject(this);
        setViews();
    }

    @Override
    public void setViews() {
        userInfo = SharePreferenceHelper.getUserInfo(this);
        nameET.setText(userInfo.getNick_name());
        new BitmapUtils(this).display(headImg, userInfo.getImage_path());
        // 认证状态："说明--身份代码"
        String[] authen = SharePreferenceHelper.GetAuthenState(this).split("--");
        // The stored string must contain "--"; the code after it picks the role, and an unknown
        // code gives -1, which Math.max raises to 0. E.g. "pending--2" shows 导演 and checks
        // radio_daoyan.
        int role = Math.max(0, Arrays.asList("0", "1", "2", "3", "4").indexOf(authen[1]));
        authenStateTV.setText(authen[0]);
        authenTypeTV.setText(ROLE_NAMES[role]);
        authenRadio.check(ROLE_RADIOS[role]);
    }

    /** 修改昵称 */
    @OnClick(R.id.userinfo_update_name)
    private void onUpdateNameClick(View view) {
        // Only the nickname changes; a null picture leaves images out of the request.
        updateUser(nameET.getText().toString().trim(), null);
    }

    /** 修改头像 */
    @OnClick(R.id.userinfo_head_RL)
    private void onHeadClick(View view) {
        // -1 marks the avatar as the target.
        showPop(-1);
    }

    /** 添加认证图片 */
    @OnClick({R.id.authen_image_1, R.id.authen_image_2, R.id.authen_image_3})
    private void onAuthenImageClick(View view) {
        // The tapped slot's index, 0 to 2, becomes the target.
        showPop(indexOf(AUTHEN_IMAGES, view.getId()));
    }

    /** 拍照或从相册选择 */
    private void showPop(int target) {
        picTarget = target;
        View layout = LayoutInflater.from(this).inflate(R.layout.img_camera_pop, null);
        // Injecting into the popup layout binds its camera, album and cancel buttons to the
        // @OnClick methods below.
        ViewUtils.inject(this, layout);
        // A new popup is built on every call, and pop always points to the latest one.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(headImg, Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.user_camera)
    private void onCameraClick(View view) {
        pop.dismiss();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
    }

    @OnClick(R.id.user_xiangce)
    private void onAlbumClick(View view) {
        pop.dismiss();
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
    }

    @OnClick(R.id.user_cancle)
    private void onCancelClick(View view) {
        pop.dismiss();
    }

    /** 拍照返回缩略图，相册返回图片地址；保存成文件后上传头像或放到认证图片里 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is dropped as well, since both branches read from it.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap bitmap = requestCode == CAMERA ? (Bitmap) data.getExtras().get("data")
                    : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            // Files are named by target, e.g. picture-1.jpg for the avatar and picture0.jpg for
            // slot 0, so a new pick overwrites that target's old file.
            File file = new File(getCacheDir(), "picture" + picTarget + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Saved as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The avatar is uploaded at once with the current nickname; a slot picture is only
            // shown and kept until commit.
            if (picTarget < 0) {
                updateUser(userInfo.getNick_name(), file);
            } else {
                ((ImageView) findViewById(AUTHEN_IMAGES[picTarget])).setImageBitmap(bitmap);
                authenFiles[picTarget] = file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 修改昵称和头像，成功后保存用户信息，侧边栏头像跟着更新 */
    private void updateUser(String nickName, File picture) {
        UserEntity entity = new UserEntity();
        entity.nick_name = nickName;
        if (picture != null) {
            // A one-element list, so images holds a single base64 string.
            entity.images = toBase64(new CommitPictureEntity(Arrays.asList(picture)));
        }
        post(CommonVariables.UPDATEUSERINFO, entity, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                BaseResult result = gson.fromJson(responseInfo.result, BaseResult.class);
                // On success the reply is parsed again as LoginResEntity and its data replaces the
                // stored login info; setViews then reloads userInfo from it.
                if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                    LoginResEntity data = gson.fromJson(responseInfo.result, LoginResEntity.class);
                    SharePreferenceHelper.setLoginInfo(UserInfoActivity.this, gson.toJson(data.getData()));
                    setViews();
                    // Read after setViews, so this is the new avatar path.
                    MainActivity.ImageSource = userInfo.getImage_path();
                    // 侧边栏在MainActivity里，它的头像控件的Context就是MainActivity
                    ((MainActivity) DrawerView.headImg.getContext()).Iupdate.update(MainActivity.ImageSource);
                }
                // The server's message is shown whether or not the code was success.
                ToastHelper.showToast(UserInfoActivity.this, result.getMsg());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MessageHelper.showServerErr(UserInfoActivity.this);
            }
        });
    }

    /** 选择身份并上传认证图片 */
    @OnClick(R.id.commit_authen)
    private void onCommitAuthenClick(View view) {
        // Only filled slots, in slot order, so 0 to 3 pictures are sent.
        List<File> files = new ArrayList<File>();
        for (File file : authenFiles) {
            if (file != null) {
                files.add(file);
            }
        }
        UserEntity entity = new UserEntity();
        // The checked radio's position is the role code, e.g. the third radio gives "2"; with none
        // checked the id is -1 and the code becomes "-1".
        entity.status = String.valueOf(indexOf(ROLE_RADIOS, authenRadio.getCheckedRadioButtonId()));
        entity.images = toBase64(new CommitPictureEntity(files));
        post(CommonVariables.ATHENPIC, entity, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UserAuthenResult result = new Gson().fromJson(responseInfo.result, UserAuthenResult.class);
                // On success the returned status text and code are stored and the screen is
                // redrawn from them.
                if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                    SharePreferenceHelper.setAuthen(UserInfoActivity.this, result.getData().getStatus_msg(),
                            result.getData().getStatus());
                    setViews();
                }
                ToastHelper.showToast(UserInfoActivity.this, result.getMsg());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MessageHelper.showServerErr(UserInfoActivity.this);
            }
        });
    }

    /**
     * Linear search that returns -1 when the id isn't in the array.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** 图片文件转成base64字符串 */
    private static List<String> toBase64(CommitPictureEntity pictures) {
        try {
            // If encoding fails, an empty list is sent instead and the request still goes out.
            return pictures.toBase64();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    /** 带上用户id和session，以JSON提交 */
    private void post(String api, UserEntity entity, RequestCallBack<String> callBack) {
        // Fills in the id and session on whichever entity is passed, just before it is serialized.
        entity.user_id = userInfo.getUser_id();
        entity.session_id = userInfo.getSession_id();
        RequestParams params = new RequestParams();
        try {
            // Gson leaves out null fields, so a nickname update carries no status and an
            // authentication request carries no nick_name.
            params.setBodyEntity(StringEntityHelper.CreateStringEntity(new Gson().toJson(entity)));
        } catch (IOException e) {
            e.printStackTrace();
            // On an encoding failure nothing is sent and the callback is never called.
            return;
        }
        HttpUtils http = new HttpUtilsHelper(this, "正在提交...", true);
        // 60 s timeout.
        http.configTimeout(60000);
        http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(api), params, callBack);
    }

    /** 修改用户信息/申请认证的请求参数，images为base64图片 */
    private static class UserEntity {
        /**
         * Field names are the JSON keys Gson writes, so renaming one changes the request.
         */
        String user_id;
        String session_id;
        String nick_name;
        String status;
        List<String> images;
    }
}
