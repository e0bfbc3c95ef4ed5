/*
 * Shows a paged list of movies now in cinemas, fetched as JSON from the server, with
 * pull-to-refresh and load-more on an XListView. onCreate injects the views, then setValues builds
 * the row adapter and wires the list, and setViews styles the title bar. onResume, onRefresh and
 * onLoadMore each build a movie_list URL from page, userId and source and hand it to loadData.
 * loadData parses the reply with Gson and either fills list or steps page back. The fields page,
 * list and path are shared by these callbacks, and path from the latest good reply is read by the
 * adapter when it binds rows.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.base.BaseActivity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.MmMovieDetailResEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：热播影片列表界面
 */
public class MmHotPlayActivity extends BaseActivity implements XListView.IXListViewListener {


    /**
     * Set in loadData from each good reply's count, followed by 部.
     */
    @ViewInject(R.id.hot_play_count)
    private TextView countTv;// 热播影片总条数

    @ViewInject(R.id.hot_play_title)
    private TitleView playTitle;

    @ViewInject(R.id.hot_play_listview)
    private XListView playListView;


    /**
     * Binds list to hot_play_list_item rows; every change to list is followed by
     * notifyDataSetChanged on it.
     */
    private CommonAdapter<MmMovieDetailResEntity.DataEntity.ConEntity> mAdapter;

    /**
     * Backing rows shared with the adapter; onItemClick reads it by list position minus the header
     * row.
     */
    private List<MmMovieDetailResEntity.DataEntity.ConEntity> list = new ArrayList<>();

    private String strUrl = "";// 接口

    /**
     * Pages are numbered from 1; onResume and onRefresh reset this to 1 and onLoadMore advances it
     * before building the next URL. A load more that fails or is refused steps it back.
     */
    private int page = 1;// 页码

    /**
     * Not part of the URL; only compared with the size of each reply to decide whether another
     * page may follow.
     */
    private int pageNum = 5;// 分页返回数据量

    /**
     * Stored from each good reply's count.
     */
    private String pageCount;// 总数

    /**
     * Set from each good reply and put in front of each item's image name when rows are bound.
     */
    private String path;// 图片路径

    /**
     * Read once in setValues and placed in every list URL.
     */
    private String userId;// 用户id　未登录默认为0

    /**
     * Taken from the launching Intent's "source" extra; it ends every list URL and is passed on to
     * the detail screen.
     */
    private String source = "";// 来源标识

