/*
 * Runs the main screen: six fragments in a ViewPager, six title tabs above them, and a cursor
 * image that slides under the selected tab. A tap on a tab or a swipe moves the pager, animates
 * the cursor from curPage*offSet to the new page's offset, and calls changeBg to recolor the title
 * bar and cursor and set strTitle. A side drawer (DrawerView and SlidingMenu) shows the stored
 * user's name and avatar; it is refreshed in onCreate, onRestart and onResume, and onResume also
 * fetches the user's authentication status into preferences. Back closes an open drawer, and
 * otherwise needs two presses within 2000 ms to finish. The public static fields drawerView,
 * pageNum, strTitle and ImageSource are shared by every instance and can be read outside this
 * activity.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.adapter.NewsFragmentPagerAdapter;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.UserAuthenResult;
import com.galvevo.fragment.BoxOfficeFragment;
import com.galvevo.fragment.ElectronicFragment;
import com.galvevo.fragment.GradeFragment;
import com.galvevo.fragment.NewsFragment;
import com.galvevo.fragment.SecretNewsFragment;
import com.galvevo.fragment.ThemeFragment;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.tool.BaseTools;
import com.galvevo.views.DrawerView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * 新闻列表
 */
public class MainActivity extends FragmentActivity {

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    @ViewInject(R.id.title_bar)
    private RelativeLayout mainBg;
    @ViewInject(R.id.title_recent)
    private TextView mainTitle;

    private ImageView top_head; //头像
    private ImageView top_more; //更多
    private ProgressBar top_progress;//进度条
    public static DrawerView drawerView; //抽屉侧边栏的view
    protected SlidingMenu side_drawer; //抽屉对象
    public static String ImageSource=null; //头像图标路径
    private int mScreenWidth = 0; //屏幕宽度
    private int mItemWidth = 0; //每项宽度
    private ViewPager mViewPager; //viewpager
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>(); //fragment数组
    private ImageView cursor = null;// 动画图标
    /**
     * Horizontal distance between tab positions: one sixth of the display width in pixels. For
     * example, a 1080 px display gives 180, so the third tab (index 2) sits at 360.
     */
    private int offSet = 0;// 偏移量
    /**
     * Zero-based pager index the cursor currently rests at; every animation starts from
     * curPage*offSet, so this must be updated after each move.
     */
    private int curPage = 0; // 当前页卡编号
    private TranslateAnimation ta = null;// 移动动画

    public static final int CHANNELREQUEST = 1; //频道管理页返回请求吗
    public static final int CHANNELRESULT = 10; //频道管理页传回数据
    private ImageView button_more_columns;
    private LoginResEntity.DataEntity userInfo;  //用户信息
    /**
     * One-based page number set by changeBg, equal to the pager index plus one.
     */
    public static int pageNum=0;  //当前处在的页数


    //背景颜色
    public static int[] colorRes = new int[] {
            android.R.color.transparent,
            R.color.red,
            R.color.main_miwen_bg,
            R.color.main_piaofang_bg,
            R.color.main_pingfen_bg,
            R.color.main_huati_bg,
            R.color.main_dianshang_bg
    };
    //滑动图标
    private int[] cursorColRes = new int[]{
            android.R.color.transparent,
            R.drawable.bg_main_toutiao,
            R.drawable.bg_main_miwen,
            R.drawable.bg_main_piaofang,
            R.drawable.bg_main_pingfen,
            R.drawable.bg_main_huati,
            R.drawable.bg_main_dianshang
    };

    //修改首页标题名字
    public static String strTitle="头条";
    /**
     * titles, colorRes and cursorColRes are all indexed by the same one-based page number;
     * changeBg is only called here with 1 to 6, so index 0 is never selected by this class.
     */
    public static String[] titles=new String[]{
        "","头条","秘闻","票房","评分","话题","全部"
    };

    //重新设置用户信息
    @Override
    protected void onRestart() {
        super.onRestart();
        setUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Injection must come before initView, because changeBg(1) there writes to mainBg.
        ViewUtils.inject(this);
        mScreenWidth = BaseTools.getWindowsWidth(this);
        // For example, 720 px / 6 = 120 px per tab.
        mItemWidth = mScreenWidth / 6;// 一个item宽度
        initView();
        initSlidingMenu();
        // Must follow initView, which creates drawerView, because setUserInfo refreshes the
        // drawer.
        setUserInfo(); //设置用户信息
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUserInfo(); //设置用户信息侧边栏
        getAuthenState(); //获取认证状态
    }

    /**
     * 从本地存储读取用户信息并刷新侧边栏
     */
    private void setUserInfo() {
        // When there is no stored user, or drawerView is null, control falls to the else branch,
        // which shows the default name "用户名" with an empty image path.
        userInfo = SharePreferenceHelper.getUserInfo(this);
        LogUtils.d("用户信息:" + (userInfo == null ? null : userInfo.getUser_id()));
        if(userInfo != null && drawerView != null){
            if (userInfo==null) {
                drawerView.refreshUserInfo("用户名", "");
            } else if(userInfo.getNick_name().equals("null")) {
                drawerView.refreshUserInfo(userInfo.getName(), userInfo.getImage_path());
            }else {
                drawerView.refreshUserInfo(userInfo.getNick_name(),userInfo.getImage_path());
            }
        } else{
            drawerView.refreshUserInfo("用户名", "");
        }
    }

