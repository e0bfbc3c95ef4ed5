/*
 * Shows a paged news list loaded from a server, with an auto-scrolling image banner in the list
 * header. onCreateView inflates the layout, wires the annotated click handler and calls initView
 * to build the list adapter. onResume, pull-to-refresh and load-more all set page and call
 * requestData. On success it fills the list, and on a refresh it also calls loadLooperData, which
 * fetches banners for prepareData to turn into pages, dots and titles. The callbacks and the
 * page-change listener share page, list, dataImagePath, titles, dots and the two page indexes.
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
import com.galvevo.adapter.SecretPagerAdapter;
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

public class SecretNewsFragment extends Fragment implements XListView.IXListViewListener {

    XListView secretListView;

    CommonAdapter<NewResultCon> mAdapter;
    List<NewResultCon> list;
    /**
     * One-based page number put into the list URL; load-more raises it before requesting and a
     * failure lowers it back.
     */
    private int page = 1;
    /**
     * A response with fewer rows than this is taken as the last page, which turns off load-more.
     */
    private int pageCount = 5;
    private BitmapUtils mBitmapUtils;
    BitmapDisplayConfig con;
    /**
     * Image base path from the latest list response; its last character is dropped before an
     * item's image name is appended.
     */
    private String dataImagePath = "";

     AutoScrollViewPager viewPager;             //轮播图
    NewsViewPagerAdapter adapter;

    private ArrayList<BannerData> urLList;          //详情链接+图片连接

    ArrayList <ImageView > imageSource = null;             //图片集合
    List <String> titles;                       //图片标题集合

    ArrayList <View > dots = null;                    //点的集合
    LinearLayout dianLL;

    TextView title = null;                   //标题
    /**
     * currPage and oldPage both hold the index of the focused dot; prepareData resets them to 0
     * for each new banner set.
     */
    private int currPage = 0;                       //当前页面
    private int oldPage = 0;                        //前一页面

    private View view;


    private LoginResEntity.DataEntity userInfo;  // 上次保存登录的用户信息
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_secret_news_layout,null);
       // Injection also binds the @OnItemClick method below to the list, so the click handler
       // needs no explicit listener.
       ViewUtils.inject(this, view); //注入view和事件
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Images shown through this instance are cached on disk under the given path and share the
        // failure drawable set next.
        mBitmapUtils=new BitmapUtils(getActivity(),"sdcard/galvevo/images");
        con=new BitmapDisplayConfig();
        con.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));

        secretListView = (XListView) view.findViewById(R.id.secret_listview);
        secretListView.setPullLoadEnable(true);
        View headView= LayoutInflater.from(getActivity()).inflate(R.layout.secret_listview_head,null);
        TextView dateTV = (TextView) headView.findViewById(R.id.todayTV);
        dateTV.setText(CommonMethods.getTodayForNews());

        secretListView.addHeaderView(headView);

        list = new ArrayList<>();

        dianLL = (LinearLayout) headView.findViewById(R.id.dian_LL_secret);
        title = (TextView) view.findViewById(R.id.title_secret);
        // titles is only filled by prepareData and fields outlive the view, so this shows the
        // first banner title when the view is rebuilt after a banner load.
        if (titles!=null&&titles.size()>0) {
            title.setText(titles.get(0));
        }
        imageSource = new ArrayList<>();
        viewPager = (AutoScrollViewPager)view.findViewById(R.id.vp_secret);

        list=new ArrayList<>();
        mAdapter=new CommonAdapter<NewResultCon>(getActivity(),list,R.layout.box_news_listview_item) {
            @Override
            public void convert(ViewHolder helper,  NewResultCon item) {
                helper.setText(R.id.box_listview_item_title,item.getTitle());
                ImageView image= helper.getView(R.id.box_listview_item_img);
                // Each row's image URL is the trimmed base path plus the item's image name, so the
                // base must be set before rows exist; it is assigned in the same success callback
                // that adds them.
                mBitmapUtils.display(image, dataImagePath.substring(0, dataImagePath.length()-1)+item.getImage(), con);

                // 热门和推荐
                ImageView imageJian = helper.getView(R.id.secret_mi_icon);

                // A hot item wins over a recommended one: with both flags "1" only the hot icon
                // appears. The GONE branch clears the icon on a reused row view.
                if (item.getIs_hot().equals("1")) {
                    imageJian.setVisibility(View.VISIBLE);
                    imageJian.setImageResource(R.drawable.news_head_re);
                }else if(item.getIs_recommend().equals("1")){
                    imageJian.setVisibility(View.VISIBLE);
                    imageJian.setImageResource(R.drawable.news_head_jian);
                }else {
                    imageJian.setVisibility(View.GONE);
                }
            }
        };
        secretListView.setAdapter(mAdapter);
        secretListView.setXListViewListener(this);

        // 初始化刷新时间
        if(!SharePreferenceHelper.GetTimeBoolean(getActivity(), CommonVariables.SECRETNEWS , "isHave", false)){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
            String    str = ""+formatter.format(curDate);
            secretListView.setRefreshTime(str);
        }else{
            // 获取上次刷新的时间
            String time = SharePreferenceHelper.GetTime(getActivity(), CommonVariables.SECRETNEWS, "time", "刚刚");
            secretListView.setRefreshTime(time);
        }


    }

    /**
     * The view parameter is unused here. isShowPro only picks the third argument passed to
     * HttpUtilsHelper; isRefresh decides whether banners are reloaded after a good response.
     */
    private void requestData(View view, final boolean isRefresh, boolean isShowPro) {

        HttpUtils http = null;
        if(!isShowPro){
            http=new HttpUtilsHelper(getActivity(),"正在登录...",false);
        }else{
            http=new HttpUtilsHelper(getActivity(),"正在登录...",true);
        }

        // Cache expiry 0 keeps a fresh GET for each request, and the timeout is 60000 ms.
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(60000);
        LogUtils.d(CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA)+page);
        String Url="";
        userInfo = SharePreferenceHelper.getUserInfo(getActivity());
        // The URL ends in page, the fixed segment 2 and the user id, or 0 when not logged in; page
        // 3 for user 42 gives base/3/2/42.
        if (CommonMethods.ifLogin(getActivity())) {
            Url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA)+"/"+page+"/2/"+ userInfo.getUser_id();
        }else{
            Url = CommonMethods.CreateApi(CommonVariables.TOUTIAO_DATA)+"/"+page+"/2/0";
        }
        LogUtils.d(Url);
        http.send(HttpRequest.HttpMethod.GET,Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // Replies that arrive after the fragment has left its activity are dropped before
                // any view or dialog is touched.
                if (getActivity() == null) return;
                LogUtils.d(stringResponseInfo.result+"请求结果");
                Gson gson=new Gson();
                NewsResult result=gson.fromJson(stringResponseInfo.result,NewsResult.class);



                // A parsed reply with the success code updates the list; any other parsed reply
                // rolls back the page and shows its message, and an unparsable one only rolls
                // back.
                if (result!=null&&result.getError().equals(CommonVariables.SUCCESCODE)) {

                    // onLoad ends the header and footer animations and stores the new refresh time
                    // before the rows change.
                    onLoad();  // 刷新的时间
                    // With pageCount 5, a page that returns 3 rows hides the footer and blocks
                    // further load-more until onRefresh or onResume turns it back on.
                    if (result.getData().getCon().size()<pageCount){
                        secretListView.setPullLoadEnable(false);
                        secretListView.mFooterView.setVisibility(View.GONE);
                    }
                    // Pages are appended; page 1 replaces the rows, so a refresh starts the list
                    // over and a failed one keeps them.
                    if (page == 1) list.clear();
                    list.addAll(result.getData().getCon());
                    mAdapter.notifyDataSetChanged();
                    dataImagePath=result.getData().getImagepath();
                    if (isRefresh) {
                        loadLooperData();
                    }

                }else {
                    secretListView.stopRefresh();
                    secretListView.stopLoadMore();
                    // Page 1 is never lowered; a failed page 4 returns page to 3, so the next
                    // load-more asks for page 4 again.
                    if (page > 1) page--;
                    if (result != null) DialogHelper.Alert(getActivity(),result.getMsg());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                secretListView.stopRefresh();
                secretListView.stopLoadMore();
                if (page > 1) page--;
                ToastHelper.showToast(getActivity(), "请检查网络连接是否正常");

            }
        });
    }

    /**
     * 加载轮播图
     */
    private void loadLooperData() {
        // Always created with false as the third argument, unlike requestData, which passes
        // isShowPro through.
        HttpUtils http=new HttpUtilsHelper(getActivity(),"正在登录...",false);
        http.configCurrentHttpCacheExpiry(0);
        http.configTimeout(60000);
        LogUtils.d(CommonMethods.CreateApi(CommonVariables.THEMEBANNER)+"2");
        String URL="";
        if (CommonMethods.ifLogin(getActivity())) {
             // Unlike the list URL, no slash is inserted before "2", so the base must already end
             // accordingly. This reads the userInfo that requestData loaded just before.
             URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + "2/" + userInfo.getUser_id();
        }else{
            URL = CommonMethods.CreateApi(CommonVariables.THEMEBANNER) + "2/0";
        }
        http.send(HttpRequest.HttpMethod.GET,URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (getActivity() == null) return;
                LogUtils.d(stringResponseInfo.result+"请求结果");
                Gson gson=new Gson();
                GradeBannerResult result=gson.fromJson(stringResponseInfo.result,GradeBannerResult.class);
                // On success the whole banner is rebuilt; on an error code only the message is
                // shown and the old banner stays.
                if (result!=null&&result.getError().equals(CommonVariables.SUCCESCODE)) {
                    prepareData(result);
                }else if (result != null) {
                    DialogHelper.Alert(getActivity(),result.getMsg());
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
     * 为轮播图准备数据
     */
    public void prepareData( GradeBannerResult result){
        // Builds the image list, link list and title list from the same entries, so index i refers
        // to one banner in every list the pager and listener use.
        int count = result.getData().size();
        urLList = new ArrayList<>();
        List<String> images=new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            GradeBannerResult.DataEntity entity=result.getData().get(i);
            images.add(entity.getImage());
            // Each BannerData gets a detail URL made of the banner-detail API plus the id, and its
            // image path turned into a full API address.
            urLList.add(new BannerData(entity.getId(),
                    CommonMethods.CreateApi(CommonVariables.BANNERDETAIL) +
                            entity.getId(),entity.getIs_collection(),
                    CommonMethods.CreateApi(entity.getImage()),
                    entity.getTitle(),entity.getContents()));

        }

        // 给标题赋值
        titles = new ArrayList<>();
        titles.clear();
        for (int i = 0; i < count; i++) {
            titles.add(result.getData().get(i).getTitle());
        }

        imageSource = new ArrayList<>();
        imageSource.clear();
        // One ImageView per banner, each with its own display config that shows the placeholder
        // while loading and on failure.
        for (int i = 0; i < images.size(); i++) {
            // 图片的集合
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            //图片加载
            BitmapDisplayConfig con = new BitmapDisplayConfig();
            con.setLoadingDrawable(getResources().getDrawable(R.drawable.a));
            con.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
            mBitmapUtils.display(image, CommonMethods.CreateApi(images.get(i)), con);
            imageSource.add(image);
        }

        // 初始化点的集合
        dots = new ArrayList<>();
        dots.clear();
        // Old dots are removed and both indexes reset to 0, so the first dot and first title match
        // the pager's first page after a reload.
        dianLL.removeAllViews();
        currPage = 0;
        oldPage = 0;
        for (int i = 0; i < images.size(); i++) {
            ImageView dot=new ImageView(getActivity());
            // Dots are 10 by 10 with a left margin of 10; only the first starts focused.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(10,10);
            params.setMargins(10,0,0,0);
            dot.setLayoutParams(params);

            if(i==0){
                dot.setBackgroundResource(R.drawable.dot_focused);
            }else{
                dot.setBackgroundResource(R.drawable.dot_normal);
            }

            dianLL.addView(dot);
            dots.add(dot);
        }

        if (titles != null && titles.size() > 0) {
            title.setText(titles.get(0));
        }
        // A new adapter is set on every reload, so the pager shows the fresh image and link lists.
        viewPager.setAdapter(new SecretPagerAdapter(imageSource, urLList, getActivity(),"秘闻"));

        // 当滑动图的时候
        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);
        // The pager advances every 5000 ms in direction 1 and keeps scrolling while touched.
        viewPager.setInterval(5000L);
        viewPager.setDirection(1);
        viewPager.setStopScrollWhenTouch(false);
        // 开始轮播
        viewPager.startAutoScroll();
    }

    @OnItemClick(R.id.secret_listview)
    private void onItemClick(AdapterView<?> parent,View view,int position,long id){
        // Header rows take positions 0 and 1, so data rows start at 2: position 2 opens list item
        // 0.
        if (position ==0 || position == 1) {
        } else {
            NewResultCon con = list.get(position - 2);
            Intent intent = new Intent(getActivity(), MmDetailsActivity.class);
            intent.putExtra("newsId", con.getId());
            // The collection flag is sent as a string, and the share URL is built like the row
            // image URL, from the trimmed base path plus the item image.
            intent.putExtra("isCollection", con.getIs_collection() + "");
            intent.putExtra("imagePath", "");
            ShareEntity news=new ShareEntity();
            news.setTitle(con.getTitle());
            news.setContent(con.getContents());
            news.setURL(dataImagePath.substring(0, dataImagePath.length() - 1) + con.getImage());
            intent.putExtra("news", news);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment starts over at page 1 with an empty list and load-more
        // enabled, then reloads both the list and the banner.
        page=1;
        secretListView.setPullLoadEnable(true);
        secretListView.mFooterView.setVisibility(View.VISIBLE);
        list.clear();
        mAdapter.notifyDataSetChanged();
        // Scrolling stays stopped until the reload reaches prepareData, which starts it again with
        // the new pages.
        viewPager.stopAutoScroll();
        requestData(view,true,true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Scrolling stops while the fragment is hidden; onResume starts it again after reloading.
        viewPager.stopAutoScroll();
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, the list is not cleared here; rows are replaced only when page 1
        // arrives, so a failed refresh keeps them.
        page = 1;
        secretListView.setPullLoadEnable(true);
        secretListView.mFooterView.setVisibility(View.VISIBLE);
        requestData(view, true, false);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; requestData lowers it again if the request fails
        // or returns an error.
        page++;
        requestData(view, false, false);
    }
    private void onLoad() {
        secretListView.stopRefresh();
        secretListView.stopLoadMore();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        String    str = formatter.format(curDate);

        secretListView.setRefreshTime(str);
        // Saves the time with the flag set true under this screen's key, which initView reads to
        // choose the saved time over the current one.
        SharePreferenceHelper.SetRefreshTime(getActivity(),"time",str, "isHave", true, CommonVariables.SECRETNEWS);
    }

    private class  MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public synchronized void onPageSelected(int position) {
            // Reads the pager's current item rather than the position argument. Moving from page 0
            // to 1 focuses dot 1, resets dot oldPage (0) and sets both indexes to 1; reselecting
            // the same page changes nothing.
            if (imageSource.size()>0){

                int currentItem = viewPager.getCurrentItem();
                if (currPage!=currentItem) {
                    title.setText(titles.get(currentItem));
                    dots.get(currentItem).setBackgroundResource(R.drawable.dot_focused);
                    dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);

                    oldPage = currentItem;
                    currPage = currentItem;
                }
            }
        }
    }
}
