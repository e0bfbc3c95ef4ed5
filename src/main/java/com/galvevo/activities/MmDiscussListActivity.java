/*
 * Shows one theme's discussion: a header with the theme's title, date, content and counts, above a
 * paged list of replies fetched from the server. onResume calls onRefresh, which resets page to 1
 * and calls loadDataDetail; pulling up calls onLoadMore, which advances page and appends the next
 * page. Each row is filled by the CommonAdapter's convert with a reply, up to two nested replies
 * and its likers, and its taps open the detail screen, the login screen or send a like through
 * DianZanListener, which refreshes the list when the like succeeds. mData is shared between the
 * adapter and the network callbacks, and page is shared between refresh, load-more and the failure
 * branches.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.base.BaseActivity;
import com.galvevo.bean.ClickZanEntity;
import com.galvevo.bean.DianZanResult;
import com.galvevo.bean.DiscussListResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.RoundImageView;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Registered as the XListView's listener in setViews, so pulling down calls onRefresh and pulling
 * up calls onLoadMore.
 */
public class MmDiscussListActivity extends BaseActivity implements XListView.IXListViewListener {


    /**
     * Filled by ViewUtils.inject in onCreate and null before that.
     */
    @ViewInject(value = R.id.theme_discuss_list)
    XListView discussListView;
    /**
     * The same list instance is handed to the adapter in setViews; loadDataDetail clears it on
     * refresh, appends each page and then notifies the adapter, so it must never be replaced by a
     * new list.
     */
    List<DiscussListResult.DataEntity.ReplyEntity> mData;
    CommonAdapter<DiscussListResult.DataEntity.ReplyEntity> mAdapter;
    @ViewInject(value = R.id.discuss_list_title)
    private TitleView discussTitle;

    BitmapUtils mBitmapUtils;
    /**
     * Holds the placeholder avatar used while a reply's user image loads or when it fails.
     */
    BitmapDisplayConfig config;

    private TextView head_theme_title;
    private TextView head_theme_content;
    private TextView head_theme_date;
    private TextView head_theme_num;
    private ImageView head_theme_join;
    /**
     * Header row inflated in setViews and added above the replies; it starts hidden and is shown
     * by onRefresh and by a successful page-1 load.
     */
    private View headView;

    /**
     * The page number goes into the request URL. onRefresh resets it to 1 and onLoadMore
     * increments it before each request; a load-more that fails steps it back.
     */
    private int page = 1;
    /**
     * Read once in setViews; loadDataDetail and the like tap read the stored login again instead
     * of using this copy.
     */
    private LoginResEntity.DataEntity userInfo;

