/*
 * Shows a news item in a web view and runs its tool bar. onCreate reads the item id, collection
 * flag, share data and collection type from the starting Intent, and each button handler works
 * from those fields. showPage builds the shared details layout, and startIfLogin sends a
 * logged-out user to the login screen; both are package-level statics so BannerDetailsActivity can
 * reuse them. favour posts a JSON CollectionEntity and sets the star icon from the server's reply,
 * while share loads the item's title, content and image into the UMeng share service before
 * opening the share board. The star's state lives only in favorIV: it is set once from the extra,
 * then again after each reply.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.galvevo.bean.CollectionEntity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.ShareEntity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.CustomShareBoard;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;

/**
 * 新闻详情：extras "newsId", "isCollection", "news" (ShareEntity) and "type" (the collection
 * type). The page BANNERDETAIL + newsId shows in the web view; the tool bar writes a comment,
 * opens the comments, favours (/pl/collect) and shares.
 */
public class MmDetailsActivity extends Activity {
    /**
     * Star icon: filled (icon_post_collection_s) when collected, outline (icon_post_collection_n)
     * otherwise; onCreate and each successful favour reply set it.
     */
    @ViewInject(R.id.action_favor)
    private ImageView favorIV;
    /**
     * Item id; appended to the page URL, sent as object_id to both comment screens and parsed as
     * an int in favour, so it must be numeric there.
     */
    private String newsId;
    /**
     * Collection type as a decimal string, or null when the caller passes none; favour then uses
     * 1.
     */
    private String type;
    /**
     * Share data; may be null, in which case the title is empty and share opens the board without
     * setting content.
     */
    private ShareEntity news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        ViewUtils.inject(this);
        newsId = getIntent().getStringExtra("newsId");
        type = getIntent().getStringExtra("type");
        news = (ShareEntity) getIntent().getSerializableExtra("news");
        // Only the exact string "1" counts as collected; null or any other value shows the outline
        // star.
        favorIV.setImageResource("1".equals(getIntent().getStringExtra("isCollection"))
                ? R.drawable.icon_post_collection_s : R.drawable.icon_post_collection_n);
        // The page URL is the BANNERDETAIL API address with newsId appended, so id 42 gives that
        // address followed by 42.
        showPage(this, news == null ? "" : news.getTitle(), CommonMethods.CreateApi(CommonVariables.BANNERDETAIL) + newsId);
    }

    /**
     * The details layout: title, page (links open in it) with its progress bar, back. Also used by
     * BannerDetailsActivity.
     */
    static void showPage(final Activity activity, String title, String url) {
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.ss_htmlprogessbar);
        WebView webView = (WebView) activity.findViewById(R.id.wb_details);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links inside this web view instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and shows again whenever a later load reports
                // less.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
        // Back simply finishes the host activity, whichever of the two screens called this.
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /** Opens it when logged in, else the login screen. */
    static void startIfLogin(Activity activity, Intent it) {
        // When logged out, the given Intent is dropped; after logging in the user has to tap
        // again.
        activity.startActivity(CommonMethods.ifLogin(activity) ? it : new Intent(activity, MmLoginActivity.class));
    }

    //查看评论
    @OnClick(R.id.action_view_comment)
    private void viewComments(View v) {
        Intent it = new Intent(this, MmCommentListActivity.class);
        it.putExtra("object_id", newsId);
        // source false marks a news comment list; the banner screen sends true plus a comment
        // type.
        it.putExtra("source", false);
        startActivity(it);
    }

    //写评论
    @OnClick(R.id.action_write_comment)
    private void writeComment(View v) {
        Intent it = new Intent(this, MmWriteCommentActivity.class);
        // Only object_id is passed; unlike the banner screen there is no source or diss_type
        // extra.
        it.putExtra("object_id", newsId);
        startIfLogin(this, it);
    }

    //分享
    @OnClick(R.id.action_share)
    private void share(View v) {
        // Without news data the share content isn't set, but the board still opens.
        if (news != null) {
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            mController.setShareContent(news.getTitle() + " " + news.getContent());
            // The item's URL is used as the share image address.
            mController.setShareMedia(new UMImage(this, news.getURL()));
        }
        new CustomShareBoard(this).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 收藏: the server toggles it; a reply whose msg holds "取消" means it was removed.
     */
    @OnClick(R.id.action_favor)
    private void favour(View v) {
        // Favouring needs a session, so a logged-out user is sent to login and nothing is posted.
        if (!CommonMethods.ifLogin(this)) {
            startActivity(new Intent(this, MmLoginActivity.class));
            return;
        }
        LoginResEntity.DataEntity userInfo = SharePreferenceHelper.getUserInfo(this);
        CollectionEntity entity = new CollectionEntity();
        entity.setSession_id(userInfo.getSession_id());
        // user_id, type and newsId are parsed as ints; a non-numeric value throws
        // NumberFormatException before any request goes out.
        entity.setUser_id(Integer.parseInt(userInfo.getUser_id()));
        // Opened from the lists without a type: a news item (collection types 1-3 open this screen).
        entity.setType(type == null ? 1 : Integer.parseInt(type));
        entity.setObject_id(Integer.parseInt(newsId));
        RequestParams params = new RequestParams();
        try {
            // The body is the entity as JSON text; if encoding fails, nothing is sent.
            params.setBodyEntity(StringEntityHelper.CreateStringEntity(new Gson().toJson(entity)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        HttpUtils http = new HttpUtilsHelper(this, "", true);
        // Cache expiry 0 makes each toggle reach the server instead of reusing a cached reply;
        // timeout 60 s.
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(60000);
        http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.COLLECTION), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Gson gives null for an empty body, which is reported as a server error.
                BaseResult result = new Gson().fromJson(responseInfo.result, BaseResult.class);
                if (result == null) {
                    MessageHelper.showServerErr(MmDetailsActivity.this);
                    return;
                }
                // Only the success code changes the icon; on any other code the server's message
                // is just shown as a toast.
                if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                    favorIV.setImageResource(result.getMsg().contains("取消")
                            ? R.drawable.icon_post_collection_n : R.drawable.icon_post_collection_s);
                }
                ToastHelper.showToast(MmDetailsActivity.this, result.getMsg());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures leave the icon as it was.
                MessageHelper.showServerErr(MmDetailsActivity.this);
            }
        });
    }
}
