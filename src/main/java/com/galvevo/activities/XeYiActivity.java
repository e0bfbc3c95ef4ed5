/*
 * Shows one web page in a WebView, choosing the address from two intent extras with a fixed API
 * page as fallback. The "source" extra wins over "URL", and the title is picked in the same order,
 * so title and page always match. JavaScript, cookies, saved form data and wide-viewport scaling
 * are switched on before the load. Links open inside the same view, and Back walks the page
 * history before it closes the screen.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.views.TitleView;

/**
 * 网页显示：关于、广告详情、使用条款和隐私政策
 */
public class XeYiActivity extends Activity {
    @ViewInject(R.id.xieyiWeb)
    WebView mWebView;
    @ViewInject(R.id.title_xieyi)
    TitleView xieyiTitle;
    private String Url;
    private String aboutUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xe_yi);
        ViewUtils.inject(this);
        //电影爱好者提供接口地址供H5显示
        Url  =  getIntent().getStringExtra("URL");
        aboutUrl = getIntent().getStringExtra("source");

        // An intent carrying both extras shows the "source" page under the about title, and the
        // "URL" extra is ignored.
        if( aboutUrl != null && aboutUrl.length()>0){
            xieyiTitle.titleTV.setText("电影爱好者");
        }else if(Url != null && Url.length()>0){
            xieyiTitle.titleTV.setText("广告详情");
        }else {
            xieyiTitle.titleTV.setText("使用条款和隐私政策");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);

        //支持cookie
        CookieManager.getInstance().setAcceptCookie(true);

        //保存表单数据
        mWebView.getSettings().setSaveFormData(true);
        //扩大比例的缩放
        mWebView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //加载地址
        if(aboutUrl != null && aboutUrl.length() >0){
            mWebView.loadUrl(aboutUrl);
        }else if(Url != null && Url.length()>0){
            mWebView.loadUrl(Url);
        }else {
            mWebView.loadUrl(CommonMethods.CreateApi(CommonVariables.XIEYI));
        }

        mWebView.setWebViewClient(new myWebClient());
    }

    //webview监听
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //捕获back键，在展示网页中，点击返回则是网页的返回，而不是退出浏览器
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            // Back moves one page back while the WebView has history and closes the screen only
            // from the first page; either way the key is consumed.
            if (!mWebView.canGoBack()) {
                finish();
            }else {
                mWebView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