    // 用户信息实体
    private LoginResEntity.DataEntity userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_hot_play);
        // Injection must come before setValues and setViews, which use playListView and playTitle.
        ViewUtils.inject(this);

        setValues();// 设置初始化值
        setViews();

    }

    @Override
    public void setValues() {
        super.setValues();

        source = getIntent().getStringExtra("source");

        //获取用户信息
        userInfo = SharePreferenceHelper.getUserInfo(this);
        if (userInfo != null) {
            userId = userInfo.getUser_id();
        } else {
            userId = "0";
        }

        // convert runs for each visible row and fills it from that row's ConEntity.
        mAdapter = new CommonAdapter<MmMovieDetailResEntity.DataEntity.ConEntity>(this, list, R.layout.hot_play_list_item) {
            @Override
            public void convert(ViewHolder helper, MmMovieDetailResEntity.DataEntity.ConEntity item) {

                // 片名
                helper.setText(R.id.hot_play_item_name, item.getTitle());
                // 主演
                helper.setText(R.id.hot_play_item_values, item.getActor());
                // Release date as returned by CommonMethods.getStrDay, two spaces, then the area
                // in brackets.
                helper.setText(R.id.hot_play_item_actor,
                        CommonMethods.getStrDay(item.getScreen_time()) + "  [" + item.getArea() + "]");
                // 类型
                helper.setText(R.id.hot_play_item_style, item.getType_name());

                // The score string is parsed and shown with one decimal, so 8 shows as 8.0 and
                // 7.46 as 7.5; a score that is not a number makes parseFloat throw.
                float fStart = Float.parseFloat(item.getScore());
                DecimalFormat fnum = new DecimalFormat("##0.0");
                helper.setText(R.id.hot_play_item_grade, fnum.format(fStart));// 评分

                // 右上角评分高于5显示的图片标识
                ImageView rightImage = helper.getView(R.id.hot_play_grade_biao);
                // 设置评分数
                RatingBar ratingBar = helper.getView(R.id.hot_play_item_rating);
                // Halved for the rating bar, so a score of 8.6 sets 4.3.
                ratingBar.setRating(Float.parseFloat(item.getScore()) / 2);// 评分
                // Strictly above 5 picks hot_play_right2; a score of exactly 5.0 gets
                // hot_play_right1.
                if (Double.parseDouble(item.getScore()) > 5) {
                    rightImage.setImageResource(R.drawable.hot_play_right2);
                } else {
                    rightImage.setImageResource(R.drawable.hot_play_right1);
                }

                // 设置图片
                BitmapUtils bitmapUtils = new BitmapUtils(MmHotPlayActivity.this);
                BitmapDisplayConfig config = new BitmapDisplayConfig();
                config.setLoadingDrawable(MmHotPlayActivity.this.getResources().getDrawable(R.drawable.a));
                config.setLoadFailedDrawable(MmHotPlayActivity.this.getResources().getDrawable(R.drawable.a));
                // Image URL is the reply's path followed by the item's image name.
                bitmapUtils.display(helper.getView(R.id.hot_play_item_img),
                        path + item.getImage(), config);
            }
        };
        playListView.setAdapter(mAdapter);
        playListView.setPullLoadEnable(true);
        // Pull-down and pull-up on the list call onRefresh and onLoadMore here.
        playListView.setXListViewListener(this);

        // With no refresh time saved under HOTPLAYTIME the header shows now; otherwise it shows
        // the saved "time", or 刚刚 if that key is absent. onLoad writes both keys.
        if (!SharePreferenceHelper.GetTimeBoolean(this, CommonVariables.HOTPLAYTIME, "isHave", false)) {
            // 设置下拉刷新时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            playListView.setRefreshTime("" + format.format(new Date(System.currentTimeMillis())));
        } else {
            playListView.setRefreshTime(SharePreferenceHelper.GetTime(this,
                    CommonVariables.HOTPLAYTIME, "time", "刚刚"));
        }

    }

    /**
     * 每次显示时重新加载列表
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Cleared and back to page 1 so the response replaces, rather than extends, the rows shown.
        list.clear();
        // Redraws the emptied list before the request returns.
        mAdapter.notifyDataSetChanged();
        page = 1;
        // Undoes the disabling and hiding that loadData applies after a short page.
        playListView.setPullLoadEnable(true);
        playListView.mFooterView.setVisibility(View.VISIBLE);
        // With a signed-out user the path ends in /product/movie_list/1/0/ followed by source.
        strUrl = CommonVariables.RELEASE_HOST
                + "/product/movie_list/" + page + "/" +
                userId + "/" + source;
        // The reply lands on page 1, so loadData clears list again before adding.
        loadData(strUrl);

    }

    @Override
    public void setViews() {
        super.setViews();

        // Title text, its colour and the bar background.
        playTitle.titleTV.setText("热映影片");
        playTitle.titleTV.setTextColor(getResources().getColor(
                R.color.white));
        playTitle.titleRL.setBackgroundColor(getResources().getColor(
                R.color.main_pingfen_bg));

    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {

        // Start again from the first page; the rows stay until its reply replaces them.
        page = 1;
        // Same re-enable as in onResume, since a short page may have turned load-more off.
        playListView.setPullLoadEnable(true);
        playListView.mFooterView.setVisibility(View.VISIBLE);
        strUrl = CommonVariables.RELEASE_HOST
                + "/product/movie_list/" + page + "/" +
                userId + "/" + source;
        loadData(strUrl);
    }

    /**
     * 上拉加载监听
     */
    @Override
    public void onLoadMore() {

        // Advanced before the URL is built; if the request fails or is refused, loadData takes it
        // back to the page already shown.
        page++;
        strUrl = CommonVariables.RELEASE_HOST
                + "/product/movie_list/" + page + "/" +
                userId + "/" + source;
        loadData(strUrl);
    }

    /**
     * 停止刷新/加载，并记录刷新时间
     */
    private void onLoad() {
        // Runs only after a good reply, ending both indicators and recording now on the header and
        // in preferences under HOTPLAYTIME, which setValues reads on the next create.
        playListView.stopRefresh();
        playListView.stopLoadMore();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(System.currentTimeMillis()));
        playListView.setRefreshTime(time);

        SharePreferenceHelper.SetRefreshTime(this, "time", time,
                "isHave", true,
                CommonVariables.HOTPLAYTIME);

    }

    /**
     * 进入热映影片详情
     */
    @OnItemClick(R.id.hot_play_listview)
    private void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {

        // 列表含下拉头，位置需减1
        Intent intent = new Intent(MmHotPlayActivity.this, HotPlayDetailActivity.class);
        // Title, id and collection flag of the tapped movie, with this screen's source, go to
        // HotPlayDetailActivity.
        intent.putExtra("name", list.get(position - 1).getTitle());
        intent.putExtra("newsId", list.get(position - 1).getId());
        intent.putExtra("is_collection", list.get(position - 1).getIs_collection());
        intent.putExtra("source", source);
        startActivity(intent);
    }

    /**
     * 热映影片列表数据
     */
    private void loadData(String url) {

        // GETs one page; on a good reply rows are added and the count updated, otherwise
        // indicators stop, page is stepped back and an error is shown.
        LogUtils.d("url=" + url);

        //设置请求参数
        HttpUtils http = new HttpUtilsHelper(this);
        // Cache expiry 0 keeps a repeated URL, such as page 1 on refresh, from being served from
        // cache.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET,
                url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        LogUtils.d("请求结果:" + responseInfo.result);
                        Gson gson = new Gson();

                        // Gson returns null for an empty body, which goes to the server-error
                        // branch below.
                        MmMovieDetailResEntity resEntity = gson.fromJson(
                                responseInfo.result,
                                MmMovieDetailResEntity.class);

                        if (resEntity != null) {
                            // Any error code other than SUCCESCODE shows the server's msg instead
                            // of rows.
                            if (resEntity.getError().equals(
                                    CommonVariables.SUCCESCODE)) {
                                MmMovieDetailResEntity.DataEntity movieDetailEntity = resEntity.getData();
                                pageCount = movieDetailEntity.getCount();
                                path = movieDetailEntity.getPath();

                                // Fewer rows than pageNum, such as 3 of 5, ends paging: load-more
                                // is turned off and the footer hidden. A full page of exactly 5
                                // leaves it on, so the next pull may return none.
                                if (movieDetailEntity.getCon().size() < pageNum) {
                                    playListView.setPullLoadEnable(false);
                                    playListView.mFooterView.setVisibility(View.GONE);
                                }

                                // Appended; page 1 replaces the rows, so a refresh starts over
                                // and a failed one keeps them.
                                if (page == 1) list.clear();
                                list.addAll(movieDetailEntity.getCon());
                                mAdapter.notifyDataSetChanged();

                                // The refresh time only moves when data actually arrived.
                                onLoad();

                                // For a count of 12 this shows 12部.
                                countTv.setText(resEntity.getData().getCount() + "部");
                            } else {
                                // Stops indicators without recording a refresh time.
                                playListView.stopRefresh();
                                playListView.stopLoadMore();
                                // Takes back onLoadMore's increment so the next pull asks for the
                                // same page again; page 1 stays 1.
                                if (page > 1) page--;
                                ToastHelper.showToast(MmHotPlayActivity.this, resEntity.getMsg());
                            }
                        } else {
                            playListView.stopRefresh();
                            playListView.stopLoadMore();
                            if (page > 1) page--;
                            MessageHelper.showServerErr(MmHotPlayActivity.this);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {

                        // A network failure is handled like a refused reply: indicators stop, page
                        // steps back and a server error is shown.
                        playListView.stopRefresh();
                        playListView.stopLoadMore();
                        if (page > 1) page--;
                        MessageHelper.showServerErr(MmHotPlayActivity.this);
                    }
                });
    }

}
