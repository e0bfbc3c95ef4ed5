/*
 * Shows a topic screen: an auto-scrolling banner with a title line and one dot per slide, above a
 * pull-to-refresh list with two tabs, a ranked tab and a "mine" tab. Each onResume checks the
 * ranked tab, reads the stored user, requests the banner and then requests page 1 of the list.
 * prepareData turns a banner reply into title, image and dot lists that share slide indexes, and
 * the page listener reads them by index. loadBangDan builds the list request from the shared page
 * counter and a tab type; refresh, load-more and tab clicks set that counter before calling it.
 * Tapping a row opens the discussion list for that row's id.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.galvevo.R;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.adapter.ThemeViewPagerAdapter;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.ThemeBangDanResult;
import com.galvevo.bean.ThemeBannerData;
import com.galvevo.bean.ThemeBannerResult;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DialogHelper;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.AutoScrollViewPager;
import com.galvevo.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ThemeFragment extends Fragment implements
		XListView.IXListViewListener {

	XListView themeListView;
	AutoScrollViewPager viewPager;
	RadioButton bangdanRB,mineRB;
	LinearLayout dianLL;
    /**
     * Row lists of the two tabs; each adapter is built over one of these list objects, so rows are
     * cleared and added in place and the lists are never reassigned.
     */
    List<ThemeBangDanResult.DataEntity> mineList,bangdanList;
	/**
	 * mineAdapter stays null until the mine tab is first clicked, and every such click builds a
	 * new one over mineList.
	 */
	CommonAdapter<ThemeBangDanResult.DataEntity> mineAdapter,bangAdapter;
	BitmapUtils mBitmapUtils;
	/**
	 * Display config for list row images, with only a load-failure drawable set.
	 */
	BitmapDisplayConfig con;
	ThemeViewPagerAdapter adapter;
	//图片标题
	ArrayList<String> titles = null;

	// 图片资源
	ArrayList<ImageView> imageSource = null;
	// 装点的容器
	ArrayList<View> dots = null;

    TextView title = null;

	/**
	 * Slide index last handled as selected, and the one whose dot is focused; prepareData resets
	 * both to 0 to match the first dot, which it draws focused.
	 */
	private int currPage = 0;
	private int oldPage = 0;
	
	/**
	 * Page number sent in the list URL, starting at 1; a reply with fewer than pageCount rows, for
	 * example 3 of 5, turns load-more off.
	 */
	private int page=1;
	private int pageCount=5;
	
	private final int THEMERESULT = 0xb2;
    /**
     * Object id and participation flag per banner slide, in the same order as the banner images.
     */
    private ArrayList<ThemeBannerData> urLList;
    /**
     * Read from preferences in loadData; loadBangDan takes its user id when logged in, so loadData
     * must run before any list request, as onResume does.
     */
    private LoginResEntity.DataEntity userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_theme_layout, null);
		initView(view);
		return view;
	}

    private void initView(View view) {
        mBitmapUtils = new BitmapUtils(getActivity());
        con = new BitmapDisplayConfig();
        con.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));

        TextView todayTV = (TextView) view.findViewById(R.id.todayTV);
        todayTV.setText(CommonMethods.getTodayForNews());

        dianLL = (LinearLayout) view.findViewById(R.id.theme_LL);

        title = (TextView) view.findViewById(R.id.theme_title);
        // titles is only non-null here if prepareData already ran for an earlier view of this
        // fragment instance.
        if (titles != null && titles.size() > 0) {
            title.setText(titles.get(0));
        }

        imageSource = new ArrayList<>();
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.theme_vp);
        bangdanRB = (RadioButton) view.findViewById(R.id.theme_bangdan);
        mineRB = (RadioButton) view.findViewById(R.id.theme_mine);
        themeListView = (XListView) view.findViewById(R.id.theme_listview);

        bangdanList = new ArrayList<>();
        mineList = new ArrayList<>();

        // Ranked row: participant and post counts, a join icon chosen by is_reply (0 or any other
        // value), and a badge chosen by type: null or "0" hides it, "1" shows one drawable, any
        // other value shows the other.
        bangAdapter = new CommonAdapter<ThemeBangDanResult.DataEntity>(getActivity(),bangdanList,R.layout.theme_bangdan_listview_item) {
            @Override
            public void convert(ViewHolder helper, ThemeBangDanResult.DataEntity item) {
                helper.setText(R.id.theme_listview_item_title,item.getTitle());
                helper.setText(R.id.theme_listview_item_values,"参与 "+item.getCanyu_num()+"  发帖 "+item.getReply_num());
                mBitmapUtils.display(helper.getView(R.id.theme_bangdan_img),item.getImage(),con);
                ImageView image = helper.getView(R.id.theme_bangdan_join);
                ImageView image_hot=helper.getView(R.id.theme_bangdan_hot);
                if (item.getIs_reply()==0){
                    image.setImageResource(R.drawable.theme_discuss_unjoin);
                }else {
                    image.setImageResource(R.drawable.theme_discuss_join);
                }
                if(item.getType()!=null){
                    if(item.getType().equals("0")){
                        image_hot.setVisibility(View.GONE);
                    }else if(item.getType().equals("1")){
                        image_hot.setVisibility(View.VISIBLE);
                        image_hot.setImageResource(R.drawable.news_head_re);
                    }else {
                        image_hot.setVisibility(View.VISIBLE);
                        image_hot.setImageResource(R.drawable.news_head_jian);
                    }

                }else {
                    image_hot.setVisibility(View.GONE);
                }
            }
        };
        themeListView.setPullLoadEnable(true);
        // Pull events on the list reach onRefresh and onLoadMore through this listener.
        themeListView.setXListViewListener(this);
        themeListView.setAdapter(bangAdapter);
        bangdanRB.setOnClickListener(RBListener);
        mineRB.setOnClickListener(RBListener);

        themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), MmDiscussListActivity.class);
                // The checked tab picks which list the row comes from; the position runs one ahead
                // of the data index, so position 1 reads index 0.
                if(bangdanRB.isChecked()){
                    intent.putExtra("newsId", bangdanList.get(i-1).getId());
                    intent.putExtra("CanYuNum",bangdanList.get(i-1).getIs_reply()+"");
                }else {
                    intent.putExtra("newsId", mineList.get(i-1).getId());
                    intent.putExtra("CanYuNum",mineList.get(i-1).getIs_reply()+"");
                }
                startActivity(intent);
            }
        });
        // If onLoad has never stored a time ("isHave" false), the label shows the current time;
        // otherwise it shows the stored time, with a fixed text as the fallback.
        if (!SharePreferenceHelper.GetTimeBoolean(getActivity(), CommonVariables.THEMES, "isHave", false)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            themeListView.setRefreshTime("" + sdf.format(new Date(System
                    .currentTimeMillis())));
        } else {
            themeListView.setRefreshTime(SharePreferenceHelper.GetTime(
                    getActivity(), CommonVariables.THEMES, "time", "刚刚"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onRefresh() {
		// Refresh starts again at page 1; the rows stay until its reply replaces them, so a
		// failed refresh keeps them.
		setValues();
		// setValues turns load-more back on in case a short page turned it off.
		page=1;
		if(bangdanRB.isChecked()){
			loadBangDan("0","0",true);
		}else{
			loadBangDan("1","1",true);
		}
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; on failure or an error reply the callbacks step
		// it back, e.g. 2 to 1, so the next try asks for the same page.
		page++;
		if(bangdanRB.isChecked()){
			loadBangDan("0","0",true);
		}else{
			loadBangDan("1","1",true);
		}
	}

	/**
	 * Runs only after a successful list reply; storing the time under THEMES with "isHave" true is
	 * what initView reads next time.
	 */
	private void onLoad() {
		themeListView.stopRefresh();
		themeListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new java.sql.Date(System
				.currentTimeMillis()));
		themeListView.setRefreshTime(time);
		SharePreferenceHelper.SetRefreshTime(getActivity(), "time",
				time, "isHave", true, CommonVariables.THEMES);
	}

	// RadioButton的点击事件
	private View.OnClickListener RBListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each tab resets to page 1 and clears its rows before loading with isReferch false.
			// The mine tab builds its adapter before the request because the page-1 success branch
			// binds mineAdapter.
			switch (view.getId()) {
			case R.id.theme_bangdan:
				setValues();
				page=1;
				bangdanList.clear();
				loadBangDan("0","0",false);
				themeListView.setAdapter(bangAdapter);
                bangAdapter.notifyDataSetChanged();
				break;
			case R.id.theme_mine:
				setValues();
				page=1;
				mineList.clear();
				mineAdapter = new CommonAdapter<ThemeBangDanResult.DataEntity>(getActivity(),mineList,R.layout.theme_bangdan_mine) {
					@Override
					public void convert(ViewHolder helper, ThemeBangDanResult.DataEntity item) {
						mBitmapUtils.display(helper.getView(R.id.bangdan_mine_image),item.getImage(),con);
						helper.setText(R.id.theme_mine_item_title,item.getTitle());
					}
				};
				themeListView.setAdapter(mineAdapter);
                bangAdapter.notifyDataSetChanged();
				loadBangDan("1","1",false);
				break;
			}
		}
	};

	/**
	 * type "0" is the ranked tab and "1" the mine tab. Logged out, a user_id of "0" is sent as is,
	 * and any other value opens login and sends nothing; logged in, it is replaced by the stored
	 * user's id. Page 2, user 0, type 0 gives base + "2/0/0".
	 */
	private void loadBangDan(final String type,String user_id, boolean isReferch) {
        if(!CommonMethods.ifLogin(getActivity())){
            if(user_id.equals("0")){

            }else {
                intentLogin();
                return;
            }
        }else {
            user_id=userInfo.getUser_id();
        }
        LogUtils.d(CommonMethods.CreateApi(CommonVariables.THEMELISTS)+page+"/"+user_id+"/"+type);
        HttpUtils http;
        // isReferch picks the third HttpUtilsHelper argument: false for pull refresh and
        // load-more, true for tab clicks and onResume.
        if(isReferch){
            http = new HttpUtilsHelper(getActivity(), "", false);
        }else {
            http = new HttpUtilsHelper(getActivity(), "", true);
        }
        // A zero cache expiry keeps xUtils from serving a repeated GET URL, such as page 1 after a
        // refresh, from its cache.
        http.configCurrentHttpCacheExpiry(0);
		LogUtils.d("请求参数:"+CommonMethods.CreateApi(CommonVariables.THEMELISTS)+page+"/"+user_id+"/"+type);
		http.send(HttpRequest.HttpMethod.GET, CommonMethods
				.CreateApi(CommonVariables.THEMELISTS)+page+"/"+user_id+"/"+type, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// With the fragment detached, getActivity is null, so the reply is dropped before
				// any view or dialog is touched.
				if (getActivity() == null) return;
				LogUtils.d("请求数据："+responseInfo.result);
				Gson gson = new Gson();
				ThemeBangDanResult themeBangDan=gson.fromJson(
						responseInfo.result, ThemeBangDanResult.class);
				// A reply for the tab no longer checked is dropped. Only a parsed reply whose error
				// equals SUCCESCODE updates the list. Otherwise the indicators stop, load-more's page
				// steps back and its msg is shown in a dialog.
				if (type.equals("0") != bangdanRB.isChecked()) return;
				if (themeBangDan!=null&&themeBangDan.getError().equals(CommonVariables.SUCCESCODE)) {
					// The adapter is bound, and the rows replaced, for page 1 only, so a loaded page
					// leaves the list where it was scrolled and two reloads under way list them once.
					if(type.equals("0")){
						if (page == 1) {
							themeListView.setAdapter(bangAdapter);
							bangdanList.clear();
						}
						bangdanList.addAll(themeBangDan.getData());
						bangAdapter.notifyDataSetChanged();

						// 按参与人数从多到少排序
						Collections.sort(bangdanList, new Comparator<ThemeBangDanResult.DataEntity>() {
                            @Override
                            public int compare(ThemeBangDanResult.DataEntity dataEntity, ThemeBangDanResult.DataEntity dataEntity2) {
                                int joinNum1 =  dataEntity.getCanyu_num();
                                int joinNum2=dataEntity2.getCanyu_num();
                                if(joinNum1<joinNum2){
                                    return 1;
                                }else if(joinNum1==joinNum2){
                                    return 0;
                                }else {
                                    return -1;
                                }
                            }
                        });
					}else{
						if (page == 1) {
							themeListView.setAdapter(mineAdapter);
							mineList.clear();
						}
						mineList.addAll(themeBangDan.getData());
						mineAdapter.notifyDataSetChanged();
					}
					onLoad();
					// Fewer rows than pageCount marks the last page: load-more is turned off and
					// the footer hidden until setValues runs again.
					if(themeBangDan.getData().size()<pageCount){
						themeListView.setPullLoadEnable(false);
						themeListView.mFooterView.setVisibility(View.GONE);
					}
				}else{
					themeListView.stopRefresh();
					themeListView.stopLoadMore();
					// Only a load-more page is stepped back; the page number never drops below 1.
					if (page > 1) page--;
					DialogHelper.Alert(getActivity(), themeBangDan == null ? "请检查网络连接是否正常" : themeBangDan.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				if (getActivity() == null) return;
				LogUtils.d("请求失败数据："+s);
				themeListView.stopRefresh();
				themeListView.stopLoadMore();
				if (page > 1) page--;
				ToastHelper.showToast(getActivity(), "请检查网络连接是否正常");
			}
		});
	}
	/**
	 * Undoes the last-page state set after a short reply; called before every page-1 load.
	 */
	private void setValues(){
		themeListView.setPullLoadEnable(true);
		themeListView.mFooterView.setVisibility(View.VISIBLE);
	}
    private void intentLogin() {
        Intent it = new Intent(getActivity(),
                MmLoginActivity.class);
        getActivity().startActivity(it);
    }

	@Override
	public void onResume() {
		super.onResume();
        // Every resume returns to the ranked tab, so the list restarts from its page 1.
        bangdanRB.setChecked(true);
		// The carousel stays stopped until a banner reply reaches prepareData, which restarts it;
		// a failed banner request leaves it stopped.
		viewPager.stopAutoScroll();
        // loadData comes first because it sets userInfo, which loadBangDan reads when logged in.
        loadData();
		setValues();
		page=1;
		if(bangdanRB.isChecked()){
			bangdanList.clear();
			bangAdapter.notifyDataSetChanged();
			loadBangDan("0","0",false);
		}else{
			mineList.clear();
			loadBangDan("1","1",false);
		}
	}

    private void loadData() {
        userInfo = SharePreferenceHelper.getUserInfo(getActivity());
        HttpUtils http = new HttpUtilsHelper(getActivity(),
                "正在登录...", false);
        http.configCurrentHttpCacheExpiry(0);
        // Banner requests get a 60-second timeout, given in milliseconds.
        http.configTimeout(60 * 1000);
        String URL="";
        LogUtils.d(CommonMethods
                .CreateApi(CommonVariables.THEMEBANNER)+"5");
        // The banner URL is the base plus the fixed segment "5/" and the user id, or "0" when
        // logged out.
        if(CommonMethods.ifLogin(getActivity())){
            URL=CommonMethods
                    .CreateApi(CommonVariables.THEMEBANNER)+"5/"+userInfo.getUser_id();
        }else {
            URL=CommonMethods
                    .CreateApi(CommonVariables.THEMEBANNER)+"5/"+"0";
        }
        http.send(HttpRequest.HttpMethod.GET,
                URL,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        if (getActivity() == null) return;
                        LogUtils.d(stringResponseInfo.result + "请求结果");
                        Gson gson = new Gson();
                        ThemeBannerResult themeBannerResult = gson.fromJson(stringResponseInfo.result, ThemeBannerResult.class);
                        // A null parse result or a non-success error code shows a dialog, with the
                        // server msg when there is one.
                        if (themeBannerResult != null
                                && themeBannerResult.getError().equals(CommonVariables.SUCCESCODE)) {
                            prepareData(themeBannerResult);
                        } else {
                            DialogHelper.Alert(getActivity(), themeBannerResult == null ? "请检查网络连接是否正常" : themeBannerResult.getMsg());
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
     * One pass per banner entry fills the image, link, title, view and dot lists at the same
     * index, so three entries give three of each; the page listener depends on these indexes
     * matching.
     */
    public void prepareData(ThemeBannerResult res){
        int count = res.getData().size();
        urLList=new ArrayList<>();
        List<String> images= new ArrayList<>();
        for (int i=0;i<count;i++){
            ThemeBannerResult.DataEntity dataEntity=res.getData().get(i);
            images.add(dataEntity.getImage());
           // The participation flag is passed on as a string.
           urLList.add(new ThemeBannerData(dataEntity.getObject_id(),dataEntity.getIs_canyu()+""));
        }
        titles = new ArrayList<>();
        titles.clear();
        for (int i = 0; i < count; i++) {
            titles.add(res.getData().get(i).getTitle());
        }
        imageSource = new ArrayList<>();
        imageSource.clear();
        for (int i = 0; i < images.size(); i++) {
            ImageView image = new ImageView(ThemeFragment.this.getActivity());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // This local config shadows the row config and also sets a loading drawable.
            BitmapDisplayConfig con = new BitmapDisplayConfig();
            con.setLoadingDrawable(getResources().getDrawable(R.drawable.a));
            con.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
            mBitmapUtils.display(image, images.get(i), con);
            imageSource.add(image);
        }
        // 小容器赋值
        dots = new ArrayList<>();
        dots.clear();
        // Old dots are removed first so a second banner reply does not add a second row of them.
        dianLL.removeAllViews();
        currPage = 0;
        oldPage = 0;
        for (int i = 0; i < images.size(); i++) {
            ImageView view = new ImageView(getActivity());
            // Each dot is 10 by 10 with a left margin of 10, all in pixels, as LayoutParams takes
            // them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    10, 10);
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
        // 准备数据完毕
        if (titles != null && titles.size() > 0) {
            title.setText(titles.get(0));
        }
        // The pager adapter receives the images and link data in the same slide order.
        ThemeViewPagerAdapter adapter = new ThemeViewPagerAdapter(imageSource, urLList, getActivity());
        viewPager.setAdapter(adapter);
        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);
        // Slides advance every 5000 ms.
        viewPager.setInterval(5000);
        //设置滑动的方向
        viewPager.setDirection(1);
        //单手点滑动的时候是否停止滑动
        viewPager.setStopScrollWhenTouch(false);
        //开始自动滑动
        viewPager.startAutoScroll();
    }

    private class MyPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// With no banner slides there is no title or dot to update.
			if (imageSource.size() <= 0) {
				return;
			}
			// Reads the pager's current item rather than the position argument; if it equals
			// currPage nothing changes. Moving from 0 to 2 focuses dot 2, resets dot 0, and sets
			// both counters to 2.
			int currentPage = viewPager.getCurrentItem();
			if (currPage != currentPage) {
				title.setText(titles.get(currentPage));
				// 点颜色改变
				dots.get(currentPage).setBackgroundResource(R.drawable.dot_focused);
				dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
				oldPage = currentPage;
				currPage = currentPage;
			}
		}
	}
}
