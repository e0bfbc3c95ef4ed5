/*
 * Runs the settings screen: it shows the app version and the image cache size, switches JPush
 * notifications, clears the cache folder, opens the store page, logs out, and opens the about
 * page. Views are injected after setContentView. setValues reads the push state once into
 * is_setting, and the toggle handler keeps that flag, the switch image and JPush in step. The
 * cache size label is recomputed on every onResume and after each clear.
 */
package com.galvevo.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.base.BaseActivity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.interfaces.IDialogCallBack;
import com.galvevo.views.LoadingDailog;
import com.galvevo.views.TitleView;

import java.io.File;

public class SettingsActivity extends BaseActivity {

    @ViewInject(R.id.setting_tongzhi)
    private ImageView imageSetting;
    @ViewInject(R.id.versionCode)
    private TextView versionCodeTV;
    @ViewInject(R.id.setting_title)
    TitleView settingTitle;
    @ViewInject(R.id.catch_size)
    TextView catchSizeTv;

    /**
     * Follows JPush's own state, read as the screen opens: true while push runs, so the next tap
     * stops it.
     */
    private boolean is_setting = true;

    /**
     * Shared back action for the title bar; it only closes this screen.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ViewUtils.inject(this);
        setValues();
        setViews();
    }

    @Override
    public void setValues() {
        super.setValues();

        settingTitle.titleTV.setText("设置");
        settingTitle.backView.setOnClickListener(backListener);
        versionCodeTV.setText(CommonMethods.getAppVersionInfo(this));
        is_setting = !JPushInterface.isPushStopped(getApplicationContext());
        // setting_checked means push is on and setting_check means off; the toggle handler uses
        // the same pairing.
        imageSetting.setImageResource(is_setting ? R.drawable.setting_checked : R.drawable.setting_check);
    }

    @Override
    public void setViews() {
        super.setViews();


    }

    @OnClick(value = R.id.settint_clearcatch)
    public void clearCatch(View v) {
        // Only Confirm clears anything; Cancle leaves the cache alone.
        DialogHelper.SettingAlert(this, "确定清除缓存的数据和图片", new IDialogCallBack() {
            @Override
            public void Confirm() {
                final LoadingDailog dialog = new LoadingDailog(SettingsActivity.this, "");
                dialog.ShowDialog();
                // The Handler is created on the UI thread, so run executes there after 1000 ms,
                // can update catchSizeTv and dismiss the dialog directly, and the loading dialog
                // stays up for at least that second.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        File file = new File("/sdcard/galvevo/images");
                        delete(file);//调用删除方法
                        // Measured again from the same path after deletion, so the label shows
                        // whatever is left.
                        double size = CommonMethods.getFileOrFilesSize("/sdcard/galvevo/images", CommonMethods.SIZETYPE_MB);
                        catchSizeTv.setText(size + "MB");
                        dialog.DismissDialog();
                    }
                }, 1000);


            }

            @Override
            public void Cancle() {

            }
        });
    }

    @OnClick(value = R.id.setting_grade)
    private void appGrade(View v) {
        // Points at this app's own package in any app that handles market: links.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With no app registered for market: URIs, startActivity throws ActivityNotFoundException,
        // and the user is told so.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogHelper.Alert(this, "未找到应用市场");
        }
    }

    @OnClick(value = R.id.setting_cancle)
    private void onLogOutClick(View v) {
        // Logged-out users only get an alert; the confirm dialog appears only when a user is
        // stored.
        if (CommonMethods.ifLogin(this)) {
            DialogHelper.SettingAlert(this, "确定退出登录吗?", new IDialogCallBack() {
                @Override
                public void Confirm() {
                    // Clearing the stored profile is the whole logout; the screen then closes.
                    SharePreferenceHelper.deleteUserInfo(SettingsActivity.this);
                    finish();
                }

                @Override
                public void Cancle() {

                }
            });
        } else {
            DialogHelper.Alert(SettingsActivity.this, "请先登录");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept in onResume rather than onCreate, so the size is refreshed each time the screen
        // comes back to the front.
        double size = CommonMethods.getFileOrFilesSize("/sdcard/galvevo/images", CommonMethods.SIZETYPE_MB);
        catchSizeTv.setText(size + "MB");

    }

    /**
     * Removes depth first: files are deleted at once, and a directory has its children deleted
     * before itself. For images/a/b.jpg it deletes b.jpg, then a, then images. An empty directory,
     * or one whose listFiles returns null, is deleted directly, and a path that does not exist is
     * left alone.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    delete(files[i]);
                }
                file.delete();
            }
        }

    }

    @OnClick(value = R.id.setting_about)
    private void aboutListener(View v) {
        // XeYiActivity gives the "source" extra priority over its other inputs, so this opens the
        // about page under its about title.
        Intent it = new Intent(SettingsActivity.this, XeYiActivity.class);
        it.putExtra("source", CommonMethods.CreateApi(CommonVariables.ABOUT));
        startActivity(it);
    }

    @OnClick(value = R.id.setting_tongzhi)
    private void NotificationListener(View v) {
        // Each branch checks JPush's real state before stopping or resuming, so a call is made
        // only when that state differs, while is_setting and the image flip on every tap.
        if (is_setting) {
            imageSetting.setImageResource(R.drawable.setting_check);
            if (!JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.stopPush(getApplication());
            }
            is_setting = false;

        } else {

            imageSetting.setImageResource(R.drawable.setting_checked);
            if (JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplication());
            }
            is_setting = true;
        }
    }
}
