/*
 * Runs the launch screen: it starts a request for ad image URLs, then plays a chain of alpha
 * animations in which each end listener starts the next, and leaves through redirectTo. The
 * request and the animations meet in mData. The success callback fills it and posts message 1 to
 * mHandler, which records and binds up to two images, and the third animation's end checks mData's
 * size to pick one ad or two. A failed request, an empty ad list or the final animation may each
 * call redirectTo, and its isFinishing check lets only the first of them start the next screen.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.bean.WelcomeResult;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash sequence: a local layer for 2000 ms, a logo fading in over 3000 ms, then up to two
 * network ads for 3000 ms each, then MainActivity. That is 8000 ms with at most one ad, 11000 ms
 * with two. On a first run (guide flag unset) the ads go on to AdvertisementActivity instead.
 */
public class WelcomeActivlty extends Activity {
    @ViewInject(R.id.loading_img)
    ImageView loadingImage;
    @ViewInject(R.id.loading1)
    RelativeLayout loading1;          //第一个广告层
    @ViewInject(R.id.loading2)
    RelativeLayout loading2;     //第二个广告层
    @ViewInject(R.id.advertisement_1)
    ImageView advertiseImage1;
    @ViewInject(R.id.advertisement_2)
    ImageView advertiseImage2;
    /**
     * Filled by mHandler with the first two URLs and passed as extras to AdvertisementActivity;
     * with fewer ads the missing one keeps its initial value.
     */
    private String Advertis1 = "";
    private String Advertis2 = "";
    private AlphaAnimation start_anima;
    private AlphaAnimation start_anima2;
    private AlphaAnimation start_anima3;
    private AlphaAnimation start_anima4;
    /**
     * 保存网络图片呢的list
     */
    List<String> mData;
    BitmapUtils mBitmapUtils;
    BitmapDisplayConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        ViewUtils.inject(this);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created before loadAdvertisements runs, because the request callback appends to this
        // list and the animation chain reads its size.
        mData = new ArrayList<>();
        loadAdvertisements();
        // Ad images are fetched and cached through this instance; an image that fails to load
        // shows drawable a instead.
        mBitmapUtils = new BitmapUtils(this, "sdcard/galvevo/images");
        config = new BitmapDisplayConfig();
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));

        //第一个显示的广告层数据为本地
        start_anima = new AlphaAnimation(1.0f, 1.0f);
        // Alpha from 1.0 to 1.0 changes nothing on screen; this animation only acts as a 2000 ms
        // timer whose end starts the chain.
        start_anima.setDuration(2000);
        loading1.startAnimation(start_anima);
        start_anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //第二个显示的本地白色背景和指定的网络logo所在
                loading1.setVisibility(View.GONE);
                loading2.setVisibility(View.VISIBLE);
                start_anima2 = new AlphaAnimation(0.0f, 1.0f);
                start_anima2.setDuration(3000);
                // fillAfter keeps the logo fully opaque after the 3000 ms fade-in instead of
                // letting it snap back to invisible.
                start_anima2.setFillAfter(true);
                loadingImage.startAnimation(start_anima2);
                start_anima2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }


                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //第二个显示的网络广告层及网络广告数据
                        start_anima3 = new AlphaAnimation(0.5f, 1.0f);
                        start_anima3.setDuration(3000);
                        start_anima3.setFillAfter(true);
                        advertiseImage1.startAnimation(start_anima3);
                        start_anima3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The logo layer is swapped for ad 1 at the moment ad 1's fade
                                // from half opacity begins, so no blank frame shows between them.
                                loading2.setVisibility(View.GONE);
                                advertiseImage1.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Zero or one ad ends the splash after ad 1; a request still
                                // pending at this point also counts as zero. A reply with three
                                // URLs gives size 3 and shows ad 2, but only the first two are
                                // ever used.
                                if (mData.size() <= 1) {
                                    redirectTo();
                                } else {
                                    //第三个显示的网络广告层及网络广告数据
                                    advertiseImage1.setVisibility(View.GONE);
                                    start_anima4 = new AlphaAnimation(0.5f, 1.0f);
                                    start_anima4.setDuration(3000);
                                    start_anima4.setFillAfter(true);
                                    advertiseImage2.startAnimation(start_anima4);
                                    start_anima4.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            advertiseImage1.setVisibility(View.GONE);
                                            advertiseImage2.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            redirectTo();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * 跳转至首页
     */
    private void redirectTo() {
        // 动画与请求结果（失败或无广告）都会走到这里，只跳转一次
        if (isFinishing()) {
            return;
        }
        // MainActivity is the default target; the branch below swaps it out only on a first run
        // with at least one ad.
        Intent it = new Intent(getApplicationContext(), MainActivity.class);
        // 首次运行：先进两页广告引导页，其第二页进入首页并记下引导标记
        if (!SharePreferenceHelper.getGuide(this) && mData.size() > 0) {
            it = new Intent(getApplicationContext(), AdvertisementActivity.class);
            it.putExtra("Advertis1", Advertis1);
            it.putExtra("Advertis2", Advertis2);
        }
        startActivity(it);
        // Finishing removes the splash from the back stack and makes isFinishing true, which turns
        // any later call to redirectTo into a no-op.
        finish();

    }

    /**
     * Built as a field, so it binds to the UI thread's looper and handleMessage runs there, where
     * the image views can be set. With one URL only advertiseImage1 is loaded; with none the
     * splash ends at once, even mid-animation.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mData.size() > 0) {
                    Advertis1 = mData.get(0);
                    if (mData.size() > 1) {
                        Advertis2 = mData.get(1);
                        mBitmapUtils.display(advertiseImage1, mData.get(0), config);
                        mBitmapUtils.display(advertiseImage2, mData.get(1), config);
                    } else {
                        mBitmapUtils.display(advertiseImage1, mData.get(0), config);
                    }

                } else {
                    redirectTo();
                }
            }
        }
    };

    /**
     * The POST carries no parameters and allows 60 s before failing.
     */
    public void loadAdvertisements() {
        HttpUtils http = new HttpUtilsHelper(this, "正在上传...", false);
        RequestParams params = new RequestParams();

        http.configTimeout(60 * 1000);
        http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.WELCOME), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("请求结果" + responseInfo.result);
                Gson gson = new Gson();
                WelcomeResult result = gson.fromJson(responseInfo.result, WelcomeResult.class);

                // A null result or a non-success code posts nothing, so mData stays empty, the
                // animations run to the end, and redirectTo then opens MainActivity.
                if (result != null && result.getError().equals(CommonVariables.SUCCESCODE)) {
                    for (int i = 0; i < result.getData().size(); i++) {
                        // Every returned image URL is appended in server order; later steps only
                        // look at the first two.
                        mData.add(result.getData().get(i).getImage());
                    }
                    Message mes = new Message();
                    mes.what = 1;
                    mHandler.sendMessage(mes);

                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("请求错误信息：" + msg);
                // A failed request ends the splash immediately instead of waiting for the
                // animations.
                redirectTo();
            }
        });
    }

}
