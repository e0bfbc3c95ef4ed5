/*
 * Shows one discussion entry, with its praise names, above a paged list of replies. Each page is
 * fetched as JSON over HTTP and parsed with Gson. onCreate injects the views and runs setValues,
 * which reads the intent extras and binds the adapter to replyList. Every onResume clears the
 * replies and loads page 1 together with the header. Pull-to-refresh reloads page 1 and the
 * header, and load-more increments page and appends the next page. The entry ids read from a
 * refreshed response are the ones the reply button passes to the comment screen.
 */
package com.galvevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galvevo.R;
import com.galvevo.adapter.CommonAdapter;
import com.galvevo.base.BaseActivity;
import com.galvevo.bean.DisscussDetailResult;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.MessageHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.RoundImageView;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as the XListView's listener in setValues, so the list's pull gestures call onRefresh
 * and onLoadMore.
 */
public class MmDiscussDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.discuss_detail_title)
	TitleView mTitleView;
	@ViewInject(R.id.discuss_detail_new)
	XListView mListView;
	@ViewInject(R.id.discuss_detail_name)
	TextView detailTitle;
	@ViewInject(R.id.discuss_detail_values)
	TextView detaileContent;
	@ViewInject(R.id.discuss_detail_img)
	RoundImageView detaileImage;
	@ViewInject(R.id.discuss_detail_line2)
	View line2;
	@ViewInject(R.id.detaile_disscuss_zan_num)
	TextView detaileZanNum;
	@ViewInject(R.id.detaile_disscuss_pin_num)
	TextView detailePinNum;
	@ViewInject(R.id.discuss_detail_date)
	TextView detaileDate;
	@ViewInject(R.id.icon_discuss_praise_image)
	ImageView zanImage;
	@ViewInject(R.id.discuss_detail_zan_name)
	TextView textZanName;
	@ViewInject(R.id.discuss_detail_zanLL_all)
	LinearLayout zanDetailAll;
	@ViewInject(R.id.discuss_detail_pinglun)
	TextView textPinglun;

	@ViewInject(R.id.discuss_detaile_RL)
	RelativeLayout discuss_detaile_RL;

	private CommonAdapter<DisscussDetailResult.DataEntity.ReplyEntity> mAdapter;
	/**
	 * Page number of the last requested reply page, starting at 1. Refresh and resume reset it to
	 * 1 before loading; a load-more that fails steps it back.
	 */
	private int page = 1;
	/**
	 * Id of the entry from the last successful refresh, sent as r_id when replying. It stays empty
	 * until a refresh succeeds.
	 */
	private String entryId = "";
	/**
	 * Backing list shared with mAdapter. It is changed in place and then notifyDataSetChanged is
	 * called, so it must not be reassigned.
	 */
	private List<DisscussDetailResult.DataEntity.ReplyEntity> replyList = new ArrayList<DisscussDetailResult.DataEntity.ReplyEntity>();
	/**
	 * Entry id taken from the intent and used in every request path. Responses never change it.
	 */
	private String object_id;
	/**
	 * Object id read from the refreshed response. It is null until a refresh succeeds.
	 */
	private String entryObjectId;
	private LoginResEntity.DataEntity userInfo;
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig config;
	/**
	 * Praise state passed by the caller. It replaces the response's is_agree only when from is
	 * non-empty.
	 */
	private boolean is_zan;
