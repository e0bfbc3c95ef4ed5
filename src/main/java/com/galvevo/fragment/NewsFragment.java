/*
 * Shows a paged news list under a header with today's date and an auto-scrolling banner carousel
 * with dot indicators. Resume and pull-to-refresh reset to page 1 and fetch the list, and only
 * those refresh-type fetches then request the banner, which rebuilds the carousel pages, titles
 * and dots. Load-more raises the page number before its request, and every failed list reply rolls
 * it back. The latest reply's image path, the page counter and the bitmap loader made in
 * requestData are shared by the row adapter, the click handler and the carousel. The time of each
 * successful load is saved in preferences and shown as the refresh time when the view is next
 * created.
 */
package com.galvevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.galvevo.R;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.adapter.NewsViewPagerAdapter;
import com.galvevo.bean.BannerData;
import com.galvevo.bean.GradeBannerResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.NewResultCon;
import com.galvevo.bean.NewsResult;
import com.galvevo.bean.ShareEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.AutoScrollViewPager;
import com.galvevo.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives onRefresh and onLoadMore from the pull-to-refresh list, which it registers itself as
 * listener for in initView.
 */
public class NewsFragment extends Fragment implements XListView.IXListViewListener{
	
	private XListView headListView;
	private List<NewResultCon> list;
	/**
	 * imageSource, dots and titles are rebuilt together in prepareData, one entry per banner, so
	 * the page listener can index all three with the same pager item.
	 */
	ArrayList<ImageView> imageSource = null;
	ArrayList<View> dots = null;
	List<String> titles;
	TextView title = null;
	private View view;
	/**
	 * currPage and oldPage track the selected banner so only the dot that lost focus is reset;
	 * prepareData sets both back to 0 to match the first dot being focused.
	 */
	private int currPage = 0;
	private int oldPage = 0;
	CommonAdapter<NewResultCon> mAdapter;
	private BitmapUtils mBitmapUtils;
	/**
	 * A reply with fewer than 5 items counts as the last page: for example 3 items disables
	 * pull-load and hides the footer.
	 */
	private int pageCount = 5;
	/**
	 * One-based page counter sent in the list URL.
	 */
	private int page = 1;
	private RelativeLayout notify_view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.head_fragment, container, false);
		// Binds the @OnItemClick handler below to head_listview, so it must run on the inflated
		// view before anything else uses it.
		ViewUtils.inject(this, view);
		initView(view);
		return view;
	}

	public void initView(View view) {
		
		//头条新闻listview上面的view
		headListView = (XListView) view.findViewById(R.id.head_listview);
		headListView.setPullLoadEnable(true);
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_list_head, null);
		TextView todayTV = (TextView)headView.findViewById(R.id.todayTV);
		todayTV.setText(CommonMethods.getTodayForNews());
		headListView.addHeaderView(headView);
		
		dianLL = (LinearLayout)headView.findViewById(R.id.dian_LL);
		
		list = new ArrayList<NewResultCon>();
		// Row images use the latest reply's image path minus its final character, then the item's
		// image: a path "p/" with image "/a.jpg" becomes "p/a.jpg".
		mAdapter = new CommonAdapter<NewResultCon>(getActivity(), list, R.layout.head_listview_item) {
			@Override
			public void convert(ViewHolder helper, NewResultCon item) {
				ImageView imageJian = helper.getView(R.id.news_fragment_jian);
				helper.setText(R.id.head_listview_item_title, item.getTitle());
				helper.setText(R.id.head_listview_item_values, item.getContents());
				ImageView image = helper.getView(R.id.head_listview_image);
				BitmapDisplayConfig con = new BitmapDisplayConfig();
				con.setLoadFailedDrawable(NewsFragment.this.getResources().getDrawable(R.drawable.a));
				mBitmapUtils.display(image, dataImagePath.substring(0, dataImagePath.length() - 1) + item.getImage()+"", con);
				// A hot item shows the hot badge even if it is also recommended; every branch sets
				// the visibility, so a view never keeps a badge from an earlier bind.
				if(item.getIs_hot().equals("1")){
					imageJian.setVisibility(View.VISIBLE);
					imageJian.setImageResource(R.drawable.news_head_re);
				}
				else//if is_recommond
					if(item.getIs_recommend().equals("1")){
						imageJian.setVisibility(View.VISIBLE);
						imageJian.setImageResource(R.drawable.news_head_jian);
					}else{
						imageJian.setVisibility(View.GONE);
					}
			}
		};
		
		headListView.setPullLoadEnable(true);
		headListView.setAdapter(mAdapter);
		headListView.setXListViewListener(this);
		
		title = (TextView)view.findViewById(R.id.title);
		imageSource = new ArrayList<ImageView>();
	
		viewPager_news = (AutoScrollViewPager)view.findViewById(R.id.vp);
		// Before any refresh time has been saved, the current time is shown; after that, the
		// stored time is read, with a fallback label if the key is absent.
		if(!SharePreferenceHelper.GetTimeBoolean(getActivity(), CommonVariables.HEADNEWS, "isHave", false)){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = format.format(new Date(System.currentTimeMillis()));
			headListView.setRefreshTime("" + time);
		}else{
			headListView.setRefreshTime(SharePreferenceHelper.GetTime(getActivity(), CommonVariables.HEADNEWS, "time", "刚刚"));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears paging and rows and stops the carousel before a full reload that also refetches
		// the banner and shows a progress dialog.
		page = 1;
		headListView.setPullLoadEnable(true);
		headListView.mFooterView.setVisibility(View.VISIBLE);
		list.clear();
		mAdapter.notifyDataSetChanged();
		viewPager_news.stopAutoScroll();
		requestData(true, true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Scrolling stops while the fragment is hidden; onResume starts it again after reloading.
		viewPager_news.stopAutoScroll();
	}
	
	@OnItemClick(R.id.head_listview)
	private void onItemClick(AdapterView<?> parent,View itemView,int position,long id){
		// The click handler treats positions 0 and 1 as header rows, so position 2 maps to list
		// index 0.
		if(position != 0 && position != 1){
			NewResultCon newResultCon = list.get(position - 2);
	 	   	Intent intent = new Intent(getActivity(), MmDetailsActivity.class);
	 	   	intent.putExtra("newsId", newResultCon.getId());
	 	   	// The collection flag is passed as a string, not as its original type.
	 	   	intent.putExtra("isCollection", "" + newResultCon.getIs_collection());
	 	   	intent.putExtra("imagePath", "");
	 	   	ShareEntity entity = new ShareEntity();
	 	   	entity.setTitle(newResultCon.getTitle());
	 	   	entity.setContent(newResultCon.getContents());
	 	   	entity.setURL(dataImagePath.substring(0, dataImagePath.length() - 1) + newResultCon.getImage());
	 	   	intent.putExtra("news", entity);
	 	   	startActivity(intent);
		}
	}
	
	private void requestData(final boolean isRefresh, boolean isShowPro){
		// A new bitmap loader caching under that folder is made on every request; the row adapter
		// and prepareData both use it, so a request must come before rows or banners are drawn.
		mBitmapUtils = new BitmapUtils(getActivity(), "sdcard/galvevo/images");
		HttpUtils mHttpUtils;
		if(isShowPro == false){
			mHttpUtils = new HttpUtilsHelper(getActivity(), "正在登录...", false);
		}else{
			mHttpUtils = new HttpUtilsHelper(getActivity(), "正在登录...", true);
		}
		
			
		// Cache expiry 0 makes every GET reach the server; the timeout is 60000 ms.
		mHttpUtils.configCurrentHttpCacheExpiry(0);  
		mHttpUtils.configTimeout(60000);
		LogUtils.d(CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + page);
		String url;
		userInfo = SharePreferenceHelper.getUserInfo(getActivity());
		// URL segments are page, the constant 1, then the user id, or 0 when not logged in: page 2
		// while logged out ends in "/2/1/0".
		if(CommonMethods.ifLogin(getActivity())){
			url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + "/" + page + "/" + 1 + "/" + userInfo.getUser_id();
		}else{
			url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + "/" + page + "/" + 1 + "/" + 0;
		}
		LogUtils.d(url + " ------");
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo)
			{
				// Replies that arrive after the fragment has left its activity are dropped, since
				// later steps need getActivity().
				if(getActivity() == null) return;
				LogUtils.d(stringResponseInfo.result + "请求结果");
				Gson gson = new Gson();
				NewsResult cr = gson.fromJson(stringResponseInfo.result,NewsResult.class);
				if(cr != null && cr.getError().equals(CommonVariables.SUCCESCODE)){
					//有数据
					LogUtils.d(cr.getData().getCon().size() + " ------");
					 if(cr.getData().getCon().size() < pageCount){
						headListView.setPullLoadEnable(false);
						headListView.mFooterView.setVisibility(View.GONE);
					 }
					// Only a page-1 reply replaces the rows; other pages append.
					if(page == 1) list.clear();
					list.addAll(cr.getData().getCon());
					// The image path is updated before notifying the adapter, so rows bind with
					// the new prefix.
					dataImagePath = cr.getData().getImagepath();
					mAdapter.notifyDataSetChanged();
					// The banner is reloaded only for resume and pull-to-refresh, never for
					// load-more.
					if(isRefresh){
						loadLooperData();
					}
					onLoad();
				}else{
					headListView.stopRefresh();
					headListView.stopLoadMore();
					// Rolling back lets the next load-more retry the same page: if page 3 fails,
					// page becomes 2 and the next load-more asks for 3 again; page 1 is never
					// lowered.
					if(page > 1) page--;
					if(cr != null) DialogHelper.Alert(getActivity(), cr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				if(getActivity() == null) return;
				headListView.stopRefresh();
				headListView.stopLoadMore();
				if(page > 1) page--;
				ToastHelper.showToast(getActivity(), "请检查网络连接是否正常");
			}
		});
	}
	
	//轮播图片
	private void loadLooperData() {
		// The banner request runs without a progress dialog.
		HttpUtils mHttpUtils = new HttpUtilsHelper(getActivity(), "正在登录...", false);
		mHttpUtils.configCurrentHttpCacheExpiry(0);  
		mHttpUtils.configTimeout(60000);
		LogUtils.d(CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + 1);
		String URL;
		if(CommonMethods.ifLogin(getActivity())){
			// Unlike the list URL, "1/" and the user id (or 0) are appended directly to the API
			// base without a separating slash.
			URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + "1/" + userInfo.getUser_id();
		}else{
			URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + "1/" + 0;
		}
		mHttpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo)
			{
				if(getActivity() == null) return;
				LogUtils.d(stringResponseInfo.result + "请求结果");
				Gson gson = new Gson();
				GradeBannerResult cr = gson.fromJson(stringResponseInfo.result,GradeBannerResult.class);
				// On an error reply only an alert is shown, and the previous carousel stays in
				// place.
				if(cr != null && cr.getError().equals(CommonVariables.SUCCESCODE)){
					//有数据
					prepareData(cr);
				}else if(cr != null){
					DialogHelper.Alert(getActivity(), cr.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				if(getActivity() == null) return;
				ToastHelper.showToast(getActivity(), "请检查网络连接是否正常");
			}
		});
	}
	AutoScrollViewPager viewPager_news;
	NewsViewPagerAdapter adapter;
	LinearLayout dianLL;
	
	private LoginResEntity.DataEntity userInfo;
	private ArrayList<BannerData> urLList;
	/**
	 * Builds, by banner index, the pager data (urLList), titles, image views and dots, then
	 * installs a new pager adapter and restarts auto-scroll.
	 */
	public void prepareData(GradeBannerResult result) {
		int picLen = result.getData().size();
		urLList = new ArrayList<BannerData>();
		List<String> picUrlList = new ArrayList<String>();
		for(int i = 0; i < picLen;i++){
			GradeBannerResult.DataEntity data = result.getData().get(i);
			picUrlList.add(data.getImage());
			// Each banner's detail URL is the BANNERDETAIL API followed by its id, and its image
			// URL is passed through CreateApi.
			BannerData bannerData = new BannerData(data.getId(),CommonMethods.CreateApi(CommonVariables.BANNERDETAIL) + data.getId(),data.getIs_collection(),
					CommonMethods.CreateApi(data.getImage()),data.getTitle(),data.getContents());
			urLList.add(bannerData);
		}
		
		//轮播的标题赋值
		titles = new ArrayList<String>();
		titles.clear();
		for(int i = 0; i < picLen;i++){
			titles.add(result.getData().get(i).getTitle());
		}
		// The first title is set here because the page listener only updates the title when the
		// selected item changes.
		if(titles != null && titles.size()>0){
			title.setText(titles.get(0));
		}
		
		//轮播的图片赋值
		imageSource = new ArrayList<ImageView>();
		imageSource.clear();
		for(int i = 0; i < picUrlList.size(); i++) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapDisplayConfig con = new BitmapDisplayConfig();
			con.setLoadingDrawable(getResources().getDrawable(R.drawable.a));
			con.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
			mBitmapUtils.display(image, CommonMethods.CreateApi(picUrlList.get(i)), con);
			imageSource.add(image);
		}
		
		//面板上的小圆点的显示
		dots = new ArrayList<View>();
		dots.clear();
		dianLL.removeAllViews();
		currPage = 0;
		oldPage = 0;
		
		for(int i = 0; i < picUrlList.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			// Dots are 10 by 10 pixels with a 10-pixel left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(10, 0, 0, 0);
			dot.setLayoutParams(params);
			if(i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
			    dot.setBackgroundResource(R.drawable.dot_normal);
			}		
			dianLL.addView(dot);
			dots.add(dot);
		}	
		
		viewPager_news.setAdapter(new NewsViewPagerAdapter(imageSource,urLList, getActivity(),"头条"));		
		MyPageChangeListener pageChangeListener = new MyPageChangeListener();
		viewPager_news.setOnPageChangeListener(pageChangeListener);
		// Pages advance every 5000 ms in direction 1, wrap around at the end, and keep scrolling
		// while touched.
		viewPager_news.setInterval(5000);
		viewPager_news.setDirection(1);
		viewPager_news.setCycle(true);
		viewPager_news.setStopScrollWhenTouch(false);
		viewPager_news.startAutoScroll();
		
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {	
		}

		/**
		 * Uses the pager's current item rather than the argument; on a change, for example from 0
		 * to 2, it shows title 2, focuses dot 2, resets dot 0 and stores 2 in both oldPage and
		 * currPage.
		 */
		public synchronized void onPageSelected(int position) {
			if(imageSource.size() > 0) {						
				int page = viewPager_news.getCurrentItem();
				if(currPage == page) {          
            	   
                } else {                   
                   title.setText(titles.get(page));
                   dots.get(page).setBackgroundResource(R.drawable.dot_focused);
                   dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
                   oldPage = page;
                   currPage = page;
                }
			}
		}		
	}

	@Override
	public void onRefresh() {
		// Same reset as onResume, but without the progress dialog, and the rows stay until page
		// 1's reply replaces them.
		page = 1;
		headListView.setPullLoadEnable(true);
		headListView.mFooterView.setVisibility(View.VISIBLE);
		requestData(true, false);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request and lowered again by the failure paths in
		// requestData.
		page = page + 1;
		requestData(false, false);
	}
	
	/**
	 * Empty until the first successful list reply, which overwrites it on each success.
	 */
	private String dataImagePath = "";
	/**
	 * Stops both indicators, then shows and saves the current time under HEADNEWS with isHave set
	 * to true, which initView reads on the next creation.
	 */
	private void onLoad() {
		headListView.stopRefresh();
		headListView.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(new Date(System.currentTimeMillis()));
		headListView.setRefreshTime(time);
		SharePreferenceHelper.SetRefreshTime(getActivity(), "time", "" + time, "isHave", true, CommonVariables.HEADNEWS);
	}
	
}
