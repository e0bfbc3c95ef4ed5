/*
 * Shows a grading screen with a server-fed banner carousel and six tiles that open rating screens.
 * On each resume it reloads the stored user, then fetches the banner list and the user's
 * authentication state. prepareData turns the banner list into images, titles and dots and starts
 * auto-scroll. The authentication request fills strUserType, which tile clicks compare against
 * each tile's type code. On a mismatch a popup appears and, two seconds later, opens
 * MmHotPlayActivity with themeType as its source.
 */
package com.galvevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.galvevo.R;
import com.galvevo.activities.MmHotPlayActivity;
import com.galvevo.activities.MmMovieRankActivity;
import com.galvevo.adapter.GradeViewPagerAdapter;
import com.galvevo.bean.BannerData;
import com.galvevo.bean.GradeBannerResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.UserAuthenResult;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.views.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class GradeFragment extends Fragment {
	RelativeLayout yanYuanRL,daoYanRL,zhiPianRL,nianDuRL,guanZhongRL,shiChangRL;//观众,制片人,市场人士,演员,导演,年度打分榜
	LinearLayout dianLL;
	AutoScrollViewPager viewPager;  //广告轮播
	/**
	 * titles, imageSource and dots are parallel lists rebuilt by prepareData, and
	 * MyPageChangeListener indexes all three by the current page position.
	 */
	ArrayList<String> titles = null;// 标题
	ArrayList<ImageView> imageSource = null;
	private ArrayList<BannerData> urLList ;
	ArrayList<View> dots = null;  //点
	/**
	 * currPage and oldPage track the selected banner so the previously focused dot can be reset;
	 * prepareData sets both back to 0 on each reload.
	 */
	private int currPage = 0;
	private int oldPage = 0;
	TextView  title = null;
	GradeViewPagerAdapter adapter;
	BitmapUtils mBitmapUtils;
	BitmapDisplayConfig con ;
	/**
	 * Starts as "", which equals none of "1" to "4", so until an authentication request succeeds
	 * every restricted tile shows the popup.
	 */
	private String strUserType = "";
	private LoginResEntity.DataEntity userInfo;
	/**
	 * Set by each tile click and read later by the delayed runnable in showPop, so the popup's
	 * destination is the last tile clicked.
	 */
	private String themeType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout_ attributes are not applied
		// against the container.
		final View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_grade_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		userInfo= SharePreferenceHelper.getUserInfo(getActivity());
		mBitmapUtils = new BitmapUtils(getActivity());
		con = new BitmapDisplayConfig();
		con.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));

		TextView todayTV = (TextView) view.findViewById(R.id.todayTV);
		todayTV.setText(CommonMethods.getTodayForNews());

		dianLL = (LinearLayout) view.findViewById(R.id.grade_dian_LL);
		title = (TextView) view.findViewById(R.id.grade_title);
		imageSource = new ArrayList<ImageView>();
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.grade_vp);

		yanYuanRL=(RelativeLayout) view.findViewById(R.id.grade_yanyuan);
		daoYanRL=(RelativeLayout) view.findViewById(R.id.grade_daoyan);
		zhiPianRL=(RelativeLayout) view.findViewById(R.id.grade_zhipian);
		nianDuRL=(RelativeLayout) view.findViewById(R.id.grade_niandu);
		guanZhongRL=(RelativeLayout) view.findViewById(R.id.grade_guanzhong);
		shiChangRL=(RelativeLayout) view.findViewById(R.id.grade_shichang);

		yanYuanRL.setOnClickListener(gradeListener);
		daoYanRL.setOnClickListener(gradeListener);
		zhiPianRL.setOnClickListener(gradeListener);
		shiChangRL.setOnClickListener(gradeListener);
		nianDuRL.setOnClickListener(gradeListener);
		guanZhongRL.setOnClickListener(gradeListener);
	}
	/**
	 * The delayed runnable reads this field when it runs, so it acts on whichever popup was
	 * created most recently.
	 */
	private PopupWindow pop;
	
	
	public void showPop(String type){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.authen_layout,null);
		TextView tvType=(TextView) view.findViewById(R.id.authen_type);
		TextView tvValue=(TextView) view.findViewById(R.id.authen_values);
		// For 市场人士 the message is split across both text views; any other label fills only tvType,
		// e.g. getType("3") gives 完成"制片方".
		if (type.equals("市场人士")) {
			tvType.setText("中完成\"市场人");
			tvValue.setText("士\"身份认证");
		}else{
			tvType.setText("完成\""+type+"\"");
		}
		pop=new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		if(!pop.isShowing()) {
			pop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}

		// 提示显示两秒后自动进入对应页面
		Handler handler=new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// If the popup is no longer showing after 2000 ms, nothing is started.
				if (pop!=null&&pop.isShowing()) {
					Intent itDao = new Intent(getActivity(), MmHotPlayActivity.class);
					itDao.putExtra("source",themeType);
					startActivity(itDao);
					pop.dismiss();

				}
			}
		}, 2000);

	}
	/**
	 * Each restricted tile opens its screen directly only when strUserType equals its code, or
	 * when strUserType is null. For example, with strUserType "2", tapping grade_yanyuan shows the
	 * popup for 演员, while tapping grade_daoyan opens the screen with source "2".
	 */
	private View.OnClickListener gradeListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
				case R.id.grade_yanyuan:
					themeType = "1";
					if (strUserType != null && !strUserType.equals("1")) {
						showPop(getType("1"));
					} else {
						Intent itYan = new Intent(getActivity(), MmHotPlayActivity.class);
						itYan.putExtra("source", "1");
						startActivity(itYan);
					}
					break;
				case R.id.grade_daoyan:
					themeType = "2";
					if (strUserType != null && !strUserType.equals("2")) {
						showPop(getType("2"));
					} else {
						Intent itDao = new Intent(getActivity(), MmHotPlayActivity.class);
						itDao.putExtra("source", "2");
						startActivity(itDao);
					}
					break;
				case R.id.grade_guanzhong:
					// Code "0" has no authentication check, so this tile always opens directly.
					themeType = "0";
					Intent intent = new Intent(getActivity(), MmHotPlayActivity.class);
					intent.putExtra("source", "0");
					startActivity(intent);
					break;
				case R.id.grade_zhipian:
					themeType = "3";
					if (strUserType != null && !strUserType.equals("3")) {
						showPop(getType("3"));
					} else {
						Intent itZhi = new Intent(getActivity(), MmHotPlayActivity.class);
						itZhi.putExtra("source", "3");
						startActivity(itZhi);
					}
					break;
				case R.id.grade_shichang:
					themeType = "4";
					if (strUserType != null && !strUserType.equals("4")) {
						showPop(getType("4"));
					} else {
						Intent itShi = new Intent(getActivity(), MmHotPlayActivity.class);
						itShi.putExtra("source", "4");
						startActivity(itShi);
					}
					break;
				// This tile leaves themeType unchanged, so a popup still pending uses the earlier
				// tile's code.
				case R.id.grade_niandu:
					startActivity(new Intent(getActivity(),MmMovieRankActivity.class));
					break;
			}
		}

	};

	/**
	 * Maps a type code to its label; any code other than "1" to "4", including "0", yields 观众.
	 */
	private String getType(String type) {
		String str = "";
		if (type.equals("1")) {
			str = "演员";
		} else if (type.equals("2")) {
			str = "导演";
		} else if (type.equals("3")) {
			str = "制片方";
		} else if (type.equals("4")) {
			str = "市场人士";
		} else {
			str = "观众";
		}
		return str;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		userInfo= SharePreferenceHelper.getUserInfo(getActivity());
		// prepareData restarts scrolling once banner data arrives; if the request fails, the
		// carousel stays stopped.
		viewPager.stopAutoScroll();
		loadData();
		getAuthenState();
	}

	/**
	 * Runs only for a logged-in user; otherwise strUserType keeps whatever value it had before.
	 */
	public void getAuthenState() {
		if (CommonMethods.ifLogin(getActivity())) {
			HttpUtilsHelper http = new HttpUtilsHelper(getActivity(),"",false);
			http.configCurrentHttpCacheExpiry(0);
			LogUtils.d(CommonMethods.CreateApi(CommonVariables.AUTHENSTATE) + userInfo.getUser_id() + "--------------");
			http.send(HttpRequest.HttpMethod.GET, CommonMethods.CreateApi(CommonVariables.AUTHENSTATE) + userInfo.getUser_id(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> objectResponseInfo) {
							// The response can arrive after the fragment has detached, and
							// getActivity() is null then.
							if (getActivity() == null) return;
							LogUtils.d("成功数据" + objectResponseInfo.result);
							Gson gson = new Gson();
							UserAuthenResult result = gson.fromJson(objectResponseInfo.result, UserAuthenResult.class);
							SharePreferenceHelper.setAuthen(getActivity(), result.getData().getStatus_msg(), result.getData().getStatus());
							// Requires the stored state to contain "--" and takes the second piece
							// as the type code; for example, "x--2" yields "2".
							strUserType = SharePreferenceHelper.GetAuthenState(getActivity()).split("--")[1];


						}

						// Failures are ignored, so strUserType keeps its previous value.
						@Override
						public void onFailure(HttpException e, String s) {

						}
					});

		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	private void loadData() {
		final HttpUtilsHelper http = new HttpUtilsHelper(getActivity(),"正在登录...",true);
		http.configCurrentHttpCacheExpiry(0);
		// Allows up to 60000 ms (60 s) for the banner request.
		http.configTimeout(60000);
		LogUtils.d(CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + 4);
		String URL;
		// A logged-in user with id 57 gets THEMEBANNER + "4/57"; a guest gets THEMEBANNER + "4/0".
		if (CommonMethods.ifLogin(getActivity())) {
			URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + 4 + "/" + userInfo.getUser_id();
		} else {
			URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + 4 + "/" + 0;
		}
		http.send(HttpRequest.HttpMethod.GET,URL,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						if (getActivity() == null) return;
						LogUtils.d(stringResponseInfo.result + "请求结果");
						Gson gson = new Gson();
						GradeBannerResult result = gson.fromJson(stringResponseInfo.result, GradeBannerResult.class);
						// Only the SUCCESCODE error value builds the carousel; any other result
						// shows its message in a dialog, and a null result (for example, an empty
						// body) does nothing.
						if (result != null && result.getError().equals(CommonVariables.SUCCESCODE)) {
							prepareData(result);
						} else if (result != null) {
							DialogHelper.Alert(getActivity(), result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (getActivity() == null) return;
						ToastHelper.showToast(getActivity(), "请检查网络连接是否正常");


					}
				});

	}

	/**
	 * Builds the banner records, titles, image views and dots in the server's order, then attaches
	 * a new adapter, resets to page 0 and restarts auto-scroll. With zero entries, all lists are
	 * empty and the title text stays unchanged.
	 */
	public void prepareData(GradeBannerResult result) {
		int count = result.getData().size();
		urLList = new ArrayList<BannerData>();
		List<String> images = new ArrayList<String>();

		for (int i = 0; i < count; i++) {
			GradeBannerResult.DataEntity entity = result.getData().get(i);
			images.add(entity.getImage());
			urLList.add(new BannerData(entity.getObject_id(), entity.getUrl(), entity.getIs_collection(), entity.getImage(), entity.getTitle(), entity.getContents(), entity.getAgree_type(), entity.getCollection_type()));

		}

		titles = new ArrayList<String>();
		titles.clear();
		for (int i = 0; i < count; i++) {
			titles.add(result.getData().get(i).getTitle());
		}

		if (titles != null && titles.size() > 0) {
			title.setText(titles.get(0));
		}

		imageSource = new ArrayList<ImageView>();
		imageSource.clear();
		for (int i = 0; i < images.size(); i++) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			// Each image gets its own config that shows drawable a both while loading and on
			// failure.
			BitmapDisplayConfig con = new BitmapDisplayConfig();
			con.setLoadingDrawable(getResources().getDrawable(R.drawable.a));
			con.setLoadFailedDrawable(getResources()
					.getDrawable(R.drawable.a));
			mBitmapUtils.display(image, images.get(i), con);

			imageSource.add(image);
		}

		dots = new ArrayList<View>();
		dots.clear();
		// Old dots must be removed before new ones are added; resetting both counters keeps dot 0
		// focused, matching setCurrentItem(0).
		dianLL.removeAllViews();
		currPage = 0;
		oldPage = 0;
		for (int i = 0; i < images.size(); i++) {
			View view = new ImageView(getActivity());
			// LayoutParams sizes are in pixels, so each dot is 10 by 10 px with a 10 px left
			// margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10,
					10);
			lp.setMargins(10, 0, 0, 0);
			view.setLayoutParams(lp);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focused);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			dianLL.addView(view);
			dots.add(view);
		}
		viewPager.setAdapter(new GradeViewPagerAdapter(imageSource, urLList, getActivity(), "评分", title, titles, dots));
		viewPager.setCurrentItem(0);
		MyPageChangeListener listener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(listener);
		// The carousel advances every 5000 ms.
		viewPager.setInterval(5000);
		// 1: 向右滚动
		viewPager.setDirection(1);
		viewPager.setStopScrollWhenTouch(false);
		viewPager.startAutoScroll();

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Reads getCurrentItem rather than arg0 and moves focus from oldPage to that page. For
		 * example, with oldPage 0 and page 2 selected, dot 2 is focused, dot 0 is reset and both
		 * counters become 2. The page index must stay within the sizes of titles and dots.
		 */
		public void onPageSelected(int arg0) {
			if (imageSource.size() > 0) {
				int currItem = viewPager.getCurrentItem();
				if (currPage != currItem) {
					title.setText(titles.get(currItem));
					dots.get(currItem).setBackgroundResource(R.drawable.dot_focused);
					dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
					oldPage = currItem;
					currPage = currItem;

				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Auto-scroll resumes only when onResume reloads the banners and prepareData runs again.
		viewPager.stopAutoScroll();
	}
}
