/*
 * Shows a grid of ranked movies of one of two kinds, loaded from the MOVIERANK API with type "1"
 * or "2" appended. onResume selects jinPaiBtn and loads type 1 each time the screen shows, and
 * each radio button's click handler sets the pair and loads its own type. A good reply is kept in
 * result and replaces mData, and the adapter builds every cell's image URL from result's path.
 * Tapping a cell opens HotPlayDetailActivity, and the title bar's right view opens
 * MmMovieTopTenActivity.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.MovieRankResult;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 影片排名备选
 */
public class MmMovieRankActivity extends Activity {


    @ViewInject(R.id.movie_rank_title)
    TitleView movieTitle;

    /**
     * Checked when type "2" is loaded.
     */
    @ViewInject(R.id.movie_rank_mine)
    RadioButton heiPaiBtn;

    /**
     * Checked when type "1" is loaded, including on every resume.
     */
    @ViewInject(R.id.movie_rank_bangdan)
    RadioButton jinPaiBtn;

    @ViewInject(R.id.movie_rank_GV)
    GridView movieListView;

    CommonAdapter<MovieRankResult.DataEntity> mAdapter;

    /**
     * Backs the grid; a cell's position is its index here, as the grid has no header.
     */
    private List<MovieRankResult.DataEntity> mData;

    /**
     * Last good reply; convert reads its path for every cell, so it is replaced only by a reply
     * that passed the success check.
     */
    MovieRankResult result;

    /**
     * Reloaded from saved preferences at the start of each request.
     */
    LoginResEntity.DataEntity userinfo;

    BitmapUtils bitmapUtils;
    BitmapDisplayConfig bitmapConfig;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_movie_rank);

        ViewUtils.inject(this);

        // Only a failure drawable is set, so a cell shows no placeholder while its image loads.
        bitmapConfig = new BitmapDisplayConfig();
        bitmapConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
        // The second argument is the directory given to BitmapUtils as its disk cache location.
        bitmapUtils = new BitmapUtils(this, "sdcard/galvevo/images");
        // 标题
        movieTitle.titleTV.setText("影片排名备选");
        movieTitle.titleTV.setTextColor(getResources().getColor(
                R.color.white));
        movieTitle.titleRL.setBackgroundColor(getResources().getColor(
                R.color.main_pingfen_bg));

        // 右侧按钮
        TextView tvRight = new TextView(MmMovieRankActivity.this);
        tvRight.setText("Top 10");
        tvRight.setTextColor(getResources().getColor(
                R.color.white));
        movieTitle.rightView.addView(tvRight);
        movieTitle.rightView.setOnClickListener(rightListener);

        mData = new ArrayList<>();
        mAdapter = new CommonAdapter<MovieRankResult.DataEntity>(MmMovieRankActivity.this, mData, R.layout.movie_rank_list_item) {
            @Override
            public void convert(ViewHolder helper, MovieRankResult.DataEntity item) {

                // 评分
                float fStart = Float.parseFloat(item.getScore());
                DecimalFormat fnum = new DecimalFormat("##0.0");
                helper.setText(R.id.movie_rank_item_grade, "评分  " + fnum.format(fStart));
                // 设置图片
                bitmapUtils.display(helper.getView(R.id.movie_rank_item_img),
                        result.getPath() + item.getImage(),
                        bitmapConfig);
            }
        };
        movieListView.setAdapter(mAdapter);
        movieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(MmMovieRankActivity.this, HotPlayDetailActivity.class);
                // Id and title of the tapped movie with a fixed source of "0".
                intent.putExtra("newsId", mData.get(position).getId());
                intent.putExtra("name", mData.get(position).getTitle());
                intent.putExtra("source", "0");
                startActivity(intent);

            }
        });

    }

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(MmMovieRankActivity.this, MmMovieTopTenActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // 设置金牌(默认)
        jinPaiBtn.setChecked(true);
        heiPaiBtn.setChecked(false);
        loadRankData("1");
    }

    private void loadRankData(String type) {
        userinfo = SharePreferenceHelper.getUserInfo(this);

        // A timeout of 60 seconds and cache expiry 0 make each switch of type go to the network.
        HttpUtils http = new HttpUtilsHelper(this, "正在查询...", true);

        //设置请求的超时时间
        http.configTimeout(60000);
        //设置请求的缓存时间
        http.configCurrentHttpCacheExpiry(0);

        // The type string is appended directly to the API address, so type "2" ends the URL with
        // 2.
        String URL = CommonMethods.CreateApi(CommonVariables.MOVIERANK) + type;
        http.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                LogUtils.d(stringResponseInfo.result + "请求结果");
                Gson gson = new Gson();
                MovieRankResult reply = gson.fromJson(stringResponseInfo.result, MovieRankResult.class);
                // A null reply or any other error code leaves the grid as it was.
                if (reply != null && reply.getError().equals(CommonVariables.SUCCESCODE)) {

                    // Kept only from a good reply, since the grid's cells take their image path
                    // from it. Cleared so switching type replaces the grid instead of appending.
                    result = reply;
                    mData.clear();
                    mData.addAll(result.getData());
                    mAdapter.notifyDataSetChanged();
                    // An empty list still replaces the grid, leaving it blank, and a toast reports
                    // no data.
                    if (result.getData().size() <= 0) {
                        ToastHelper.showToast(MmMovieRankActivity.this, "没有查询到数据");
                    }

                } else if (reply != null) {
                    // Refused replies show the server's msg in a dialog; a null reply shows
                    // nothing.
                    DialogHelper.Alert(MmMovieRankActivity.this, reply.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the grid keeps its earlier rows and a toast asks the user to
                // check the connection.
                LogUtils.d("错误信息:" + s);
                ToastHelper.showToast(MmMovieRankActivity.this, "请检查网络连接是否正常");
            }
        });
    }


    @OnClick(R.id.movie_rank_bangdan)
    public void rankJinPaiListener(View v) {
        // Buttons are set by hand before loading, then type 1 is requested.
        jinPaiBtn.setChecked(true);
        heiPaiBtn.setChecked(false);

        loadRankData("1");
    }

    @OnClick(R.id.movie_rank_mine)
    public void rankHeiPaiListener(View v) {
        // Selects the other button and requests type 2.
        jinPaiBtn.setChecked(false);
        heiPaiBtn.setChecked(true);
        loadRankData("2");
    }

}
