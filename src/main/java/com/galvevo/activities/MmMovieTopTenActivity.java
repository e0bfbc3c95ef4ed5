/*
 * Shows a ten-row ranking list of one of two kinds, loaded from the TOPTEN API with type "1" or
 * "2" appended. onResume checks JinPaiBtn and loads type 1 each time the screen shows, and each
 * button's click handler sets the pair and loads its own type. Each good reply replaces mData, and
 * the adapter gives every row a numbered badge from the gold or black image set according to which
 * button is checked when the row is bound. Tapping a row opens HotPlayDetailActivity.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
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
import com.galvevo.bean.TopTenResult;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;

import java.util.ArrayList;
import java.util.List;

public class MmMovieTopTenActivity extends Activity {


    @ViewInject(R.id.movie_top_title)
    TitleView topTitle;

    /**
     * Checked when type "1" is loaded; convert reads it to choose the badge set.
     */
    @ViewInject(R.id.movie_top_jinpai)
    RadioButton JinPaiBtn;

    @ViewInject(R.id.movie_top_heipai)
    RadioButton HeiPaiBtn;

    @ViewInject(R.id.movie_top_lisview)
    ListView topList;

    CommonAdapter<TopTenResult.DataEntity> mAdapter;


    LoginResEntity.DataEntity userinfo;

    /**
     * Backs the list; a row's position is its index here.
     */
    List<TopTenResult.DataEntity> mData;

    // 金牌显示图片
    private int[] leftJingImg = {R.drawable.jin_top_1, R.drawable.jin_top_2, R.drawable.jin_top_3, R.drawable.jin_top_4,
            R.drawable.jin_top_5, R.drawable.jin_top_6, R.drawable.jin_top_7, R.drawable.jin_top_8, R.drawable.jin_top_9,
            R.drawable.jin_top_10};

    // 黑牌显示图片
    private int[] leftHeiImg = {R.drawable.hei_top_1, R.drawable.hei_top_2, R.drawable.hei_top_3, R.drawable.hei_top_4,
            R.drawable.hei_top_5, R.drawable.hei_top_6, R.drawable.hei_top_7, R.drawable.hei_top_8, R.drawable.hei_top_9,
            R.drawable.hei_top_10};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_movie_top_ten);

        ViewUtils.inject(this);

        // Title text, its colour and the bar background.
        topTitle.titleTV.setText("影片排名 TOP10");
        topTitle.titleTV.setTextColor(getResources().getColor(
                R.color.white));
        topTitle.titleRL.setBackgroundColor(getResources().getColor(
                R.color.main_pingfen_bg));

        mData = new ArrayList<>();
        // convert runs for each visible row and fills its name, actor and date from that row's
        // entry.
        mAdapter = new CommonAdapter<TopTenResult.DataEntity>(MmMovieTopTenActivity.this, mData, R.layout.top_ten_listview_item) {
            @Override
            public void convert(ViewHolder helper, TopTenResult.DataEntity item) {

                helper.setText(R.id.top_ten_item_name, item.getTitle());
                helper.setText(R.id.top_ten_item_value, item.getActor());
                // Release date as returned by CommonMethods.getStrDay followed directly by the
                // area in brackets, with no spaces.
                helper.setText(R.id.top_ten_item_date,
                        CommonMethods.getStrDay(item.getScreen_time()) + "[" + item.getArea() + "]");
                // Badges come from the ten-entry arrays by row position, 0 to 9, so the first row
                // gets jin_top_1 or hei_top_1. The buttons change before the request and rows are
                // rebound on notifyDataSetChanged, so badges follow the selected kind.
                if (JinPaiBtn.isChecked()) {
                    // 左角标图标
                    helper.setImageByResource(R.id.top_ten_img, leftJingImg[helper.getPosition()]);
                } else {
                    helper.setImageByResource(R.id.top_ten_img, leftHeiImg[helper.getPosition()]);
                }
            }
        };
        topList.setAdapter(mAdapter);
        topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MmMovieTopTenActivity.this, HotPlayDetailActivity.class);
                // Id and title of the tapped movie with a fixed source of "0".
                intent.putExtra("newsId", mData.get(position).getId());
                intent.putExtra("name", mData.get(position).getTitle());
                intent.putExtra("source", "0");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置 TOP10  默认选中金牌
        JinPaiBtn.setChecked(true);
        HeiPaiBtn.setChecked(false);
        loadTopTenData("1");
    }


    private void loadTopTenData(String type) {

        // Reloaded from saved preferences at the start of each request.
        userinfo = SharePreferenceHelper.getUserInfo(this);

        // A timeout of 60 seconds and cache expiry 0 make each switch of type go to the network.
        HttpUtils http = new HttpUtilsHelper(this, "正在查询...", true);
        //设置请求的超时时间
        http.configTimeout(60000);
        //设置请求的缓存时间
        http.configCurrentHttpCacheExpiry(0);

        // The type string is appended directly to the API address.
        String URL = CommonMethods.CreateApi(CommonVariables.TOPTEN) + type;
        http.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                LogUtils.d(stringResponseInfo.result + "请求结果");
                Gson gson = new Gson();
                TopTenResult result = gson.fromJson(stringResponseInfo.result, TopTenResult.class);

                // Only a non-null reply with SUCCESCODE replaces the rows; an empty list blanks
                // them and shows a toast.
                if (result != null && result.getError().equals(CommonVariables.SUCCESCODE)) {
                    mData.clear();
                    mData.addAll(result.getData());
                    mAdapter.notifyDataSetChanged();
                    if (result.getData().size() <= 0) {
                        ToastHelper.showToast(MmMovieTopTenActivity.this, "没有查询到数据");
                    }
                } else if (result != null) {
                    // Refused replies show the server's msg in a dialog and keep the rows; a null
                    // reply shows nothing.
                    DialogHelper.Alert(MmMovieTopTenActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the rows stay as they were and a toast asks the user to check
                // the connection.
                LogUtils.d("错误信息:" + s);
                ToastHelper.showToast(MmMovieTopTenActivity.this, "请检查网络连接是否正常");
            }
        });
    }

    @OnClick(R.id.movie_top_jinpai)
    public void jinPaiListener(View v) {
        // Buttons are set by hand before loading, so rows bound from the reply use the gold
        // badges.
        JinPaiBtn.setChecked(true);
        HeiPaiBtn.setChecked(false);

        loadTopTenData("1");
    }

    @OnClick(R.id.movie_top_heipai)
    public void heiPaiListener(View v) {
        // Selects the black badge set before type 2 is requested.
        JinPaiBtn.setChecked(false);
        HeiPaiBtn.setChecked(true);
        loadTopTenData("2");
    }

}
