/*
 * Fetches a list of recommended apps from the server and shows each in a ListView row with an
 * icon, name, type and download button. onCreate sets up image loading, the title bar and a
 * CommonAdapter bound to mData, then calls loadData. When a response's error field equals the
 * success code, its items are appended to mData and the adapter is refreshed; other parsed
 * responses show the server's message as a toast. Tapping a row's download image hands that app's
 * URL to the system as a VIEW intent.
 */
package com.galvevo.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.base.BaseActivity;
import com.galvevo.bean.AppRecommendResult;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * App推荐
 */
public class AppRecommendActivity extends BaseActivity {

	@ViewInject(R.id.app_listview)
	ListView AppListView;
	@ViewInject(R.id.app_recommend)
	TitleView AppTitle;
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig config;
	/**
	 * This list is shared with mAdapter by reference, so it must be changed in place and followed
	 * by notifyDataSetChanged for the rows to update.
	 */
	List<AppRecommendResult.DataEntity> mData;
	CommonAdapter<AppRecommendResult.DataEntity> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		ViewUtils.inject(this);
		setNeedBackGesture(true);
		// 初始化BitmapUtils
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
		// The same drawable is shown both while an icon loads and when it fails.
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.a));
		AppTitle.titleTV.setText("推荐应用");
		AppTitle.backView.setOnClickListener(backListener);
		mData = new ArrayList<AppRecommendResult.DataEntity>();
		mAdapter = new CommonAdapter<AppRecommendResult.DataEntity>(this,
				mData, R.layout.app_recommend_item) {
			@Override
			public void convert(ViewHolder helper, AppRecommendResult.DataEntity item) {
				helper.setText(R.id.app_name, item.getName());
				helper.setText(R.id.app_value, item.getType());
				ImageView itemImg = helper.getView(R.id.app_item_image);
				bitmapUtils.display(itemImg, item.getImage(), config);
				ImageView downLoadImg = helper.getView(R.id.app_load);
				downLoadImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoadApp(item.getUrl());
					}
				});
			}
		};
		AppListView.setAdapter(mAdapter);
		loadData();
	}

	/**
	 * 请求服务端获取AppList
	 */
	private void loadData() {
		// 请求Url
		HttpUtils http = new HttpUtilsHelper(this);
		// The GET URL is built from the TUIJIANAPP key by CommonMethods.CreateApi, and the
		// callback runs once the response arrives.
		http.send(HttpRequest.HttpMethod.GET, CommonMethods
				.CreateApi(CommonVariables.TUIJIANAPP),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("请求结果：" + responseInfo.result);
						// Gson maps the JSON body onto AppRecommendResult and returns null for an
						// empty body.
						Gson gson = new Gson();
						AppRecommendResult result = gson.fromJson(
								responseInfo.result, AppRecommendResult.class);
						// Only a non-null result whose error code equals SUCCESCODE updates the
						// list.
						if (result != null
								&& result.getError().equals(
										CommonVariables.SUCCESCODE)) {
							// This appends, so running loadData a second time would list every app
							// twice.
							mData.addAll(result.getData());
							mAdapter.notifyDataSetChanged();
						} else if (result != null) {
							ToastHelper.showToast(AppRecommendActivity.this,
									result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	private final String path = "/sdcard/";

	private void downLoadApp(String appUrl) {
		// ACTION_VIEW lets the system pick an app able to open the URL, usually a browser for http
		// links.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(appUrl));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DialogHelper.Alert(this, "解析程序包失败");
		}
	}

	/**
	 * Wired to the title bar's back view in onCreate, it closes the screen.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
