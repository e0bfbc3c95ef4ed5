/*
 * Shows the comments on one object, whose id comes from the launching intent, in a pull-to-refresh
 * list with a header that shows the object's praise and down totals. loadData fetches one page per
 * call. On success it merges the page into the shared commentList, updates the header and keeps
 * the reply in the result field, which the header click listener reads to decide whether a praise
 * or a down may be sent. Praise taps, on a row or in the header, go through DianZanListener, and
 * its success reloads from page 1. onRefresh and onLoadMore move the page counter before each
 * request, and loadData steps it back when a request fails. The last successful refresh time is
 * saved to preferences and shown again on the next visit.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.base.BaseActivity;
import com.galvevo.bean.ClickZanEntity;
import com.galvevo.bean.CommentiListEntity;
import com.galvevo.bean.DianZanResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 评论列表
 */
public class MmCommentListActivity extends BaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.commentListTitle)
    private TitleView commentListTitle;
    @ViewInject(R.id.commenListView)
    private XListView commenListView;

    /**
     * The adapter holds this same list instance, so it is only ever cleared and appended to, never
     * replaced. Each page from loadData is appended, and page 1's reply clears it first.
     */
    private List<CommentiListEntity.DataEntity.ListEntity> commentList = new ArrayList<>();
    /**
     * Holds the last parsed list reply, including ones refused by the server, or null when parsing
     * gave nothing; the header buttons read its praise and down flags.
     */
    private CommentiListEntity result;
    private CommonAdapter<CommentiListEntity.DataEntity.ListEntity> commentAdapter;
    private LoginResEntity.DataEntity userInfo;
    /**
     * Id of the commented object from the "object_id" extra; it starts every list URL and is sent
     * with each praise.
     */
    private String object_Id;

    /**
     * 1-based page of the next list request; it is moved before each request and rolled back on
     * failure, and the rollback never takes it below 1.
     */
    private int page = 1;
    /**
     * Not sent to the server; a reply holding fewer items than this is treated as the last page.
     */
    private int pageCount = 5;

    //头部点赞布局
    @ViewInject(R.id.zan_image_all)
    private ImageView allImage;
    @ViewInject(R.id.bian_count)
    private TextView bianCount;// 踩总数字
    @ViewInject(R.id.bian_image_all)
    private ImageView allImage_bian;
    /**
     * Injected from the same view id as bianCount, so both fields name one view; the header down
     * request passes this one.
     */
    @ViewInject(R.id.bian_count)
    private TextView bian_count_all;
    @ViewInject(R.id.zan_count_all)
    private TextView zan_count_all;
    /**
     * Injected from the same view id as zan_count_all, so both fields name one view; loadData
     * writes the praise total through this one.
     */
    @ViewInject(R.id.zan_count_all)
    private TextView zanCount;// 赞总数字

    /**
     * Request code for the login screen that a row's praise button opens when nobody is logged in.
     */
    private final int ZAN = 0xc6;
    private boolean isBanner = false;
    private String commentType;


    BitmapUtils mBitmapUtils;
    BitmapDisplayConfig config;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_comment_list);
        // Views must be injected before setValues, which uses them at once and starts the first
        // load.
        ViewUtils.inject(this);


        setValues();
        setViews();
    }

    @Override
    public void setValues() {
        //初始化头像设置
        mBitmapUtils = new BitmapUtils(this);
        config = new BitmapDisplayConfig();

        config.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_commentlist_face));
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.icon_commentlist_face));

        commentListTitle.titleTV.setTextColor(getResources().getColor(R.color.white));
        object_Id = getIntent().getStringExtra("object_id");

        //设置点赞扩展判断
        isBanner = getIntent().getBooleanExtra("source", false);
        // May be null when the extra is absent; it is read only when the "source" extra was true.
        commentType = getIntent().getStringExtra("comment");

        // Read here and again in onResume; loadData takes the user id from it, and the praise
        // request takes the user id and session id.
        userInfo = SharePreferenceHelper.getUserInfo(this);
        commentAdapter = new CommonAdapter<CommentiListEntity.DataEntity.ListEntity>(this, commentList, R.layout.item_comment_layout) {
            @Override
            public void convert(final ViewHolder helper, final CommentiListEntity.DataEntity.ListEntity item) {

                ImageView userHead = helper.getView(R.id.user_comment_picImg);
                ImageView zanImage = helper.getView(R.id.comment_item_zan_image);

                // Fields are compared with the string "null" rather than a Java null: a nick name
                // of "null" falls back to the name, a time of "null" is shown as that text, and an
                // image of "null" skips loading the avatar.
                if (item.getNick_name().equals("null")) {
                    helper.setText(R.id.user_comment_nameTV, item.getName());
                } else {
                    helper.setText(R.id.user_comment_nameTV, item.getNick_name());
                }
                helper.setText(R.id.commentContentTV, item.getContents());
                helper.setText(R.id.time_commentTV, item.getTime().equals("null") ? "null" : CommonMethods.getStrTime(item.getTime()));
                helper.setText(R.id.comment_zan_num, item.getAgree_num());
                if (!item.getImage().equals("null")) {
                    mBitmapUtils.display(userHead, item.getImage(), config);
                }
                //设置底下的点赞布局

                if (item.getIs_agree() != null) {
                    // is_agree "0" shows the empty praise icon and any other value the filled one;
                    // a null is_agree leaves the icon unchanged.
                    if (item.getIs_agree().equals("0")) {
                        zanImage.setImageResource(R.drawable.icon_discuss_praise_no);
                    } else {
                        zanImage.setImageResource(R.drawable.icon_discuss_praise);
                    }
                }

                LinearLayout zanLL = helper.getView(R.id.comment_zan_LL);

                zanLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a login the row opens the login screen for a result; with one,
                        // it sends a praise ("1") for this comment's id, and the list reloads if
                        // the server accepts it.
                        if (!CommonMethods.ifLogin(MmCommentListActivity.this)) {
                            startActivityForResult(new Intent(MmCommentListActivity.this, MmLoginActivity.class), ZAN);
                        } else
                            DianZanListener(helper.<TextView>getView(R.id.comment_zan_num), helper.<ImageView>getView(R.id.comment_item_zan_image), userInfo, item.getId(), "1", false, helper.getPosition());
                    }
                });
            }
        };

        commenListView.setAdapter(commentAdapter);
        commenListView.setPullLoadEnable(true);//设置加载更多
        commenListView.setXListViewListener(this);//设置监听
        //显示上次刷新时间,没有记录时显示当前时间
        boolean isHave = SharePreferenceHelper.GetTimeBoolean(this, CommonVariables.COMMENTLIST, "isHave", false);
        // OnLoad writes isHave as true after a successful load, so until then the current time is
        // shown; the stored read falls back to "刚刚".
        if (!isHave) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            commenListView.setRefreshTime("" + timeFormat.format(new Date(System.currentTimeMillis())));
        } else
            commenListView.setRefreshTime(SharePreferenceHelper.GetTime(this, CommonVariables.COMMENTLIST, "time", "刚刚"));

        // Both header icons share one listener that branches on the clicked view's id.
        allImage.setOnClickListener(headZanListener);
        allImage_bian.setOnClickListener(headZanListener);

        // First page request; setValues runs once from onCreate, so this first load happens once
        // per creation.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the screen returns to the front, so requests made after coming back
        // from the login screen use the stored user as it is then.
        userInfo = SharePreferenceHelper.getUserInfo(this);
    }

    @Override
    public void setViews() {
        CommonMethods.setTitleSytle(this, commentListTitle, false);
    }

    private void loadData() {
        String URI;
        // The path is the object id, a fixed 0 and 1, the page, a fixed 1, then the user id, or
        // "0" when logged out; for object "42" on page 2 while logged out it ends in
        // "42/0/1/2/1/0".
        if (CommonMethods.ifLogin(this))
            URI = object_Id + "/" + "0" + "/" + "1" + "/" + page + "/1/" + userInfo.getUser_id();
        else
            URI = object_Id + "/" + "0" + "/" + "1" + "/" + page + "/1/" + "0";
        LogUtils.d(CommonMethods.CreateApi(CommonVariables.COMMONLIST) + URI);
        HttpUtils http = new HttpUtilsHelper(this, "正在查询...", true);
        http.configTimeout(60000);
        // A zero cache expiry keeps xUtils from answering this GET from its cache, so every
        // refresh reaches the server; the timeout is 60 s.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, CommonMethods.CreateApi(CommonVariables.COMMONLIST) + URI, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                LogUtils.d("请求结果:" + stringResponseInfo.result);
                Gson gson = new Gson();
                result = gson.fromJson(stringResponseInfo.result, CommentiListEntity.class);
                if (null != result) {
                    if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                        // Both spinners are stopped and the refresh time is saved only after a
                        // reply with the success code.
                        OnLoad();
                        commenListView.mFooterView.setVisibility(View.VISIBLE);
                        //根据评论数量决定是否显示"加载更多"
                        if (result.getData().getList().size() < pageCount) {
                            // Each success first shows the footer, then hides it and turns off
                            // pull-up loading when the page is short: with pageCount 5, a reply of
                            // 2 comments ends loading until onRefresh turns it back on.
                            commenListView.mFooterView.setVisibility(View.GONE);
                            commenListView.setPullLoadEnable(false);
                        }
                        if (page == 1) commentList.clear();
                        commentList.addAll(result.getData().getList());
                        commentAdapter.notifyDataSetChanged();

                        // The header totals are rewritten by every successful page, not just page
                        // 1; only the praise icon is switched here, the down icon keeps its
                        // current image.
                        zanCount.setText(result.getData().getAgree_num());
                        bianCount.setText(result.getData().getDown_num());

                        if (result.getData().getIs_agree() == 1) {
                            allImage.setImageResource(R.drawable.icon_post_praise_pur);
                        } else
                            allImage.setImageResource(R.drawable.icon_post_praise);


                    } else {
                        commenListView.stopRefresh();
                        commenListView.stopLoadMore();
                        // Example: onLoadMore moves page 2 to 3, the request fails, and page
                        // returns to 2, so the next pull asks for 3 again.
                        if (page > 1) page--;
                        ToastHelper.showToast(MmCommentListActivity.this, result.getMsg());
                    }
                } else {
                    commenListView.stopRefresh();
                    commenListView.stopLoadMore();
                    if (page > 1) page--;
                    MessageHelper.showServerErr(MmCommentListActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                commenListView.stopRefresh();
                commenListView.stopLoadMore();
                if (page > 1) page--;
                MessageHelper.showServerErr(MmCommentListActivity.this);
            }
        });
    }

    //头部赞和踩的点击
    private View.OnClickListener headZanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.zan_image_all:
                    if (CommonMethods.ifLogin(MmCommentListActivity.this)) {
                        // Ignored until a list has loaded. Praise is sent only when the user has
                        // not put a down, and a down only when they have not praised. r_id "0"
                        // targets the object rather than a comment.
                        if (result == null || result.getData() == null)
                            break;
                        if (result.getData().getIs_down() == 0)
                            DianZanListener(zan_count_all, allImage, userInfo, "0", "1", true, 0);
                        else
                            ToastHelper.showToast(MmCommentListActivity.this, "已踩过");
                    } else
                        startActivity(new Intent(MmCommentListActivity.this, MmLoginActivity.class));
                    break;
                case R.id.bian_image_all:
                    if (CommonMethods.ifLogin(MmCommentListActivity.this)) {
                        if (result == null || result.getData() == null)
                            break;
                        if (result.getData().getIs_agree() == 0)
                            DianZanListener(bian_count_all, allImage_bian, userInfo, "0", "2", true, 0);
                        else
                            ToastHelper.showToast(MmCommentListActivity.this, "已赞过");
                    } else
                        startActivity(new Intent(MmCommentListActivity.this, MmLoginActivity.class));
                    break;
            }
        }
    };

    /**
     * 点赞
     *
     * @param textview
     * @param userInfo
     * @param r_id
     * @param is_good  1为赞，2为踩
     * @param isCount  判断是否点赞或者踩
     * @param position
     */
    private void DianZanListener(final TextView textview, ImageView zanImage, LoginResEntity.DataEntity userInfo, String r_id, final String is_good, final boolean isCount, final int position) {
        ClickZanEntity entity = new ClickZanEntity();

        // The type comes from the "comment" extra only when the screen was opened with "source"
        // true; every other request uses "1".
        if (isBanner)
            entity.setType(commentType);
        else
            entity.setType("1");

        // r_id is a comment id for a row tap or "0" from the header, and isgood is "1" (praise) or
        // "2" (down) as passed by the caller.
        entity.setObject_id(object_Id);
        entity.setR_id(r_id);
        entity.setUser_id(userInfo.getUser_id());
        entity.setIsgood(is_good);
        entity.setSession_id(userInfo.getSession_id());
        Gson mGson = new Gson();
        LogUtils.d("登录请求数据" + mGson.toJson(entity));
        RequestParams params = new RequestParams();
        try {
            // The entity is serialized with Gson and sent as the JSON body of the POST.
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);

            HttpUtils http = new HttpUtilsHelper(this, "正在查询...", true);
            http.configCurrentHttpCacheExpiry(0);
            http.configTimeout(60000);
            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.DIANZAN), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    LogUtils.d("请求结果:" + stringResponseInfo.result);
                    Gson gson = new Gson();
                    DianZanResult result = gson.fromJson(stringResponseInfo.result, DianZanResult.class);
                    if (null != result) {
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            // A success refreshes from page 1 instead of editing the tapped row,
                            // so the counts and icons in the list and header come from the
                            // server's next reply.
                            onRefresh();
                        } else {
                            ToastHelper.showToast(MmCommentListActivity.this, result.getMsg());
                        }
                    } else {
                        MessageHelper.showServerErr(MmCommentListActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d(s + "----错误信息");
                    MessageHelper.showServerErr(MmCommentListActivity.this);
                }
            });
        } catch (Exception exception) {
        }

    }

    @Override
    public void onRefresh() {
        // loadData appends to the list; page 1's reply replaces it, so a failed reload keeps it.
        page = 1;
        // A short page may have turned pull-up loading off, so it is enabled again before
        // reloading.
        commenListView.setPullLoadEnable(true);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the request asks for the next page; a
        // failed or refused request steps it back.
        page++;
        // With page at 1, a pull-up asks for page 2; the reply is appended below the rows already
        // shown.
        loadData();
    }

    private void OnLoad() {
        commenListView.stopLoadMore();
        commenListView.stopRefresh();
        //记录本次刷新时间
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // java.sql.Date extends java.util.Date, so the formatter accepts it; the pattern matches
        // the one used in setValues.
        String refreshTime = timeFormat.format(new java.sql.Date(System.currentTimeMillis()));
        commenListView.setRefreshTime(refreshTime);
        // Saved under the COMMENTLIST preferences with isHave set to true, which setValues checks
        // on the next creation to show this time.
        SharePreferenceHelper.SetRefreshTime(this, "time", refreshTime, "isHave", true, CommonVariables.COMMENTLIST);
    }
}
