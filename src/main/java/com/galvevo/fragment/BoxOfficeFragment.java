/*
 * Shows a pull-to-refresh list of news rows under an auto-scrolling banner, with a header that
 * filters the list by a picked day or by one of three period buttons. onResume resets paging and
 * calls requestData, which loads a page of rows and, on a refresh, chains loadLooperData, whose
 * result prepareData turns into banner pages, titles and indicator dots. onLoadMore and onRefresh
 * drive the same requestData path through the shared page counter, while the date picker and the
 * popup buttons go through requestDateSearch, which restarts at page 1 and replaces the rows.
 * newsList is shared by the adapter, the item click handler and both request paths, mBitmapUtils
 * is set only in the two request methods, and userInfo only in requestData.
 */
package com.galvevo.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.adapter.BoxViewPagerAdapter;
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
 * 票房fragment
 * 
 */

public class BoxOfficeFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Root view inflated in onCreateView; initView looks up the banner pager and title in it.
	 */
	private View view;

	/**
	 * Filled by ViewUtils.inject in onCreateView, so it is null until then.
	 */
	@ViewInject(R.id.boxoffice_listview)
	private XListView boxOfficeListView;
	/**
	 * Rows shown by bonAdapter; the same list object is refilled in place, so the adapter sees
	 * each change once notifyDataSetChanged runs.
	 */
	private List<NewResultCon> newsList = new ArrayList<NewResultCon>();
	private CommonAdapter<NewResultCon> bonAdapter;

	private TextView dateTV;
	private TextView todayTV;

	// 轮播图
	private NewsViewPagerAdapter adapter;
	private LinearLayout dianLL;

	/**
	 * One-based page number put into list URLs; onLoadMore raises it and a failed request with
	 * page above 1 lowers it again, so the next load-more asks for the same page.
	 */
	private int page = 1;
	/**
	 * A response with fewer rows than this is taken as the last page: 3 rows against 5 hides the
	 * load-more footer.
	 */
	private int pageCount = 5;
	/**
	 * Image path prefix from the latest requestData response; rows and the detail screen build
	 * image URLs from it minus its last character.
	 */
	private String dataImagePath = "";
	private ArrayList<ImageView> imageSource = null;

	private ArrayList<View> dots = null;
	private ArrayList<BannerData> urLList;
	private List<String> titles;
	private TextView title = null;
	/**
	 * Index of the dot currently drawn as focused; onPageSelected sets it back to normal before
	 * moving focus.
	 */
	private int oldposition = 0;
	/**
	 * Page last handled by onPageSelected; a selection equal to it changes nothing.
	 */
	private int currPage = 0;
	private AutoScrollViewPager viewPager;
	private BitmapUtils mBitmapUtils;
	private LoginResEntity.DataEntity userInfo;
	/**
	 * Date shown in the picker. showDatePicker stores a zero-based month here for the dialog, and
	 * dateListener overwrites it with a one-based month once a day is picked.
	 */
	private int year;
	private int month;
	private int day;
	private boolean isSortData = false;
	private boolean isSortTime = false;
	private String time = "";

	/**
	 * Popup holding the period buttons; WeekListener dismisses it if it is still showing.
	 */
	private PopupWindow popupWindowWeek;

	private int number;

	/**
	 * Inflates the layout without a parent, binds the annotated field and item click handler
	 * through ViewUtils, then builds the header; injection has to run first because initView uses
	 * boxOfficeListView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.fragment_box_office_layout, null);
		ViewUtils.inject(this, view);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Adds the header with today's text, date label, period arrow and date button to the list
	 * before initValues sets the adapter, then wires the popup and date picker clicks.
	 */
	private void initView(View view) {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.boxoffice_listview_head, null);
		todayTV = (TextView) headView.findViewById(R.id.todayTV);
		todayTV.setText(CommonMethods.getTodayForNews());
		dateTV = (TextView) headView.findViewById(R.id.dateText_boxoffice);
		final LinearLayout drop_down_arrowLL = (LinearLayout) headView
				.findViewById(R.id.drop_down_arrow);
		TextView chooseDate = (TextView) headView
				.findViewById(R.id.chooseDateBtn_boxoffice);
		boxOfficeListView.addHeaderView(headView);
		dianLL = (LinearLayout) headView.findViewById(R.id.dian_LL_box);
		title = (TextView) view.findViewById(R.id.title_box);
		// titles is still null on first creation, so the banner title is filled later by
		// prepareData.
		if (titles != null && titles.size() > 0) {
			title.setText(titles.get(0));
		}
		imageSource = new ArrayList<ImageView>();

		viewPager = (AutoScrollViewPager) view.findViewById(R.id.vp_box);
		drop_down_arrowLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopChoose(drop_down_arrowLL);
			}
		});
		chooseDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		initValues();
		newsList.clear();
	}

	/**
	 * Shows today as the date label, binds the row adapter and sets the pull header's last-refresh
	 * text from preferences.
	 */
	private void initValues() {
		Date date = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = sdf1.format(date);
		// The yyyy-MM-dd text has its dashes swapped for dots, the form showDatePicker later
		// splits on.
		dateTV.setText(nowDate.replace("-", "."));
		boxOfficeListView.setPullLoadEnable(true);
		bonAdapter = new CommonAdapter<NewResultCon>(getActivity(), newsList,
				R.layout.secret_news_listview_item) {

			@Override
			public void convert(ViewHolder helper, NewResultCon item) {
				helper.setText(R.id.secret_listview_item_title, item.getTitle());
				helper.setText(R.id.secret_listview_item_date,
						CommonMethods.getStrTime(item.getAdd_time()));
				ImageView image = helper
						.getView(R.id.secret_listview_item_img);
				BitmapDisplayConfig con = new BitmapDisplayConfig();
				con.setLoadFailedDrawable(getResources().getDrawable(
						R.drawable.a));
				// The image URL is dataImagePath with its last character cut off, followed by the
				// item's image value; mBitmapUtils must already be set by a request method when
				// any row is drawn.
				mBitmapUtils
						.display(image,
								dataImagePath.substring(0,
										dataImagePath.length() - 1)
										+ item.getImage(), con);
			}
		};
		boxOfficeListView.setAdapter(bonAdapter);
		boxOfficeListView.setXListViewListener(this);
		// isHave is written true by onLoad after a successful load; before that the current time
		// is shown, after it the stored time, or 刚刚 if none is stored.
		boolean isHave = SharePreferenceHelper.GetTimeBoolean(getActivity(),
				CommonVariables.BOXNEWS, "isHave", false);
		if (!isHave) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			boxOfficeListView.setRefreshTime(sdf.format(new Date(System
					.currentTimeMillis()))
					+ "");
		} else {
			boxOfficeListView.setRefreshTime(SharePreferenceHelper.GetTime(
					getActivity(), CommonVariables.BOXNEWS, "time", "刚刚"));
		}
	}

	@OnItemClick(R.id.boxoffice_listview)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 do nothing; a later position p maps to newsList index p - 2, so
		// position 2 opens the first row.
		if (position == 0 || position == 1) {
		} else {
			NewResultCon con = newsList.get(position - 2);
			Intent intent;
			// Opens the detail screen with the row's id, its collection flag as text, an empty
			// image path and a ShareEntity whose URL uses the same trimmed image prefix as the
			// rows.
			intent = new Intent(getActivity(), MmDetailsActivity.class);
			intent.putExtra("newsId", con.getId());
			intent.putExtra("isCollection", con.getIs_collection() + "");
			intent.putExtra("imagePath", "");
			ShareEntity entity = new ShareEntity();
			entity.setTitle(con.getTitle());
			entity.setContent(con.getContents());
			entity.setURL(dataImagePath.substring(0, dataImagePath.length() - 1)
					+ con.getImage());
			intent.putExtra("news", entity);
			startActivity(intent);
		}
	}

	/**
	 * Fetches banner data for the signed-in user id, or 0 when not signed in, with cache expiry 0
	 * and a 60 second timeout; a success code hands the result to prepareData, any other parsed
	 * result shows its message.
	 */
	private void loadLooperData() {
		HttpUtils http = new HttpUtilsHelper(getActivity(), "正在登录...", false);
		http.configCurrentHttpCacheExpiry(0);
		http.configTimeout(60000);
		LogUtils.d(CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + "3");
		String URL = "";
		// requestData, the only caller, reads userInfo before sending, so it is loaded by the time
		// this branch uses it.
		if (CommonMethods.ifLogin(getActivity())) {
			URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + "3/"
					+ userInfo.getUser_id();
		} else {
			URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + "3/0";
		}
		http.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				// The fragment may be detached when the response arrives; without an activity
				// there is nothing to update.
				if (getActivity() == null) return;
				LogUtils.d(stringResponseInfo.result + "请求结果");
				Gson gson = new Gson();
				GradeBannerResult result = gson.fromJson(
						stringResponseInfo.result, GradeBannerResult.class);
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
	 * Turns each banner entry into a BannerData with its detail URL, a title, an image view
	 * loading the entry's image and an indicator dot, then gives the views to a new
	 * BoxViewPagerAdapter and restarts auto scroll every 5000 ms. Titles, image views and dots are
	 * built in the same entry order, so index i of each refers to the same banner.
	 */
	public void prepareData(GradeBannerResult result) {
		int count = result.getData().size();
		urLList = new ArrayList<BannerData>();
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			GradeBannerResult.DataEntity entity = result.getData().get(i);
			images.add(entity.getImage());
			urLList.add(new BannerData(entity.getId(), CommonMethods
					.CreateApi(CommonVariables.BANNERDETAIL)
					+ entity.getId(), entity.getIs_collection(), CommonMethods
					.CreateApi(entity.getImage()), entity.getTitle(), entity
					.getContents()));
		}
		titles = new ArrayList<String>();
		titles.clear();
		for (int i = 0; i < count; i++) {
			titles.add(result.getData().get(i).getTitle());
		}
		imageSource = new ArrayList<ImageView>();
		imageSource.clear();
		for (int i = 0; i < images.size(); i++) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapDisplayConfig con = new BitmapDisplayConfig();
			con.setLoadingDrawable(getResources().getDrawable(R.drawable.a));
			con.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
			mBitmapUtils.display(image,
					CommonMethods.CreateApi(images.get(i)), con);
			imageSource.add(image);
		}
		dots = new ArrayList<View>();
		dots.clear();
		dianLL.removeAllViews();
		// Resetting both indexes matches the first dot being drawn focused below.
		currPage = 0;
		oldposition = 0;
		for (int i = 0; i < images.size(); i++) {
			ImageView image = new ImageView(getActivity());
			// Each dot is 10 by 10 pixels with a 10 pixel left margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(10, 0, 0, 0);
			image.setLayoutParams(lp);
			if (i == 0) {
				image.setBackgroundResource(R.drawable.dot_focused);
			} else {
				image.setBackgroundResource(R.drawable.dot_normal);
			}
			dianLL.addView(image);
			dots.add(image);
		}
		// Shows the first banner's title; with an empty result the title is left as it was and no
		// dots are drawn.
		if (titles != null && titles.size() > 0) {
			title.setText(titles.get(0));
		}
		viewPager.setAdapter(new BoxViewPagerAdapter(imageSource, urLList,
				getActivity(), "票房"));
		MyPageChangeListener listener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(listener);
		viewPager.setInterval(5000);
		viewPager.setDirection(1);// 设置滚动方向
		viewPager.setCycle(true);
		viewPager.setStopScrollWhenTouch(false);
		viewPager.startAutoScroll();
	}

	/**
	 * Keeps the banner title and dots in step with the page being shown.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public synchronized void onPageSelected(int position) {
			if (imageSource.size() > 0) {
				int newPosition = viewPager.getCurrentItem();
				if (currPage != newPosition) {
					title.setText(titles.get(newPosition));
					dots.get(newPosition).setBackgroundResource(
							R.drawable.dot_focused);
					dots.get(oldposition).setBackgroundResource(
							R.drawable.dot_normal);
					oldposition = newPosition;
					currPage = newPosition;
				}
			}
		}
	}
    
	/**
	 * Stores the picked day; monthOfYear is zero-based, so picking the third month stores 3.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			BoxOfficeFragment.this.year = year;
			BoxOfficeFragment.this.month = monthOfYear + 1;
			BoxOfficeFragment.this.day = dayOfMonth;
		}
	};

	/**
	 * @Title: updateView
	 * @Description: 更新View
	 * @return void
	 */
	private void updateView() {
		// Writes the picked day as year.month.day with month and day passed through FormatDate,
		// the dotted form showDatePicker parses back.
		dateTV.setText(year + "." + CommonMethods.FormatDate(month) + "."
				+ CommonMethods.FormatDate(day));
	}

	/**
	 * @Title: showDatePicker
	 * @Description: 显示日期弹出框框
	 * @return void
	 */
	private void showDatePicker() {
		String dateN;
		// A period label such as 本周 has no dot, so today is used as the starting day instead of
		// the label.
		if (!dateTV.getText().toString().contains(".")) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			dateN = sdf.format(date);
		} else {
			dateN = dateTV.getText().toString();
		}
		// The month is lowered by one because the dialog takes a zero-based month, so a text month
		// of 03 becomes 2.
		String[] tempDate = dateN.split("\\.");
	    year = Integer.parseInt(tempDate[0]);
		month = Integer.parseInt(tempDate[1]) - 1;
		day = Integer.parseInt(tempDate[2]);
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				dateListener, year, month, day);
		datePickerDialog.setTitle("查询时间");
		datePickerDialog.setMessage("请选择日期");
		// Days after the current time cannot be picked.
		datePickerDialog.getDatePicker().setMaxDate(
				System.currentTimeMillis());
		final DatePicker datePicker = datePickerDialog.getDatePicker();
		// The confirm button passes the picker's values through dateListener before updateView and
		// the search, because both read the fields that listener sets; load-more is turned off and
		// the day is sent under type search through getStringToDate.
		datePickerDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dateListener.onDateSet(datePicker, datePicker.getYear(),
						datePicker.getMonth(), datePicker.getDayOfMonth());
				updateView();
				boxOfficeListView.setPullLoadEnable(false);
				boxOfficeListView.mFooterView.setVisibility(View.GONE);
				requestDateSearch("search",
						CommonMethods.getStringToDate(year + "-"
								+ CommonMethods.FormatDate(month) + "-"
								+ CommonMethods.FormatDate(day)) + "");
			}
		});
		datePickerDialog.show();
	}

	// 初始化popWindow布局
	private void showPopChoose(View parent) {
		// Builds the period popup on each call and shows it 2 pixels below the arrow; being
		// focusable with a background drawable lets a touch outside close it.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_choosedate, null);
		Button thisWeekBtn = (Button) view.findViewById(R.id.thisWeek);
		Button lastWeekBtn = (Button) view.findViewById(R.id.lastWeek);
		Button thisMonthBtn = (Button) view.findViewById(R.id.thisMonth);
		thisWeekBtn.setOnClickListener(WeekListener);
		lastWeekBtn.setOnClickListener(WeekListener);
		thisMonthBtn.setOnClickListener(WeekListener);
		popupWindowWeek = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowWeek.setFocusable(true);
		popupWindowWeek.setOutsideTouchable(true);
		popupWindowWeek.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		// The screen location is only logged; placement comes from showAsDropDown.
		parent.getLocationOnScreen(location);
		LogUtils.d(location[0] + ":" + location[1]);
		popupWindowWeek.showAsDropDown(parent, 0, 2);
	}

	private void setPopListener(Button button,
			final PopupWindow popupWindow) {
		// Makes the button reset paging to page 1 and close the given popup.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Loads one page of rows for the current page counter, showing a progress indicator only when
	 * isShowPro is true. On success it stops the pull animations, stores the image prefix, sets
	 * load-more by row count, adds the rows and, when isRefresh is true, reloads the banners; on
	 * failure it stops the animations and steps the page back.
	 */
	private void requestData(final boolean isRefresh, boolean isShowPro) {
		// Created before sending, so rows drawn after this call can load their images.
		mBitmapUtils = new BitmapUtils(getActivity(),
				"sdcard/galvevo/images");
		HttpUtils http;
		if (!isShowPro) {
			http = new HttpUtilsHelper(getActivity(), "正在登录...", false);
		} else {
			http = new HttpUtilsHelper(getActivity(), "正在登录...", true);
		}
		http.configTimeout(60000);
		http.configCurrentHttpCacheExpiry(0);
		LogUtils.d(CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + page);
		// Refreshed on every call; loadLooperData later reads it for the banner URL.
		userInfo = SharePreferenceHelper.getUserInfo(getActivity());
		String Url = "";
		if (CommonMethods.ifLogin(getActivity())) {
			// The URL carries the page number, the fixed segment 3 and the user id, or 0 when not
			// signed in.
			Url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + "/"
					+ page + "/3/" + userInfo.getUser_id();
		} else {
			Url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + "/"
					+ page + "/3/0";
		}
		http.send(HttpRequest.HttpMethod.GET, Url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						if (getActivity() == null) return;
						LogUtils.d(stringResponseInfo.result + "请求结果");
						Gson gson = new Gson();
						NewsResult result = gson.fromJson(
								stringResponseInfo.result, NewsResult.class);
						if (result != null && result.getError().equals(CommonVariables.SUCCESCODE)) {
							onLoad();
							// Fewer rows than pageCount turn load-more off; a full page keeps it
							// on so the next page can be requested.
							if (result.getData().getCon().size() < pageCount) {
								boxOfficeListView.setPullLoadEnable(false);
								boxOfficeListView.mFooterView
										.setVisibility(View.GONE);
							} else {
								boxOfficeListView.setPullLoadEnable(true);
								boxOfficeListView.mFooterView
										.setVisibility(View.VISIBLE);
							}
							dataImagePath = result.getData().getImagepath();
							// Results are appended; page 1 replaces the rows, so a refresh
							// starts over and a failed one keeps them.
							if (page == 1) newsList.clear();
							newsList.addAll(result.getData().getCon());
							bonAdapter.notifyDataSetChanged();
							// Banners reload only on the refresh paths, onResume and onRefresh;
							// load-more passes false.
							if (isRefresh) {
								loadLooperData();
							}
						} else {
							boxOfficeListView.stopRefresh();
							boxOfficeListView.stopLoadMore();
							// Keeps page at the last page actually loaded; page 1 is never
							// lowered.
							if (page > 1) page--;
							if (result != null) DialogHelper.Alert(getActivity(), result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (getActivity() == null) return;
						boxOfficeListView.stopRefresh();
						boxOfficeListView.stopLoadMore();
						if (page > 1) page--;
						ToastHelper.showToast(getActivity(), "请检查网络连接是否正常");
					}
				});
	}

	/**
	 * Starts over each time the fragment resumes: page 1, empty list, banner scrolling stopped
	 * until prepareData restarts it, then a refresh with the progress indicator.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		oldposition = 0;
		newsList.clear();
		bonAdapter.notifyDataSetChanged();
		viewPager.stopAutoScroll();
		requestData(true, true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Scrolling stops while the fragment is hidden; onResume starts it again after reloading.
		viewPager.stopAutoScroll();
	}

	/**
	 * Pull-to-refresh restores today's date label and load-more after any date filter, then
	 * reloads page 1 and the banners without the progress indicator.
	 */
	@Override
	public void onRefresh() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = sdf.format(date);
		dateTV.setText(nowDate.replace("-", "."));
		boxOfficeListView.setPullLoadEnable(true);
		boxOfficeListView.mFooterView.setVisibility(View.VISIBLE);
		page = 1;
		oldposition = 0;
		requestData(true, false);
	}

	/**
	 * Requests the next page; its rows are appended and the banners left as they are.
	 */
	@Override
	public void onLoadMore() {
		page++;
		requestData(false, false);
	}

	/**
	 * Resets paging and empties the list so a filter result replaces everything shown.
	 */
	private void setPage() {
		page = 1;
		oldposition = 0;
		newsList.clear();
		bonAdapter.notifyDataSetChanged();
	}

	/**
	 * Stops both pull animations and records the current time as the last refresh, in the list
	 * header and in preferences under BOXNEWS, which initValues reads on the next creation.
	 */
	private void onLoad() {
		boxOfficeListView.stopRefresh();
		boxOfficeListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(System.currentTimeMillis()));
		boxOfficeListView.setRefreshTime(time);
		SharePreferenceHelper.SetRefreshTime(getActivity(), "time", time,
				"isHave", true, CommonVariables.BOXNEWS);
	}

	/**
	 * 头部日历搜索回调函数
	 */
	private android.view.View.OnClickListener WeekListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each period button closes the popup, shows its label in place of the date, turns
			// load-more off and searches with type date and its own code: 1 for the this-week
			// button, 2 for last week, 3 for this month.
			switch (v.getId()) {
			case R.id.thisWeek:
				if (popupWindowWeek != null
						&& popupWindowWeek.isShowing()) {
					popupWindowWeek.dismiss();
				}
				dateTV.setText("本周");
				boxOfficeListView.setPullLoadEnable(false);
				boxOfficeListView.mFooterView.setVisibility(View.GONE);
				requestDateSearch("date", "1");
				break;
			case R.id.lastWeek:
				if (popupWindowWeek != null
						&& popupWindowWeek.isShowing()) {
					popupWindowWeek.dismiss();
				}
				dateTV.setText("上周");
				boxOfficeListView.setPullLoadEnable(false);
				boxOfficeListView.mFooterView.setVisibility(View.GONE);
				requestDateSearch("date", "2");
				break;
			case R.id.thisMonth:
				if (popupWindowWeek != null
						&& popupWindowWeek.isShowing()) {
					popupWindowWeek.dismiss();
				}
				dateTV.setText("本月");
				boxOfficeListView.setPullLoadEnable(false);
				boxOfficeListView.mFooterView.setVisibility(View.GONE);
				requestDateSearch("date", "3");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 日期检索接口
	 */
	@SuppressWarnings("deprecation")
	private void requestDateSearch(String type, String time) {
		// Filtered search: rebuilds mBitmapUtils, always shows the progress indicator, and sends
		// page 1 with the filter as a query string after the user part of the path.
		mBitmapUtils = new BitmapUtils(getActivity(),
				"sdcard/galvevo/images");
		final HttpUtils http = new HttpUtilsHelper(getActivity(), "正在登录...", true);
		http.configCurrentHttpCacheExpiry(0);
		http.configTimeout(60000);
		// A filter starts again from page 1, whatever page the list had reached.
		setPage();
		LogUtils.d(CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + "/"
				+ page + "/3/?" + type + "=" + time);
		// A local copy of the user info is read here; the userInfo field stays as it was.
		LoginResEntity.DataEntity userInfo1 = SharePreferenceHelper
				.getUserInfo(getActivity());
		String Url = "";
		if (CommonMethods.ifLogin(getActivity())) {
			Url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + "/"
					+ page + "/3/" + userInfo1.getUser_id() + "/?" + type + "="
					+ time;
		} else {
			Url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA) + "/"
					+ page + "/3/?" + type + "=" + time;
		}
		http.send(HttpRequest.HttpMethod.GET, Url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						if (getActivity() == null) return;
						LogUtils.d(stringResponseInfo.result + "请求结果");
						Gson gson = new Gson();
						NewsResult result = gson.fromJson(
								stringResponseInfo.result, NewsResult.class);
						// The result replaces the rows; load-more is only ever turned off here, so
						// after a full page it stays off until onRefresh turns it back on.
						if (result != null && result.getError().equals(CommonVariables.SUCCESCODE)) {
							newsList.clear();
							newsList.addAll(result.getData().getCon());
							bonAdapter.notifyDataSetChanged();
							if (result.getData().getCon().size() < pageCount) {
								boxOfficeListView.setPullLoadEnable(false);
								boxOfficeListView.mFooterView
										.setVisibility(View.GONE);
							}
						} else if (result != null) {
							DialogHelper.Alert(getActivity(), result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (getActivity() == null) return;
						LogUtils.d("错误消息：" + s);
						ToastHelper.showToast(getActivity(), "请检查网络连接是否正常");
					}
				});
	}
}