    /**
     * 获取认证状态
     */
    public void getAuthenState() {
        // Runs only when logged in, and appends the stored user id to the AUTHENSTATE URL;
        // userInfo was set by setUserInfo just before, in onResume.
        if(CommonMethods.ifLogin(this)){
            HttpUtilsHelper http = new HttpUtilsHelper(this, "", true);
            // A cache expiry of 0 makes every call fetch a fresh status instead of reusing an
            // earlier response.
            http.configCurrentHttpCacheExpiry(0);
            LogUtils.d(CommonMethods.CreateApi(CommonVariables.AUTHENSTATE) +userInfo.getUser_id()+"--------------");
            http.send(HttpRequest.HttpMethod.GET,CommonMethods.CreateApi(CommonVariables.AUTHENSTATE) +userInfo.getUser_id(),new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    LogUtils.d("成功数据:"+objectResponseInfo.result);
                    Gson gson = new Gson();
                    UserAuthenResult result = gson.fromJson(objectResponseInfo.result,UserAuthenResult.class);
                    // Stores the status message and status code in preferences; on failure nothing
                    // is written, so the previously stored values stay.
                    SharePreferenceHelper.setAuthen(MainActivity.this, result.getData().getStatus_msg(), result.getData().getStatus());
                }
                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Must run first, because it assigns cursor, which changeBg(1) and the tab listeners use.
        calculateOffset(); // 设置滚动默认图标
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        top_head = (ImageView) findViewById(R.id.top_head);
        top_more = (ImageView) findViewById(R.id.top_more);
        top_progress = (ProgressBar) findViewById(R.id.top_progress);

        //加载抽屉
        drawerView = new DrawerView(this,MainActivity.this);
        // side_drawer is the menu that the avatar click and the back key open and close.
        side_drawer=drawerView.initSlidingMenu();

        TextView newsTitle1 = (TextView) findViewById(R.id.text_top_news); //1
        TextView newsTitle2 = (TextView) findViewById(R.id.text_sports_news); //2
        TextView newsTitle3 = (TextView) findViewById(R.id.text_science_news); //3
        TextView newsTitle4 = (TextView) findViewById(R.id.text_entain_news); //4
        TextView newsTitle5 = (TextView) findViewById(R.id.text_finance_news); //5
        TextView newsTitle6 = (TextView) findViewById(R.id.text_more_news); //6

        // Starts on page number 1, which matches the pager's index 0 and curPage 0.
        changeBg(1);
        // Each tab listener follows the same pattern: go to pager index k, call changeBg(k+1), and
        // slide the cursor from its current spot to k*offSet unless it is already there.
        newsTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                changeBg(1);
                if (curPage != 0) {
                    ta = new TranslateAnimation(curPage * offSet, 0, 0, 0);// 平移动画
                    ta.setFillAfter(true); // 动画终止时停留在最后一帧
                    ta.setDuration(200);// 动画持续时间0.2秒
                    cursor.startAnimation(ta);// 执行动画
                }
                curPage = 0;
            }
        });
        newsTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                changeBg(2);
                if (curPage != 1) {
                    // Worked example with offSet 180: from curPage 4, this animates x from 720 to
                    // 180.
                    ta = new TranslateAnimation(curPage * offSet, offSet, 0, 0); // 平移动画
                    ta.setFillAfter(true); // 动画终止时停留在最后一帧
                    ta.setDuration(200); // 动画持续时间0.2秒
                    cursor.startAnimation(ta); // 执行动画
                }
                curPage = 1;
            }
        });
        newsTitle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
                changeBg(3);
                if (curPage != 2) {
                    ta = new TranslateAnimation(curPage * offSet, offSet * 2, 0, 0); // 平移动画
                    ta.setFillAfter(true); // 动画终止时停留在最后一帧
                    ta.setDuration(200); // 动画持续时间0.2秒
                    cursor.startAnimation(ta); // 执行动画
                }
                curPage = 2;
            }
        });
        newsTitle4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3);
                changeBg(4);
                if (curPage != 3) {
                    ta = new TranslateAnimation(curPage * offSet, offSet * 3, 0, 0); // 平移动画
                    ta.setFillAfter(true); // 动画终止时停留在最后一帧
                    ta.setDuration(200); // 动画持续时间0.2秒
                    cursor.startAnimation(ta); // 执行动画
                }
                curPage = 3;
            }
        });

        newsTitle5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(4);
                changeBg(5);
                if (curPage != 4) {
                    ta = new TranslateAnimation(curPage * offSet, offSet * 4, 0, 0); // 平移动画
                    ta.setFillAfter(true); // 动画终止时停留在最后一帧
                    ta.setDuration(200); // 动画持续时间0.2秒
                    cursor.startAnimation(ta); // 执行动画
                }
                curPage = 4;
            }
        });
        newsTitle6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(5);
                changeBg(6);
                if (curPage != 5) {
                    ta = new TranslateAnimation(curPage * offSet, offSet * 5, 0, 0); // 平移动画
                    ta.setFillAfter(true); // 动画终止时停留在最后一帧
                    ta.setDuration(200); // 动画持续时间0.2秒
                    cursor.startAnimation(ta); // 执行动画
                }
                curPage = 5;
            }
        });

        //打开抽屉
        top_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar toggles the drawer.
                if (side_drawer.isMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showMenu();
                }
            }
        });

        top_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current tab's title (set by changeBg) to the search screen as the
                // "title" extra.
                Intent intent = new Intent(MainActivity.this,MmSearchActivity.class);
                intent.putExtra("title",strTitle);
                startActivity(intent);
            }
        });

        setChangelView();
    }


    //设置滚动条的初始位置
    private void calculateOffset() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int disPlayWidth = dm.widthPixels;
        // Integer division, so a 1082 px display also gives 180 and leaves 2 px unused.
        offSet = disPlayWidth / 6;
        Matrix matrix = new Matrix();
        // Shifts the cursor image right by one offSet.
        matrix.postTranslate(offSet, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * 实例化各页fragment并添加到viewPager
     */
    private void setChangelView() {
        initFragment();
    }


    /**
     * 实例化各页fragment到fragments并设置适配器
     */
    private void initFragment() {
        // Clearing first keeps a rebuild from onActivityResult from adding a second set of pages.
        fragments.clear();// 清空
        NewsFragment newfragment = new NewsFragment();
        SecretNewsFragment secretNewsFragment= new SecretNewsFragment();
        BoxOfficeFragment boxOfficeFragment=new BoxOfficeFragment();
        GradeFragment gradeFragment=new GradeFragment();
        ThemeFragment themeFragment=new ThemeFragment();
        ElectronicFragment electronicFragment=new ElectronicFragment();

        // This order fixes the pager indices 0 to 5, and they must match the six tabs in initView.
        fragments.add(newfragment);
        fragments.add(secretNewsFragment);
        fragments.add(boxOfficeFragment);
        fragments.add(gradeFragment);
        fragments.add(themeFragment);
        fragments.add(electronicFragment);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        NewsFragmentPagerAdapter mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(pageListener); // 设置viewpager页面滚动监听
    }

    //ViewPager改变触发器
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Worked example with offSet 180: going from curPage 1 to position 4 slides from 180
            // to 720. curPage is read here, before it is updated below.
            ta = new TranslateAnimation(curPage * offSet, offSet * position, 0f,
                    0f);
            ta.setFillAfter(true);// 图片停在动画结束位置
            ta.setDuration(200);
            cursor.startAnimation(ta);
            mViewPager.setCurrentItem(position); // 设置当前页卡
            // The +1 converts the zero-based pager position into the one-based index of the color,
            // cursor and title arrays.
            changeBg(position + 1); // 根据viewpage item 改变背景
            curPage = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 改变背景
     */
    private void changeBg(int page) {
        // Any value outside 0 to 6 throws ArrayIndexOutOfBoundsException on the array reads below.
        this.pageNum=page;
        // colorRes holds color resource ids, so they are resolved through getColor before being
        // applied.
        mainBg.setBackgroundColor(getResources().getColor(colorRes[page]));
        cursor.setBackgroundResource(cursorColRes[page]);
        strTitle=titles[page];
    }

    /**
     * Protected and empty, so a subclass may override it; the drawer is already built in initView
     * before onCreate calls this.
     */
    protected void initSlidingMenu() {
    }

    /**
     * 更改头像时，调用的接口
     */
    public interface IUpdateHeadImg{
        /**
         * Receives the new avatar path.
         */
        void update(String imgPath);
    }

    //更改头像监听器
    public IUpdateHeadImg Iupdate=new IUpdateHeadImg() {
        @Override
        public void update(String imgPath) {
            // Loads imgPath into the drawer's avatar view, showing ic_drawer_qzone while loading
            // and if loading fails.
            BitmapUtils bitmapUtils=new BitmapUtils(MainActivity.this);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_drawer_qzone));
            config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_drawer_qzone));
            bitmapUtils.display(drawerView.headImg, imgPath, config);
        }
    };

    //返回键监听器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true marks the event as handled for back and menu; other keys get the superclass result.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (side_drawer.isMenuShowing()
                        || side_drawer.isSecondaryMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    // Example: a press at t=10000 ms shows the toast and records 10000; a press at
                    // 11500 (1500 ms later) finishes the activity; a press at 12500 instead shows
                    // the toast again and records the new time.
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        Toast.makeText(MainActivity.this, "在按一次退出",
                                Toast.LENGTH_SHORT).show();
                        mExitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
                break;
            // The menu key is consumed and does nothing.
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pages are rebuilt only when the channel screen returns CHANNELRESULT for
        // CHANNELREQUEST; other codes pass straight to super.
        switch (requestCode) {
            case CHANNELREQUEST:
                if (resultCode == CHANNELRESULT) {
                    setChangelView();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