    /**
     * Theme id taken from the "newsId" extra; it goes into the list URL, the like body and the
     * extras sent to the write screens.
     */
    private String object_id;
    /**
     * Taken from the "CanYuNum" extra; the value "1" picks the joined image for the header button.
     */
    private String isCanYu = "";
    private String mainObject_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_discuss_list);
        // Must follow setContentView so the injected fields and the @OnClick method bind to the
        // inflated layout; setViews uses those fields right after.
        ViewUtils.inject(this);

        setViews();
    }

    @Override
    public void setViews() {
        super.setViews();

        mBitmapUtils = new BitmapUtils(this);
        config = new BitmapDisplayConfig();
        // The same drawable is used for loading and for failure, so an avatar that never loads
        // keeps showing the placeholder.
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.icon_commentlist_face));
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_commentlist_face));

        discussTitle.titleTV.setText("电影");
        object_id = getIntent().getStringExtra("newsId");
        isCanYu = getIntent().getStringExtra("CanYuNum");

        // Load-more starts on; a short page turns it off and onRefresh turns it on again.
        discussListView.setPullLoadEnable(true);
        discussListView.setXListViewListener(this);

        userInfo = SharePreferenceHelper.getUserInfo(this);

        headView = LayoutInflater.from(this).inflate(R.layout.theme_discuss_head, null);
        head_theme_title = (TextView) headView.findViewById(R.id.theme_discuss_head_title);
        head_theme_content = (TextView) headView.findViewById(R.id.theme_discuss_head_content);
        head_theme_date = (TextView) headView.findViewById(R.id.theme_discuss_head_date);
        head_theme_join = (ImageView) headView.findViewById(R.id.theme_discuss_head_join);
        head_theme_num = (TextView) headView.findViewById(R.id.theme_discuss_head_num);
        // When the extra is missing, the join image keeps whatever the header layout sets.
        if (isCanYu != null) {
            if (isCanYu.equals("1"))
                head_theme_join.setImageResource(R.drawable.theme_discuss_join);

            else
                head_theme_join.setImageResource(R.drawable.theme_discuss_unjoin);
        }
        discussListView.addHeaderView(headView);
        // Stays hidden until onRefresh, which onResume calls, shows it and the first page-1
        // response fills its text.
        headView.setVisibility(View.GONE);

        // A logged-in tap opens MmWriteCommentActivity for this theme with reply true and r_id
        // "0"; otherwise the login screen opens.
        head_theme_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonMethods.ifLogin(MmDiscussListActivity.this)) {
                    Intent intent = new Intent(MmDiscussListActivity.this, MmWriteCommentActivity.class);
                    intent.putExtra("object_id", object_id);
                    intent.putExtra("reply", true);
                    intent.putExtra("r_id", "0");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(MmDiscussListActivity.this, MmLoginActivity.class));
                }
            }
        });

        mData = new ArrayList<DiscussListResult.DataEntity.ReplyEntity>();
        mAdapter = new CommonAdapter<DiscussListResult.DataEntity.ReplyEntity>(MmDiscussListActivity.this, mData, R.layout.discuss_list_item) {

            @Override
            public void convert(ViewHolder helper, final DiscussListResult.DataEntity.ReplyEntity item) {

                LogUtils.d("数据：" + item.getId());
                RoundImageView imageHead = helper.getView(R.id.discuss_image_item);
                ImageView imageJoin = helper.getView(R.id.disscuss_item_join_discuss);
                ImageView imageZan = helper.getView(R.id.discuss_list_item_zan);
                // Looks up the same view id as imageZan, so the icon set below is the view whose
                // click sends a like.
                ImageView imageZanImg = helper.getView(R.id.discuss_list_item_zan);
                TextView allDisTv = helper.getView(R.id.discuss_item_all_diss);

                helper.setText(R.id.discuss_item_name, item.getNick_name());
                helper.setText(R.id.discuss_item_content, item.getContents());
                helper.setText(R.id.discuss_item_date, CommonMethods.getStrTime(item.getTime()));
                helper.setText(R.id.discuss_item_zan_num, item.getAgree_num());
                helper.setText(R.id.discuss_item_pin_num, item.getReply_num());

                mBitmapUtils.display(imageHead, item.getUser_image(), config);

                // Overwrites the count set from getReply_num with the size of the nested reply
                // list.
                helper.setText(R.id.discuss_item_pin_num, "" + item.getReply().size());

                // An is_agree of 0 shows the not-liked icon; any other value shows the liked icon.
                if (item.getIs_agree() == 0) {
                    imageZanImg.setImageResource(R.drawable.icon_discuss_praise_no);

                } else {
                    imageZanImg.setImageResource(R.drawable.icon_discuss_praise);
                }

                // With no likers the names row is hidden, which also keeps the substring below
                // from running on an empty string.
                if (item.getAgree_men().size() <= 0) {
                    helper.getView(R.id.discuss_item_zans).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.discuss_item_zans).setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer();
                    for (int a = 0; a < item.getAgree_men().size(); a++) {
                        sb.append(item.getAgree_men().get(a).getNick_name()+",");
                    }
                    // Each name is followed by a comma and the last comma is cut: likers ["A","B"]
                    // build "A,B," and show "A,B".
                    String strZan=sb.toString();
                    helper.setText(R.id.discuss_item_zan_name, strZan.substring(0,strZan.length()-1));

                }


                // At most two nested replies are previewed: none hides both blocks, one shows only
                // the first block, and two or more fill both; with 3 replies, replies 0 and 1 show
                // while the count reads 3.
                if (item.getReply().size() > 0) {
                    if (item.getReply().size() <= 1) {
                        helper.getView(R.id.discuss_item_discuss_2).setVisibility(View.GONE);
                        helper.getView(R.id.discuss_item_discuss_1).setVisibility(View.VISIBLE);
                        helper.setText(R.id.discuss_item_item_name, item.getReply().get(0).getNick_name() + " : ");
                        helper.setText(R.id.discuss_item_item_content, item.getReply().get(0).getContents());
                    } else {
                        helper.setText(R.id.discuss_item_item_name, item.getReply().get(0).getNick_name() + " : ");
                        helper.setText(R.id.discuss_item_item_content, item.getReply().get(0).getContents());
                        helper.setText(R.id.discuss_item_item_name2, item.getReply().get(1).getNick_name() + " : ");
                        helper.setText(R.id.discuss_item_item_content2, item.getReply().get(1).getContents());
                        helper.getView(R.id.discuss_item_discuss_2).setVisibility(View.VISIBLE);
                        helper.getView(R.id.discuss_item_discuss_1).setVisibility(View.VISIBLE);
                    }


                } else {
                    helper.getView(R.id.discuss_item_discuss_2).setVisibility(View.GONE);
                    helper.getView(R.id.discuss_item_discuss_1).setVisibility(View.GONE);

                }


                // The avatar, the join icon and the all-replies text each open
                // MmDiscussDetailActivity with the reply's id and whether the current user has
                // liked it.
                imageHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MmDiscussListActivity.this, MmDiscussDetailActivity.class);
                        intent.putExtra("object_id", item.getId());
                        intent.putExtra("is_zan", item.getIs_agree() != 0);
                        startActivity(intent);

                    }
                });

                imageJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MmDiscussListActivity.this, MmDiscussDetailActivity.class);
                        intent.putExtra("object_id", item.getId());
                        intent.putExtra("is_zan", item.getIs_agree() != 0);
                        startActivity(intent);
                    }
                });
                allDisTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MmDiscussListActivity.this, MmDiscussDetailActivity.class);
                        intent.putExtra("object_id", item.getId());
                        intent.putExtra("is_zan", item.getIs_agree() != 0);
                        startActivity(intent);
                    }
                });

                // A logged-in tap sends a like with the row's count view, its icon, the stored
                // user, the reply id as r_id and "1" as is_good; otherwise the login screen opens.
                imageZan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CommonMethods.ifLogin(MmDiscussListActivity.this)) {
                            DianZanListener(helper.getView(R.id.discuss_item_zan_num), imageZan, SharePreferenceHelper.getUserInfo(MmDiscussListActivity.this), item.getId(), "1", helper.getPosition());
                        } else {
                            startActivity(new Intent(MmDiscussListActivity.this, MmLoginActivity.class));
                        }


                    }
                });

            }
        };

        discussListView.setAdapter(mAdapter);
        discussListView.setXListViewListener(this);

        // If no refresh time has been stored under THEMEDETAIL, the label shows the current time
        // as yyyy-MM-dd HH:mm:ss; otherwise it shows the stored "time", or the given default when
        // that key is absent. onLoad writes both keys.
        boolean isHaveTime = SharePreferenceHelper.GetTimeBoolean(MmDiscussListActivity.this, CommonVariables.THEMEDETAIL, "isHave", false);
        if (!isHaveTime) {
            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            discussListView.setRefreshTime(sdf.format(new Date(System.currentTimeMillis()))+"");
        } else {
            discussListView.setRefreshTime(SharePreferenceHelper.GetTime(MmDiscussListActivity.this, CommonVariables.THEMEDETAIL, "time", "刚刚"));
        }


    }


    //点击评论
    @OnClick(value = R.id.discuss_bottom_write)
    private void writeNewTie(View v) {
        // Bound by @OnClick to the bottom write button; a logged-in user gets
        // ThemeWriteNewTieActivity with this theme's id, anyone else gets the login screen.
        if (CommonMethods.ifLogin(this)) {
            startActivity(new Intent(this, ThemeWriteNewTieActivity.class).putExtra("object_id", object_id));
        } else {
            startActivity(new Intent(this, MmLoginActivity.class));
        }
    }


    /**
     * Fetches one page of replies for the theme. The URL is base + object_id/page/user_id, for
     * example theme 12, page 2, logged out gives ".../12/2/0". user_id is "0" when not logged in
     * or when the stored user has no id. isRefresh is true only on refresh, and only then is the
     * header refilled.
     */
    private void loadDataDetail(String object_id, final boolean isRefresh) {
        String user_id = "";
        if (!CommonMethods.ifLogin(this)) {
            user_id = "0";
        } else {
            LoginResEntity.DataEntity userInfo = SharePreferenceHelper.getUserInfo(this);
            if (userInfo.getUser_id() == null)
                user_id = "0";
            else
                user_id = userInfo.getUser_id();
        }
        LogUtils.d("URL ："+CommonMethods.CreateApi(CommonVariables.DISSCUSSLIST)+object_id + "/" + page + "/" + user_id);
        HttpUtils http = new HttpUtilsHelper(this);
        // A cache expiry of 0 makes each GET go to the server rather than being answered from the
        // xUtils HTTP cache, so a refresh after a like or a new post shows current counts.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET,CommonMethods.CreateApi(CommonVariables.DISSCUSSLIST)+object_id + "/" + page + "/" + user_id,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("请求数据：" + responseInfo.result);
                        Gson gson = new Gson();
                        DiscussListResult result = gson.fromJson(responseInfo.result, DiscussListResult.class);
                        // A null parse result falls to the last branch with a generic server
                        // error; a parsed result whose error isn't SUCCESCODE shows its own msg in
                        // a dialog.
                        if (result != null && result.getError().equals(CommonVariables.SUCCESCODE)) {

                            // Header fields come from data.con and are filled only for a page-1
                            // load, whose replies also replace the list, so two refreshes under way
                            // list them once.
                            if (isRefresh) {
                                mData.clear();
                                headView.setVisibility(View.VISIBLE);
                                head_theme_title.setText(result.getData().getCon().getTitle());
                                head_theme_date.setText("电影爱好者    " + CommonMethods.getStrTime(result.getData().getCon().getAdd_time()));
                                head_theme_content.setText(result.getData().getCon().getContents());
                                head_theme_num.setText("参与  " + result.getData().getCon().getCanyu_num() + "   发帖  " + result.getData().getCon().getReply_num());
                            }

                            // Results are appended. A page-1 load has emptied mData above, so a
                            // refresh shows only page 1.
                            mData.addAll(result.getData().getReply());
                            mAdapter.notifyDataSetChanged();
                            // Only a successful load stops the indicators through onLoad, which
                            // also stores the refresh time.
                            onLoad();

                            // Fewer than 5 replies is taken as the last page: load-more turns off
                            // and the footer hides until the next onRefresh. Page 3 returning 4
                            // replies stops further pulls; a full page of 5 leaves it on, and a
                            // following empty page then turns it off.
                            if (result.getData().getReply().size() < 5) {
                                discussListView.setPullLoadEnable(false);
                                discussListView.mFooterView.setVisibility(View.GONE);
                            }


                        } else if (result != null) {
                            // Stops both indicators and undoes load-more's page increment; a
                            // refresh at page 1 stays at 1.
                            discussListView.stopRefresh();
                            discussListView.stopLoadMore();
                            if (page > 1) page--;
                            DialogHelper.Alert(MmDiscussListActivity.this, result.getMsg());
                        } else {
                            discussListView.stopRefresh();
                            discussListView.stopLoadMore();
                            if (page > 1) page--;
                            MessageHelper.showServerErr(MmDiscussListActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        LogUtils.d("请求失败数据：" + msg);
                        // Both indicators stop and load-more's page steps back, so the next try
                        // asks for it again.
                        discussListView.stopRefresh();
                        discussListView.stopLoadMore();
                        if (page > 1) page--;
                        MessageHelper.showServerErr(MmDiscussListActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume loads the list on first show and reloads it after returning
        // from the write, detail or login screens.
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The replies stay until page 1's reply replaces them.
        page = 1;
        // Re-enabled here because an earlier short page may have turned load-more off and hidden
        // the footer.
        discussListView.setPullLoadEnable(true);
        discussListView.mFooterView.setVisibility(View.VISIBLE);
        headView.setVisibility(View.VISIBLE);
        loadDataDetail(object_id, true);
    }

    @Override
    public void onLoadMore() {
        // The page moves forward before the request, and each failure branch of loadDataDetail
        // steps it back.
        page += 1;
        loadDataDetail(object_id, false);
    }

    private void onLoad() {
        // Both indicators stop because onLoad runs after either a refresh or a load-more.
        discussListView.stopRefresh();
        discussListView.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it as it would the
        // current time.
        String time = sdf.format(new java.sql.Date(System.currentTimeMillis()));
        discussListView.setRefreshTime(time);
        // Stores the time together with isHave true under THEMEDETAIL; setViews reads them on the
        // next visit to pick the label.
        SharePreferenceHelper.SetRefreshTime(MmDiscussListActivity.this, "time", time, "isHave", true, CommonVariables.THEMEDETAIL);
    }


    /**
     * Sends a like for one reply as JSON: type "3", object_id is this screen's theme id, and r_id
     * is the reply's id. The user and session ids come from the userInfo passed in, read from the
     * stored login at the tap.
     */
    private void DianZanListener(final TextView textview, final ImageView imageView, LoginResEntity.DataEntity userInfo, String r_id, String is_good, int position) {
        // Builds the request body; is_good comes from the caller, which passes "1".
        ClickZanEntity entity = new ClickZanEntity();
        entity.setType("3");
        entity.setObject_id(object_id);
        entity.setR_id(r_id);
        entity.setUser_id(userInfo.getUser_id());
        entity.setIsgood(is_good);
        entity.setSession_id(userInfo.getSession_id());


        //创建一个Gson
        Gson mGson = new Gson();
        RequestParams params = new RequestParams();
        StringEntity strEntity = null;
        try {
            strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));
            params.setBodyEntity(strEntity);
            // configTimeout takes milliseconds, so 60 * 1000 waits up to 60 seconds for the like
            // request.
            HttpUtils http = new HttpUtilsHelper(this, "正在查询...", true);
            http.configTimeout(60 * 1000);
            LogUtils.d(CommonMethods.CreateApi(CommonVariables.DIANZAN) + "-------");
            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.DIANZAN), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    LogUtils.d("请求结果:" + stringResponseInfo.result);
                    Gson gson = new Gson();
                    DianZanResult result = gson.fromJson(stringResponseInfo.result, DianZanResult.class);
                    if (result != null) {
                        // On success the row's count and icon are set from the response, agree
                        // above 0 showing the liked icon, and onRefresh then reloads page 1 with
                        // its header, which redraws the rows from server data and drops any pages
                        // beyond the first.
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            textview.setText(result.getData().getCount());
                            if (result.getData().getAgree() > 0) {
                                imageView.setImageResource(R.drawable.icon_discuss_praise);

                            } else {
                                imageView.setImageResource(R.drawable.icon_discuss_praise_no);
                            }
                            onRefresh();
                        } else {
                            // A like the server rejects shows its msg as a toast and leaves the
                            // row as it was.
                            ToastHelper.showToast(MmDiscussListActivity.this, result.getMsg());
                        }
                    } else {
                        MessageHelper.showServerErr(MmDiscussListActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure only logs the message and shows the generic server error;
                    // the row keeps its old count and icon.
                    LogUtils.d(s + "----错误信息");
                    MessageHelper.showServerErr(MmDiscussListActivity.this);
                }
            });
        } catch (Exception e) {
        }
    }
}
