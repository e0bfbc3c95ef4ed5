/*
 * Shows one movie's detail screen. setValues reads the movie id, name and source from the
 * launching intent and starts two requests: one for the review list and one for the movie detail.
 * The detail reply stores dataEntity, conEntity, my_score and is_collection and then calls
 * setViews, which fills the score breakdown, description and poster, sets up the rating bar and
 * configures share content. The review list is a paged XListView backed by commentList. The shared
 * page counter is reset by onRefresh and the tab handlers, advanced by onLoadMore and stepped back
 * on failure. Grading, liking, collecting and writing reviews send the user to MmLoginActivity
 * when no one is logged in.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.base.BaseActivity;
import com.galvevo.base.BaseResult;
import com.galvevo.bean.ClickZanEntity;
import com.galvevo.bean.CollectionEntity;
import com.galvevo.bean.CommitGradeEntity;
import com.galvevo.bean.DianZanResult;
import com.galvevo.bean.GradeResule;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.MmHotPlayDetail;
import com.galvevo.bean.MmMovieCommentEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.helper.StringEntityHelper;
import com.galvevo.helper.ToastHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.CustomShareBoard;
import com.galvevo.views.RoundImageView;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;

public class HotPlayDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.hot_play_detail_title)
    private TitleView hotPlayTitle;
    @ViewInject(R.id.hot_play_detail_pingfen)
    private RelativeLayout pingFenRL;
    @ViewInject(R.id.hot_play_detail_yingping)
    private RelativeLayout yingPingRL;
    @ViewInject(R.id.hot_play_detail_daoyan)
    private TextView hot_play_directorTV;
    @ViewInject(R.id.hot_play_detail_values)
    private TextView hot_play_detail_valuesTV;
    @ViewInject(R.id.hot_play_detail_zhuyan)
    private TextView hot_play_detail_zhuyanTV;
    @ViewInject(R.id.hot_play_detail_img)
    private ImageView hot_play_detail_img;
    @ViewInject(R.id.hot_play_yingping_listview)
    private XListView playListView;
    @ViewInject(R.id.hot_play_detail_rating)
    private RatingBar rating;
    @ViewInject(R.id.hot_play_detail_yingpingBtn)
    private RadioButton yingpingRB;
    @ViewInject(R.id.hot_play_detail_pingfenBtn)
    private RadioButton pingFenRB;
    @ViewInject(R.id.hot_detail_zhankai)
    private ImageView playDetailIV;
    /**
     * Injected from the same view id as hot_play_detail_valuesTV. setViews sets the description
     * through that field, and onZhanKai expands or collapses the same TextView through this one.
     */
    @ViewInject(R.id.hot_play_detail_values)
    private TextView playDetailTV;
    @ViewInject(R.id.hot_play_detail_grade)
    private TextView hot_play_detail_gradeTV;
    @ViewInject(R.id.detaile_yanyuan)
    private TextView detaileYanYuanTv;
    @ViewInject(R.id.detaile_daoyan)
    private TextView detaileDaoYanTv;
    @ViewInject(R.id.detaile_guanzhong)
    private TextView detaileGuanZhongTv;
    @ViewInject(R.id.detaile_zhipianfang)
    private TextView detaileZhiPianTv;
    @ViewInject(R.id.detaile_shichang)
    private TextView detaileShiChangTv;
    /**
     * Its drawable follows is_collection in setViews and the server's message in collectionData.
     */
    @ViewInject(R.id.hot_play_detail_collection)
    private ImageView collectionImage;
    @ViewInject(R.id.hot_play_detail_collection)
    private ImageView CollectionIV;
    @ViewInject(R.id.hot_play_detail_show)
    private ImageView ShowIV;
    @ViewInject(R.id.hot_play_detail_share)
    private ImageView ShareIV;
    @ViewInject(R.id.hot_play_detail_write_yingping)
    private ImageView YingPingIV;
    private PopupWindow popGrade;
    /**
     * Holds whichever popup showPop(String) or showPop() built last. mHandler dismisses it when
     * the collection timer ticks.
     */
    private PopupWindow pop;
    /**
     * Movie id from the "newsId" extra. It goes into the detail, comment-list and share-report
     * URLs, and collectionListener parses it as an int.
     */
    private String id;
    /**
     * Expansion state for onZhanKai: false means the description is collapsed to four lines.
     */
    boolean boo = false;
    private String strImagePath;
    private String strScore;
    /**
     * Kept so yingPingListener can read "newsId" again when it opens the write screen.
     */
    private Intent intent;
    private String content;
    /**
     * Set from the detail reply. 0 shows the uncollected icon and any other value shows the
     * collected one.
     */
    private int is_collection;

    CommonAdapter<MmMovieCommentEntity.DataEntity.ListEntity> mAdapter;
    /**
     * 1-based page of the review list. It is reset to 1 by onRefresh, yingpingBtn and
     * showListener, advanced by onLoadMore, and decremented again when a later page fails.
     */
    private int page = 1;
    private MmHotPlayDetail.DataEntity dataEntity;
    private MmHotPlayDetail.DataEntity.ConEntity conEntity;
    /**
     * The adapter is built over this list object itself, so every clear or addAll here must be
     * followed by notifyDataSetChanged to reach the screen.
     */
    private List<MmMovieCommentEntity.DataEntity.ListEntity> commentList = new ArrayList<MmMovieCommentEntity.DataEntity.ListEntity>();
    /**
     * Created anew by showPop() for each collection popup.
     */
    private Timer timer;
    /**
     * Built as a field initializer on the activity's thread, so handleMessage runs there. The
     * TimerTask reaches pop only through these messages. What 1 means the popup was still showing
     * and is dismissed; any other value only cancels the timer.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//当前正处在这，并且处于显示
                timer.cancel();
                pop.dismiss();
            } else {
                timer.cancel();
            }
        }
    };

    /**
     * Cached login data, read again in setValues and onResume. Its user and session ids go into
     * URLs and request bodies, and it is only dereferenced after ifLogin returns true.
     */
    private LoginResEntity.DataEntity userInfo;
    /**
     * The user's own score as a string, taken from the detail reply. "" until that reply arrives.
     */
    private String my_score = "";
    /**
     * From the "name" extra. It is shown in the title bar and used as the title of every share
     * item.
     */
    private String title = "";
    /**
     * From the "source" extra. It is the last segment of the comment-list URL, is passed on to the
     * write screen, and is compared with the user's status after a review is written.
     */
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_play_detail);
        // Must come after setContentView and before setValues, because setValues touches the
        // injected views and this call also binds the @OnClick handlers.
        ViewUtils.inject(this);//注入view和事件
        setValues();
    }

    /**
     * Both requests are asynchronous. The review list can arrive before or after the detail, and
     * setViews runs only when the detail succeeds.
     */
    @Override
    public void setValues() {
        super.setValues();
        intent = getIntent();
        id = intent.getStringExtra("newsId");
        title = getIntent().getStringExtra("name");
        hotPlayTitle.titleTV.setText(title);
        hotPlayTitle.titleTV.setTextColor(getResources().getColor(R.color.white));
        source = getIntent().getStringExtra("source");
        userInfo = SharePreferenceHelper.getUserInfo(this);
        hotPlayTitle.titleRL.setBackgroundColor(getResources().getColor(R.color.main_pingfen_bg));
        String strUrl;
        // For example, id "12" with user id 34 yields RELEASE_HOST + MOVIEDETAILE + "12/34". When
        // logged out the last segment is 0, giving "12/0".
        if (CommonMethods.ifLogin(this)) {
            strUrl = CommonVariables.RELEASE_HOST + CommonVariables.MOVIEDETAILE + id + "/" + userInfo.getUser_id();
        } else {
            strUrl = CommonVariables.RELEASE_HOST + CommonVariables.MOVIEDETAILE + id + "/" + 0;
        }
        LogUtils.d("请求地址:" + strUrl);
        // Runs before the detail fetch so that mAdapter and the list listeners exist before any
        // comment reply tries to notify the adapter.
        setYingPingValues();
        getHotPlayDetail(strUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on resume so a login completed on the login screen is used by later requests,
        // and the bar that a logged-out touch locked takes a grade again.
        userInfo = SharePreferenceHelper.getUserInfo(this);
        // This only ever unlocks the bar; a bar already locked by an existing score stays as
        // setViews left it.
        if (CommonMethods.ifLogin(this) && (my_score == null || my_score.equals("") || Integer.parseInt(my_score) == 0)) {
            rating.setIsIndicator(false);
        }

    }

    /**
     * Runs only after a successful detail response has filled dataEntity, conEntity, my_score and
     * is_collection, because it dereferences them all. Every later successful detail fetch, such
     * as the one after grading, runs it again.
     */
    @Override
    public void setViews() {
        super.setViews();
        // A null, empty or "0" my_score means this user has not rated yet, so the bar stays
        // interactive. Otherwise it shows the stored score, and the value must parse as an int.
        if (my_score == null || my_score.equals("") || Integer.parseInt(my_score) == 0) {
            rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    if (CommonMethods.ifLogin(HotPlayDetailActivity.this)) {
                        CommitGradeEntity entity = new CommitGradeEntity();
                        entity.setId(id);
                        // The bar works in stars while the server works in points, so the star
                        // value is doubled. For example, 3.5 stars is sent as the string "7.0".
                        entity.setScore("" + 2 * ratingBar.getRating());
                        entity.setSession_id(userInfo.getSession_id());
                        entity.setUser_id(userInfo.getUser_id());
                        entity.setType("3");
                        // Passes the injected bar so commitGrade can lock it once the grade is
                        // accepted.
                        commitGrade(entity, rating);
                    } else {//没有登录
                        // Resets and locks the bar so a logged-out user cannot trigger further
                        // grade submissions; onResume frees it once they have logged in.
                        rating.setRating(0);
                        rating.setIsIndicator(true);
                        ToastHelper.showToast(HotPlayDetailActivity.this, "请先登录");
                    }
                }
            });
        } else {
            // Halves the stored points back into stars. For example, my_score "8" shows as 4.0
            // stars.
            rating.setRating(Float.parseFloat(my_score) / 2);
            rating.setIsIndicator(true);
        }

        // "##0.0" keeps one decimal, so a score of "8" shows as "8.0". "##0" drops the decimals
        // from the rater count, so "12.0" shows as "12".
        DecimalFormat fnumG = new DecimalFormat("##0.0");    //评分保留1位小数点
        DecimalFormat fnumP = new DecimalFormat("##0");    //评分人数取整
        // Score suffixes map to rows as 1 actor, 2 director, 0 audience, 3 producer and 4 market.
        // Every score and count must be a numeric string or parsing throws and the rest of
        // setViews is skipped.
        detaileYanYuanTv.setText("演员评分 " + fnumG.format(Float.parseFloat(conEntity.getScore_1())) + " (" + fnumP.format(Float.parseFloat(conEntity.getScore_count_1())) + "人评分)");
        detaileDaoYanTv.setText("导演评分 " + fnumG.format(Float.parseFloat(conEntity.getScore_2())) + " (" + fnumP.format(Float.parseFloat(conEntity.getScore_count_2())) + "人评分)");
        detaileGuanZhongTv.setText("观众评分 " + fnumG.format(Float.parseFloat(conEntity.getScore_0())) + " (" + fnumP.format(Float.parseFloat(conEntity.getScore_count_0())) + "人评分)");
        detaileZhiPianTv.setText("制片方评分 " + fnumG.format(Float.parseFloat(conEntity.getScore_3())) + " (" + fnumP.format(Float.parseFloat(conEntity.getScore_count_3())) + "人评分)");
        detaileShiChangTv.setText("市场人士评分 " + fnumG.format(Float.parseFloat(conEntity.getScore_4())) + " (" + fnumP.format(Float.parseFloat(conEntity.getScore_count_4())) + "人评分)");


        hot_play_directorTV.setText("导演: " + conEntity.getDirector());
        hot_play_detail_zhuyanTV.setText("演员: " + conEntity.getActor());
        hot_play_detail_valuesTV.setText(conEntity.getDescription());
        // The overall score takes the same one-decimal format. The count is rounded with
        // Math.round, so "99.6" raters shows as 100.
        float scale = Float.parseFloat(dataEntity.getScore());
        DecimalFormat fnum = new DecimalFormat("##0.0");    //评分保留1位小数点
        String grade = fnum.format(scale);
        hot_play_detail_gradeTV.setText("评分 " + grade + "    " + "(" + Math.round(Float.parseFloat(dataEntity.getScore_count())) + "人评分)");
        content = conEntity.getDescription();
        // Runs on every successful detail reply, so a refetch after grading puts the icon back in
        // line with the server.
        if (is_collection == 0) {
            collectionImage.setImageResource(R.drawable.icon_post_collection_n);
        } else {
            collectionImage.setImageResource(R.drawable.icon_post_collection_s);
        }


        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
        //得到一个BitmapUtils的帮助类的对象
        BitmapUtils bitmapUtils = new BitmapUtils(HotPlayDetailActivity.this);
        // The poster URL is the path prefix from the reply plus the image name. If loading fails,
        // drawable a is shown.
        bitmapUtils.display(hot_play_detail_img, strImagePath + conEntity.getImage(), config);
        // URL must be set before setShareContent, because every share item reads it as its target
        // link.
        URL = dataEntity.getUrl();
        // Runs on every successful detail fetch, so platforms and share content are registered
        // again each time, including after grading.
        configPlatforms();
        setShareContent();

    }

    /**
     * Maps "1" to "4" to role labels and returns "" for anything else. A null type throws because
     * equals is called on it.
     */
    private String getType(String type) {
        if (type.equals("1")) {
            return "演员";
        }
        if (type.equals("2")) {
            return "导演";
        }
        if (type.equals("3")) {
            return "制片方";
        }
        if (type.equals("4")) {
            return "市场人士";
        }
        return "";
    }

    /**
     * Blocks a second showPop(String) while one is up. It is reset only by the delayed runnable,
     * and only when that runnable finds the popup still showing.
     */
    private boolean isShow = false;

    /**
     * Builds the popup into the shared pop field and centers it. A Handler on the calling thread
     * dismisses it after 1500 ms.
     */
    public void showPop(String type) {
        if (!isShow) {//如果没有就
            isShow = true;
            View layout = LayoutInflater.from(this).inflate(R.layout.authen_layout, null);
            TextView tvType = (TextView) layout.findViewById(R.id.authen_type);
            tvType.setText("中完成\"" + type + "\"");
            pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
//定时一段时间
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                        isShow = false;
                    }
                }
            }, 1500);

        }
    }

    /**
     * Uses its own local popup, so it does not interfere with pop or the collection timer. It is
     * shown 120 px up from the bottom and removed after 4000 ms. The grade string is the submitted
     * one, for example "7.0".
     */
    public void showPopGrade(String grade) {
        View layout = LayoutInflater.from(this).inflate(R.layout.comment_grade_pop, null);
        TextView gradeTv = (TextView) layout.findViewById(R.id.comment_grade);
        gradeTv.setText("感谢您的评分:" + grade);
        final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(layout, Gravity.BOTTOM, 0, 120);
//定时一段时间
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();

                }
            }
        }, 4000);

    }

    /**
     * Only swaps the visible pane. The score views keep whatever setViews last wrote.
     */
    @OnClick(R.id.hot_play_detail_pingfenBtn)
    public void pingFenBtn(View view) {
        pingFenRL.setVisibility(View.VISIBLE);
        yingPingRL.setVisibility(View.GONE);

    }

    /**
     * Unlike showListener, this rebuilds the adapter and the list listeners through
     * setYingPingValues before reloading page 1 with the dialog.
     */
    @OnClick(R.id.hot_play_detail_yingpingBtn)
    public void yingpingBtn(View view) {
        pingFenRL.setVisibility(View.GONE);
        yingPingRL.setVisibility(View.VISIBLE);
        commentList.clear();
        page = 1;
        setYingPingValues();
    }


    /**
     * Creates a new adapter over commentList, wires pull-to-refresh, load-more and item clicks,
     * sets the refresh-time label, and then loads the current page. Callers reset page and the
     * list first when they want a fresh start.
     */
    public void setYingPingValues() {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.icon_commentlist_face));
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_commentlist_face));
        // One BitmapUtils instance and one config are shared by every row this adapter draws.
        // Avatars show the comment-face drawable while loading and when loading fails.
        final BitmapUtils bitmapUtils = new BitmapUtils(HotPlayDetailActivity.this);


        mAdapter = new CommonAdapter<MmMovieCommentEntity.DataEntity.ListEntity>(this, commentList, R.layout.hot_play_detail_yingping_item) {
            @Override
            public void convert(final ViewHolder helper, final MmMovieCommentEntity.DataEntity.ListEntity item) {
                final TextView tvZan = helper.getView(R.id.movie_comment_praise);
                helper.setText(R.id.movie_comment_title, item.getTitle());
                helper.setText(R.id.movie_comment_nickname, item.getNick_name());
                helper.setText(R.id.movie_comment_content, item.getContents());
                helper.setText(R.id.movie_comment_time, CommonMethods.getStrTime(item.getTime()));
                helper.setText(R.id.movie_comment_praise, item.getAgree_num());
                final ImageView imageZan = helper.getView(R.id.hot_play_zan_image);
                // is_agree 0 shows the empty praise icon and any other value shows the filled one.
                if (item.getIs_agree() == 0) {
                    imageZan.setImageResource(R.drawable.icon_discuss_praise_no);
                } else {
                    imageZan.setImageResource(R.drawable.icon_discuss_praise);
                }
                RatingBar ratingBar = helper.getView(R.id.hot_play_detail_rating);
                // Integer division halves the points before the float conversion. For example, a
                // score of "7" becomes 7 / 2 = 3, which shows as 3.0 stars. A non-numeric score
                // throws.
                ratingBar.setRating(Float.parseFloat("" + Integer.parseInt(item.getScore()) / 2));
                RoundImageView headImg = helper.getView(R.id.movie_comment_head);
                bitmapUtils.display(headImg, item.getImage(), config);
                // The like action hangs on the count TextView, not the icon. User data is read
                // again from preferences at click time, and the request always sends is_good "1".
                tvZan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CommonMethods.ifLogin(HotPlayDetailActivity.this)) {
                            LoginResEntity.DataEntity userInfo = SharePreferenceHelper.getUserInfo(HotPlayDetailActivity.this);
                            //是否点赞：0未点赞 ；1 点赞
                            DianZanListener(tvZan, userInfo, item.getId(), "1", item.getObject_id(), helper.getPosition());
                        } else {//没登录
                            HotPlayDetailActivity.this.startActivity(new Intent(HotPlayDetailActivity.this, MmLoginActivity.class));
                        }
                    }
                });
            }
        };
        playListView.setAdapter(mAdapter);
        playListView.setPullLoadEnable(true);//设置能否上拉加载
        playListView.setXListViewListener(this);
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //跳转到讨论详情
                Intent it = new Intent(HotPlayDetailActivity.this, MmDiscussDetailActivity.class);
                // The list position runs one ahead of the commentList index, so i - 1 maps the
                // tapped row to its entry. The comment's own id is passed as object_id.
                it.putExtra("object_id", commentList.get(i - 1).getId());
                if (commentList.get(i - 1).getIs_agree() == 0) {
                    it.putExtra("is_zan", false);
                } else {
                    it.putExtra("is_zan", true);

                }
                /**
                 * from  等于 detaile 表示从电影详情过来的
                 */
                it.putExtra("from", "detaile");
                startActivity(it);

            }
        });

        // If no refresh time has been saved under MOVIEDISSCUSS yet, the label shows the current
        // time. Otherwise it shows the time onLoad last saved, falling back to "刚刚".
        if (!SharePreferenceHelper.GetTimeBoolean(this, CommonVariables.MOVIEDISSCUSS, "isHave", false)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            playListView.setRefreshTime("" + format.format(new Date(System.currentTimeMillis())));
        } else {
            playListView.setRefreshTime(SharePreferenceHelper.GetTime(this, CommonVariables.MOVIEDISSCUSS, "time", "刚刚"));

        }
        //获取影评数据列表
        getMovieCommentData(true);
    }

    @OnClick(R.id.hot_detail_zhankai)
    private void onZhanKai(View view) {
        if (!boo) {
            // setSingleLine(false) lifts the line limit so the whole description shows. The else
            // branch caps it at four lines again.
            playDetailTV.setSingleLine(false);//展示出所有的详情
            playDetailIV.setImageResource(R.drawable.hot_play_detail_up);
            boo = true;
        } else {
            playDetailTV.setMaxLines(4);
            playDetailIV.setImageResource(R.drawable.hot_play_detail_down);
            boo = false;
        }
    }

    /**
     * Posts the grade as JSON. On success it shows the thanks popup, locks the bar and refetches
     * the detail so averages and my_score are current.
     */
    public void commitGrade(final CommitGradeEntity entity, final RatingBar rating) {
        Gson mGson = new Gson();
        RequestParams params = new RequestParams();

        try {
            // The entity is sent as a JSON body. If creating the entity throws
            // UnsupportedEncodingException, nothing is sent and the user sees no message.
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));

            params.setBodyEntity(strEntity);

            HttpUtils http = new HttpUtilsHelper(HotPlayDetailActivity.this, "正在登录...", true);
            // Cache expiry 0 makes each call go to the network, and the timeout is 60000 ms. The
            // other request methods here use the same settings.
            http.configCurrentHttpCacheExpiry(0);
            http.configTimeout(60000);//连接超时时间1分钟

            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.PINGFEN), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                    LogUtils.d("请求结果:" + stringResponseInfo.result);
                    Gson gson = new Gson();
                    GradeResule result = gson.fromJson(stringResponseInfo.result, GradeResule.class);
                    if (result != null) {
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            showPopGrade(entity.getScore());
                            rating.setIsIndicator(true);
                            String strUrl;
                            // Builds the same URL as setValues, so the refetch returns the new
                            // my_score and averages, and setViews then runs again.
                            if (CommonMethods.ifLogin(HotPlayDetailActivity.this)) {
                                strUrl = CommonVariables.RELEASE_HOST + CommonVariables.MOVIEDETAILE + id + "/" + userInfo.getUser_id();
                            } else {
                                strUrl = CommonVariables.RELEASE_HOST + CommonVariables.MOVIEDETAILE + id + "/" + 0;
                            }
                            getHotPlayDetail(strUrl);
                        } else {
                            ToastHelper.showToast(HotPlayDetailActivity.this, result.getMsg());
                        }
                    } else {
                        MessageHelper.showServerErr(HotPlayDetailActivity.this);
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("错误消息数量：" + s);
                    MessageHelper.showServerErr(HotPlayDetailActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //获取热播电影详情
    private void getHotPlayDetail(String url) {
        HttpUtils http = new HttpUtilsHelper(HotPlayDetailActivity.this);
        http.configCurrentHttpCacheExpiry(0);

        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("请求结果:" + responseInfo.result);
                        Gson gson = new Gson();
                        MmHotPlayDetail hotPlayDetail = gson.fromJson(responseInfo.result, MmHotPlayDetail.class);
                        if (hotPlayDetail != null) {
                            if (hotPlayDetail.getError().equals(CommonVariables.SUCCESCODE)) {
                                dataEntity = hotPlayDetail.getData();
                                // Prefix that setViews and setShareContent put before conEntity's
                                // image name.
                                strImagePath = dataEntity.getPath();
                                strScore = dataEntity.getCon().getScore();
                                conEntity = dataEntity.getCon();
                                // Stored before setViews runs, because setViews decides from it
                                // whether the bar is locked or takes a grade.
                                my_score = dataEntity.getMy_score();
                                is_collection = hotPlayDetail.getData().getIs_collection();
                                setViews();
                            } else {
                                ToastHelper.showToast(HotPlayDetailActivity.this, hotPlayDetail.getMsg());
                            }
                        } else {
                            MessageHelper.showServerErr(HotPlayDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MessageHelper.showServerErr(HotPlayDetailActivity.this);
                    }
                });
    }

    //获取影评的数据
    private void getMovieCommentData(boolean showDialog) {
        // URL layout is id/0/2/page/1/user/source. The user segment is the user id when logged in
        // and 0 otherwise; source comes from the launching intent. showDialog is passed as the
        // helper's flag: true for tab and button loads, false for pull refresh and load-more.
        String strUrl;
        if (CommonMethods.ifLogin(this)) {
            // For example, id "12", page 2, user 34 and source "1" give COMMONLIST +
            // "12/0/2/2/1/34/1".
            strUrl = CommonVariables.RELEASE_HOST + CommonVariables.COMMONLIST + id + "/" + 0 + "/2/" + page + "/" + 1 + "/" + userInfo.getUser_id() + "/" + source;

        } else {
            strUrl = CommonVariables.RELEASE_HOST + CommonVariables.COMMONLIST + id + "/" + 0 + "/2/" + page + "/" + 1 + "/" + 0 + "/" + source;
        }
        LogUtils.d(strUrl);
        HttpUtils http;
        if (showDialog) {
            // The third argument is the dialog flag mentioned above. The empty string is the
            // dialog text.
            http = new HttpUtilsHelper(HotPlayDetailActivity.this, "", true);
        } else {
            http = new HttpUtilsHelper(HotPlayDetailActivity.this, "", false);
        }

        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET,
                strUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("请求结果:" + responseInfo.result);
                        Gson gson = new Gson();
                        MmMovieCommentEntity mmMovieCommentEntity = gson.fromJson(responseInfo.result, MmMovieCommentEntity.class);
                        if (mmMovieCommentEntity != null) {
                            if (mmMovieCommentEntity.getError().equals(CommonVariables.SUCCESCODE)) {
                                // Appends the page; page 1 replaces the old data, so a failed
                                // refresh keeps it.
                                if (page == 1) commentList.clear();
                                commentList.addAll(mmMovieCommentEntity.getData().getList());
                                mAdapter.notifyDataSetChanged();
                                //不够5个就隐藏掉
                                if (mmMovieCommentEntity.getData().getList().size() < 5) {
                                    playListView.setPullLoadEnable(false);
                                    playListView.mFooterView.setVisibility(View.GONE);
                                }
                                // Stops both spinners and saves the refresh time. It runs only on
                                // success.
                                onLoad();
                            } else {
                                playListView.stopRefresh();
                                playListView.stopLoadMore();
                                if (page > 1) page--;
                                ToastHelper.showToast(HotPlayDetailActivity.this, mmMovieCommentEntity.getMsg());
                            }
                        } else {
                            playListView.stopRefresh();
                            playListView.stopLoadMore();
                            if (page > 1) page--;
                            MessageHelper.showServerErr(HotPlayDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.d("错误信息:" + msg);
                        playListView.stopRefresh();
                        playListView.stopLoadMore();
                        if (page > 1) page--;
                        MessageHelper.showServerErr(HotPlayDetailActivity.this);
                    }
                });

    }

    @OnClick(R.id.hot_play_detail_write_yingping)
    private void yingPingListener(View view) {
        if (CommonMethods.ifLogin(this)) {
            Intent it = new Intent(HotPlayDetailActivity.this, MmWritePlayDiscussActivity.class);

            id = intent.getStringExtra("newsId");
            it.putExtra("object_id", id);//新闻带过来的id
            it.putExtra("source", source);
            it.putExtra("source_diss", true);
            startActivityForResult(it, HOTPLAYDETAIL_WRITE);
        } else {
            Intent it = new Intent(HotPlayDetailActivity.this, MmLoginActivity.class);
            startActivity(it);
        }
    }

    /**
     * Request code that onActivityResult matches to recognise a return from the write screen.
     */
    private final int HOTPLAYDETAIL_WRITE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to RESULT_OK from the write screen. The notice appears when the launch
        // source differs from the user's status string.
        if (resultCode == Activity.RESULT_OK && requestCode == HOTPLAYDETAIL_WRITE) {
            //带过来的source与用户的认证状态不同时，提示影评的显示位置
            if (!source.equals(userInfo.getStatus())) {
                showPop_Diss();
            }
        }
    }

    /**
     * Reuses authen_layout, replacing all three text views with a notice about where the review
     * will appear. It closes itself after 1500 ms.
     */
    public void showPop_Diss() {
        View layout = LayoutInflater.from(this).inflate(R.layout.authen_layout, null);
        TextView tvType = (TextView) layout.findViewById(R.id.authen_type);
        TextView tvHead = (TextView) layout.findViewById(R.id.authen_title);
        TextView tvFoot = (TextView) layout.findViewById(R.id.authen_values);
        tvHead.setText("您的影评将显");
        tvType.setText("示在您认证的");
        tvFoot.setText("身份一栏");
        final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        }, 1500);
    }

    //查看全部评论
    @OnClick(R.id.hot_play_detail_show)
    private void showListener(View view) {
        // Checks the review tab, empties the list right away, goes back to page 1 and turns
        // load-more back on before fetching with the dialog. The existing adapter is kept.
        yingpingRB.setChecked(true);
        pingFenRL.setVisibility(View.GONE);
        yingPingRL.setVisibility(View.VISIBLE);
        commentList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        playListView.setPullLoadEnable(true);
        playListView.mFooterView.setVisibility(View.VISIBLE);
        getMovieCommentData(true);
    }

    //收藏
    @OnClick(R.id.hot_play_detail_collection)
    private void collectionListener(View view) {
        // Logged out, it opens the login screen. Logged in, the user id and movie id are parsed as
        // ints, so non-numeric values throw before any request is sent.
        if (!CommonMethods.ifLogin(this)) {
            Intent intent = new Intent(this, MmLoginActivity.class);
            startActivity(intent);
        } else {
            CollectionEntity entity = new CollectionEntity();
            entity.setSession_id(userInfo.getSession_id());
            entity.setUser_id(Integer.parseInt(userInfo.getUser_id()));
            entity.setType(4);
            entity.setObject_id(Integer.parseInt(id));
            collectionData(entity);
        }
    }

    /**
     * 社会化组件控制器，用于社会化组件的集成
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @OnClick(R.id.hot_play_detail_share)
    private void sharedListener(View view) {
        shareRequest();
        CustomShareBoard shareBoard = new CustomShareBoard(this);
        shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 打开分享面板时上报分享
     */
    private void shareRequest() {
        HttpUtils http = new HttpUtilsHelper(this, "正在上传...", false);
        http.configTimeout(60000);//连接超时时间1分钟

        //0为未登录
        String URL;
        if (CommonMethods.ifLogin(this)) {
            LoginResEntity.DataEntity UserInfo = SharePreferenceHelper.getUserInfo(this);
            URL = CommonMethods.CreateApi(CommonVariables.SHAREDCOMMENT) + 4 +
                    "/" + id + "/" + UserInfo.getUser_id() + "/";
        } else {
            URL = CommonMethods.CreateApi(CommonVariables.SHAREDCOMMENT) + 4 +
                    "/" + id + "/" + 0 + "/";
        }
        LogUtils.d("fenxiang:" + URL);
        http.send(HttpRequest.HttpMethod.GET,
                URL,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("请求结果" + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.d("请求错误信息：" + msg);
                    }
                });

    }

    /**
     * Shows the collection popup 100 px above center and closes it when its own layout is tapped.
     * The Timer below closes it after about 1500 ms.
     */
    public void showPop() {
        View layout = LayoutInflater.from(this).inflate(R.layout.collectionlayout, null);
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        // A background drawable is set because PopupWindow on older Android versions needs one for
        // outside touches to dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.showAtLocation(layout, Gravity.CENTER, 0, -100);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        // A new Timer is created per popup, the previous one cancelled. The handler cancels it on
        // its first message.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so it only posts a message. mHandler then dismisses
                // or cancels on the activity's thread.
                if (pop.isShowing()) {
                    Message mes = new Message();
                    mes.what = 1;
                    mHandler.sendMessage(mes);
                } else {
                    Message mes = new Message();
                    mes.what = 2;
                    mHandler.sendMessage(mes);
                }

            }
        };
        // The first tick comes after 1500 ms. Later ticks every 1500 ms are stopped when the
        // handler cancels the timer.
        timer.schedule(task, 1500, 1500);//延迟1.5s后执行，之后每1.5s执行一次

    }

    /**
     * The server's reply text decides the icon, not is_collection. A message containing "取消" is
     * treated as an uncollect and toasted; any other success sets the pressed icon and shows the
     * popup.
     */
    public void collectionData(CollectionEntity entity) {
        Gson mGson = new Gson();
        RequestParams params = new RequestParams();

        try {
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));

            params.setBodyEntity(strEntity);

            HttpUtils http = new HttpUtilsHelper(HotPlayDetailActivity.this, "", true);
            http.configCurrentHttpCacheExpiry(0);
            http.configTimeout(60000);//连接超时时间1分钟

            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.COLLECTION), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                    LogUtils.d("请求结果:" + stringResponseInfo.result);
                    Gson gson = new Gson();
                    BaseResult result = gson.fromJson(stringResponseInfo.result, BaseResult.class);
                    if (result != null) {
                        if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                            if (result.getMsg().contains("取消")) {
                                ToastHelper.showToast(HotPlayDetailActivity.this, result.getMsg());
                                collectionImage.setImageResource(R.drawable.collection_selecter);
                            } else {
                                collectionImage.setImageResource(R.drawable.collection_press);

                                showPop();
                            }

                        } else {
                            ToastHelper.showToast(HotPlayDetailActivity.this, result.getMsg());
                        }
                    } else {
                        MessageHelper.showServerErr(HotPlayDetailActivity.this);
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    MessageHelper.showServerErr(HotPlayDetailActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置分享平台参数</br>
     */
    private void configPlatforms() {//新浪微博
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        addQQQZonePlatform();
        addWXPlatform();
    }

    /**
     * Share target link. It is "" until setViews copies dataEntity's URL into it; shareRequest
     * uses its own local variable of the same name.
     */
    private String URL = "";

    /**
     * 添加QQ及QQ空间平台支持
     */
    private void addQQQZonePlatform() {
        // 添加QQ支持
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";

        // The QQ and QZone handlers are built from the same app id and key pair.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 添加微信及微信朋友圈平台支持
     */
    private void addWXPlatform() {
        String appId = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";

        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Sets the description as the default share text, then one media object per platform with
     * title, image and target link. Calling setShareContent again on the same object overrides the
     * earlier value, so the WeChat text ends up as the description, not the title.
     */
    private void setShareContent() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        mController.setShareContent(conEntity.getDescription());

        // The same image URL as the poster, shared by every platform item.
        UMImage urlImage = new UMImage(this, strImagePath + conEntity.getImage());
        // 微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(title);
        weixinContent.setTitle(title);
        weixinContent.setShareContent(conEntity.getDescription());
        weixinContent.setTargetUrl(URL);
        weixinContent.setShareImage(urlImage);
        mController.setShareMedia(weixinContent);

        //指定微信朋友圈平台的分享内容和目标URL
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(conEntity.getDescription());
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(URL);
        circleMedia.setShareImage(urlImage);
        circleMedia.setShareContent(conEntity.getDescription());
        mController.setShareMedia(circleMedia);
        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(conEntity.getDescription());
        qzone.setShareImage(urlImage);
        qzone.setTitle(title);
        qzone.setTargetUrl(URL);
        qzone.setShareMedia(urlImage);
        mController.setShareMedia(qzone);
        //设置QQ平台
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(urlImage);

        qqShareContent.setTargetUrl(URL);
        qqShareContent.setShareContent(conEntity.getDescription());
        mController.setShareMedia(qqShareContent);

        //腾讯微博分享
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setTitle(title);
        tencent.setShareImage(urlImage);
        tencent.setTargetUrl(URL);
        // The Tencent and Sina items append the link to the text itself, not only to the target
        // URL.
        tencent.setShareContent(conEntity.getDescription() + URL);
        mController.setShareMedia(tencent);
        // 新浪微博分享
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareImage(urlImage);
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(URL);

        sinaContent.setShareContent(conEntity.getDescription() + URL);
        mController.setShareMedia(sinaContent);

    }

    @Override
    public void onRefresh() {
        // The comments stay until page 1's reply replaces them.
        page = 1;
        // Undoes the switch-off from a short last page so paging can resume after the refresh.
        playListView.setPullLoadEnable(true);
        playListView.mFooterView.setVisibility(View.VISIBLE);
        // No dialog here, because the pull header already shows progress.
        getMovieCommentData(false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, so results for the next page are appended; a
        // failed or refused request steps it back.
        page++;
        getMovieCommentData(false);
    }

    /**
     * 停止刷新，初始化时间
     */
    private void onLoad() {
        playListView.stopLoadMore();
        playListView.stopRefresh();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // java.sql.Date is a java.util.Date, so SimpleDateFormat accepts it. The time saved with
        // isHave true under MOVIEDISSCUSS becomes the label the next time setYingPingValues runs.
        String time = format.format(new java.sql.Date(System.currentTimeMillis()));
        playListView.setRefreshTime(time);
        SharePreferenceHelper.SetRefreshTime(this, "time", time, "isHave", true, CommonVariables.MOVIEDISSCUSS);
    }

    /**
     * 点赞
     *
     * @param r_id
     * @param object_id
     * @param is_good   是否点赞：0未点赞 ；1 点赞
     */
    private void DianZanListener(final TextView textview, LoginResEntity.DataEntity userInfo, String r_id, String is_good, final String object_id, final int position) {
        ClickZanEntity entity = new ClickZanEntity();//点赞点击解类
        entity.setType("2");
        entity.setObject_id(object_id);//id
        entity.setR_id(r_id);//r_id
        entity.setUser_id(userInfo.getUser_id());//user_id
        entity.setIsgood(is_good);
        entity.setSession_id(userInfo.getSession_id());//sessionid

        Gson mGson = new Gson();
        RequestParams params = new RequestParams();
        try {
            StringEntity strEntity = StringEntityHelper.CreateStringEntity(mGson.toJson(entity));

            params.setBodyEntity(strEntity);

            HttpUtils http = new HttpUtilsHelper(HotPlayDetailActivity.this, "正在查询...", true);
            http.configTimeout(60000);//连接超时时间1分钟
            http.configCurrentHttpCacheExpiry(0);
            LogUtils.d(CommonMethods.CreateApi(CommonVariables.DIANZAN) + "-------");

            http.send(HttpRequest.HttpMethod.POST, CommonMethods.CreateApi(CommonVariables.DIANZAN),
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                            LogUtils.d("请求结果:" + stringResponseInfo.result);
                            Gson gson = new Gson();
                            DianZanResult result = gson.fromJson(stringResponseInfo.result, DianZanResult.class);
                            if (result != null) {
                                // onRefresh() fetches page 1 again, which replaces commentList,
                                // rather than patching the single row.
                                if (result.getError().equals(CommonVariables.SUCCESCODE)) {
                                    //刷新界面
                                    onRefresh();
                                } else {
                                    ToastHelper.showToast(HotPlayDetailActivity.this, result.getMsg());
                                }
                            } else {
                                MessageHelper.showServerErr(HotPlayDetailActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogUtils.d(s + "----错误信息");
                            MessageHelper.showServerErr(HotPlayDetailActivity.this);
                        }
                    });
        } catch (Exception d) {
        }
    }
}