private String from;
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mm_discuss_detail);
		ViewUtils.inject(this);
		setValues();
		setViews();
	}

	@Override
	public void setValues() {
		super.setValues();
		// The header stays hidden until a refresh response fills it, so the user never sees empty
		// fields.
		discuss_detaile_RL.setVisibility(View.GONE);
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		// The header and the rows use the same placeholder both while an avatar loads and when
		// loading fails.
		config.setLoadingDrawable(getResources().getDrawable(
				R.drawable.icon_commentlist_face));
		config.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.icon_commentlist_face));
		object_id = getIntent().getStringExtra("object_id");
		is_zan = getIntent().getBooleanExtra("is_zan", false);
		from = getIntent().getStringExtra("from");
		// Each row hides its own praise strip and shows the avatar, nick name, content and
		// formatted time of one reply.
		mAdapter = new CommonAdapter<DisscussDetailResult.DataEntity.ReplyEntity>(
				this, replyList, R.layout.discuss_detail_item) {
			@Override
			public void convert(ViewHolder helper, DisscussDetailResult.DataEntity.ReplyEntity item) {
				helper.getView(R.id.discuss_detail_zan_LL).setVisibility(
						View.GONE);
				RoundImageView imageHead = helper.getView(
						R.id.discuss_detail_img_item);

				bitmapUtils.display(imageHead, item.getUser_image(), config);
				helper.setText(R.id.discuss_detail_name_item,
						item.getNick_name());
				helper.setText(R.id.discuss_detail_values_item,
						item.getContents());
				helper.setText(R.id.discuss_detail_date_item,
						CommonMethods.getStrTime(item.getTime()));

			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// On a first visit the label shows the current time. Once onLoad has stored a time, that
		// stored string is shown, with the default used if it is missing.
		if (!SharePreferenceHelper.GetTimeBoolean(this,
				CommonVariables.THEMEDISSCUSSDETAIL, "isHave", false)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mListView.setRefreshTime("" + sdf.format(new Date(System
					.currentTimeMillis())));
		} else {
			mListView.setRefreshTime(SharePreferenceHelper.GetTime(this,
					CommonVariables.THEMEDISSCUSSDETAIL, "time", "刚刚"));
		}

	}

	@Override
	public void setViews() {
		super.setViews();
		mTitleView.titleTV.setText("详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing and reloading on every resume means that returning from the comment screen
		// shows page 1 again, including any new reply.
		userInfo = SharePreferenceHelper.getUserInfo(this);
		replyList.clear();
		mAdapter.notifyDataSetChanged();
		page = 1;
		mListView.setPullLoadEnable(true);
		// Re-shows the footer, which a previous short page may have hidden.
		mListView.mFooterView.setVisibility(View.VISIBLE);
		loadReplyData(object_id, true, true);
	}

	@Override
	public void onRefresh() {
		// The replies stay until page 1's reply replaces them.
		page = 1;
		mListView.setPullLoadEnable(true);
		mListView.mFooterView.setVisibility(View.VISIBLE);
		loadReplyData(object_id, true, false);
	}

	@Override
	public void onLoadMore() {
		// Page is advanced before the request so the path asks for the next page. A failed or
		// rejected response steps it back.
		page++;
		loadReplyData(object_id, false, false);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it as usual.
		String time = sdf.format(new java.sql.Date(System.currentTimeMillis()));
		mListView.setRefreshTime(time);
		// Stores the time with isHave set to true, which setValues checks the next time the screen
		// is created.
		SharePreferenceHelper.SetRefreshTime(this, "time", time, // 前台使用时间
				"isHave", true,
				CommonVariables.THEMEDISSCUSSDETAIL); // 是否进行刷新
	}

	@OnClick(R.id.discuss_detail_pinglun)
	private void onReplyClick(View v) {

		// A logged-out user is sent to login instead of to the comment screen.
		if (!CommonMethods.ifLogin(this)) {
			Intent intentLogin = new Intent(this, MmLoginActivity.class);
			startActivity(intentLogin);
		} else {
			Intent intentReply = new Intent();
			intentReply.setClass(this, MmWriteCommentActivity.class);
			// These ids come from the last refreshed response. Before one succeeds, entryObjectId
			// is null and entryId is empty.
			intentReply.putExtra("object_id", entryObjectId);
			intentReply.putExtra("reply", true);
			intentReply.putExtra("r_id", entryId);
			LogUtils.d("rid---" + entryObjectId + ",object_id--"
					+ object_id);
			startActivity(intentReply);
		}

	}

	/**
	 * isRefresh also fills the header section. Load-more only appends replies.
	 */
	private void loadReplyData(String object_id, final boolean isRefresh,
			boolean is_first) {

		String path = "";
		// Logged-out requests leave out the user id. Example: object_id 42 on page 2 gives the
		// base plus 42/2, and a logged-in user 7 adds /7.
		if (!CommonMethods.ifLogin(this)) {

			path = CommonMethods.CreateApi(CommonVariables.DISSCUSSDISSCUSS)
					+ object_id + "/" + page;
		} else {
			userInfo = SharePreferenceHelper.getUserInfo(this);
			path = CommonMethods.CreateApi(CommonVariables.DISSCUSSDISSCUSS)
					+ object_id + "/" + page + "/" + userInfo.getUser_id();

		}
		LogUtils.d(path);
		HttpUtils httpUtils;
		// is_first is true only when called from onResume, and it sets the helper's third
		// constructor argument.
		if (is_first) {
			httpUtils = new HttpUtilsHelper(this, "", true);
		} else {
			httpUtils = new HttpUtilsHelper(this, "", false);
		}

		// An expiry of 0 stops a cached response from being reused, so each request reaches the
		// server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("请求结果:" + responseInfo.result);
						Gson gs = new Gson();
						DisscussDetailResult result = gs.fromJson(
								responseInfo.result,
								DisscussDetailResult.class);
						// A null parse or an error code other than the success code goes to the
						// else branch below.
						if (result != null
								&& result.getError().equals(
										CommonVariables.SUCCESCODE)) {
							// Header fields and the reply target ids are only updated on refresh,
							// so load-more pages cannot overwrite them. A refresh's page 1 also
							// replaces the replies, so two refreshes under way list them once.
							if (isRefresh) {
								replyList.clear();
								discuss_detaile_RL.setVisibility(View.VISIBLE);
								detailTitle.setText(result.getData().getCon()
										.getNick_name());
								detaileContent.setText(result.getData()
										.getCon().getContents());
								detaileZanNum.setText(result.getData().getCon()
										.getAgree_num());
								detailePinNum.setText(result.getData().getCon()
										.getReply_num());
								detaileDate.setText(CommonMethods.getStrTime(result.getData()
										.getCon().getTime()));

								bitmapUtils.display(detaileImage, result
										.getData().getCon().getUser_image(),
										config);
								entryObjectId = result.getData().getCon()
										.getObject_id();
								entryId = result.getData().getCon()
										.getId();
								// An is_agree of 0 shows the unpraised icon. Any other value shows
								// the praised icon.
								if (result.getData().getCon().getIs_agree() == 0) {
									zanImage.setImageResource(R.drawable.icon_discuss_praise_no);
								} else {
									zanImage.setImageResource(R.drawable.icon_discuss_praise);
								}
								// when opened from another screen, its praise state wins
								if(from!=null&&!from.isEmpty()){
									if(!is_zan){
										zanImage.setImageResource(R.drawable.icon_discuss_praise_no);
									}else{
										zanImage.setImageResource(R.drawable.icon_discuss_praise);
									}
								}
							}
							// This runs for load-more pages too, so the praise names follow the
							// latest response. The size check also protects the substring below
							// from an empty string.
							if (result.getData().getCon().getAgree_men().size() > 0) {
								zanDetailAll.setVisibility(View.VISIBLE);
								line2.setVisibility(View.VISIBLE);
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < result.getData().getCon()
										.getAgree_men().size(); i++) {
									sb.append(result.getData().getCon()
											.getAgree_men().get(i)
											.getNick_name() + ",");
								}
								String strZanName = sb.toString();
								// Drops the trailing comma. Example: names A and B build "A,B,"
								// and are shown as "A,B".
								textZanName.setText(strZanName.substring(0,
										strZanName.length() - 1));
							} else {
								zanDetailAll.setVisibility(View.GONE);
								line2.setVisibility(View.GONE);
							}
							// On refresh replyList was cleared above, so only the new page counts.
							// On load-more, the rows already shown keep the latest-comments label.
							// Example: 0 shown plus 0 received selects the no-comments text.
							if (replyList.size() + result.getData().getReply().size() <= 0) {
								textPinglun.setText("暂无评论");
							} else {
								textPinglun.setText("最新评论");
							}
							// Replies are appended to the list the adapter holds. A page-1 load
							// has emptied it above.
							replyList.addAll(result.getData().getReply());
							mAdapter.notifyDataSetChanged();
							// Stops both pull indicators and records the refresh time.
							onLoad();
							// fewer than a full page: nothing more to load
							if (result.getData().getReply().size() < 5) {
								// Example: a page of 3 replies hides the footer. A full page of 5
								// keeps it, and if the next page comes back empty, the footer is
								// hidden then.
								mListView.setPullLoadEnable(false);
								mListView.mFooterView
										.setVisibility(View.GONE);
							}
						} else {
							// A rejected response is handled like a failure, but no message is
							// shown.
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if (page > 1) page--;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure stops both indicators, steps load-more's page back so the next
						// try asks for it again, and tells the user. The header keeps its content.
						LogUtils.d("错误消息：" + msg);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (page > 1) page--;
						MessageHelper.showServerErr(MmDiscussDetailActivity.this);
					}
				});
	}
}
