/*
 * Builds a left-side sliding menu attached to a host activity and routes taps on its entries to
 * other screens. initSlidingMenu must run first: it creates the menu, inflates its layout, then
 * looks up the entry views and registers this object as their shared click listener. onClick
 * chooses the target screen by the tapped view's id. The user-info, collection and message entries
 * go to the login screen when CommonMethods.ifLogin reports no login. refreshUserInfo later
 * updates the name and avatar in the same menu.
 */
package com.galvevo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.galvevo.R;
import com.galvevo.activities.AppRecommendActivity;
import com.galvevo.activities.CollectionsActivity;
import com.galvevo.activities.FeedbackActivity;
import com.galvevo.activities.MineMessageActivity;
import com.galvevo.activities.MmSearchActivity;
import com.galvevo.activities.SettingsActivity;
import com.galvevo.activities.UserInfoActivity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.login.MmLoginActivity;
import com.slidingmenu.lib.SlidingMenu;

public class DrawerView implements View.OnClickListener{
	
	private final Activity activity;
	/**
	 * Null until initSlidingMenu runs; initView and refreshUserInfo depend on the views found
	 * through it.
	 */
	private SlidingMenu slidingMenu;
	private RelativeLayout fankui_btn;
	private RelativeLayout app_btn;
	private RelativeLayout message_btn;
	private RelativeLayout collection_btn;
	private RelativeLayout search_btn;
	private Context context;
	private LinearLayout userInfo;
	/**
	 * Static, so each DrawerView that runs initView overwrites it, and it holds the avatar view of
	 * the most recently built menu, reachable without an instance.
	 */
	public static CircleImageView headImg;
	private TextView userNameTV;
	private RelativeLayout setting_btn;
	
	
	public DrawerView(Activity activity,Context context){
		this.activity = activity;
		this.context = context;
	}
	
	public SlidingMenu initSlidingMenu(){
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.height_133);
		slidingMenu.setFadeDegree(0.35F);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.left_drawer_fragment);
		// Both the open and close listeners are empty, so opening or closing the menu has no side
		// effect here.
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
			}
		});
		
		// Must follow setMenu, because the lookups in initView search the inflated menu layout; a
		// view missing there would make the following setOnClickListener calls throw.
		initView();
		return slidingMenu;
	}

	private void initView() {
		headImg = (CircleImageView) slidingMenu.findViewById(R.id.slid_user_img);
		userNameTV = (TextView) slidingMenu.findViewById(R.id.slid_user_name);
		userInfo = (LinearLayout) slidingMenu.findViewById(R.id.slid_user_info);
		search_btn = (RelativeLayout) slidingMenu.findViewById(R.id.slid_search_btn);
		collection_btn = (RelativeLayout) slidingMenu.findViewById(R.id.slid_shoucang_btn);
		message_btn = (RelativeLayout) slidingMenu.findViewById(R.id.slid_message_btn);
		fankui_btn = (RelativeLayout) slidingMenu.findViewById(R.id.slid_fankui_btn);
		setting_btn = (RelativeLayout) slidingMenu.findViewById(R.id.slid_setting_btn);
		app_btn = (RelativeLayout) slidingMenu.findViewById(R.id.slid_app_btn);
		// All seven entries share this one listener, and onClick tells them apart by view id.
		userInfo.setOnClickListener(this);
		setting_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		collection_btn.setOnClickListener(this);
		message_btn.setOnClickListener(this);
		fankui_btn.setOnClickListener(this);
		app_btn.setOnClickListener(this);
	}
	
	
	/**
	 * Needs initSlidingMenu first, since userNameTV is set there. The name is always replaced;
	 * with a null picPath the avatar is left as it was.
	 */
	public void refreshUserInfo(String userName,String picPath){
		userNameTV.setText(userName);
		if (picPath!=null) {
			// A new BitmapUtils is made per call, and the same drawable is shown while loading and
			// when loading fails, so a failed image path looks like the placeholder.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
			displayConfig.setLoadingDrawable(context.getResources().getDrawable(
					R.drawable.ic_drawer_qzone));
			displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(
					R.drawable.ic_drawer_qzone));
			bitmapUtils.display(headImg, picPath, displayConfig);
		}
		
	}
	private String sessid = "";
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slid_user_info:
			Intent intent = new Intent();
			// When not logged in, the user-info, collection and message entries open
			// MmLoginActivity instead of their own screen.
			if (CommonMethods.ifLogin(context)) {
				intent.setClass(context, UserInfoActivity.class);
			} else {
				intent.setClass(context, MmLoginActivity.class);
			}
			activity.startActivity(intent);
			break;
		case R.id.slid_search_btn:
			intent = new Intent(activity,MmSearchActivity.class);
			// The search screen is always given the same fixed "title" extra.
			intent.putExtra("title", "全部");
			activity.startActivity(intent);
			break;
		case R.id.slid_shoucang_btn:
			intent = new Intent();
			if (CommonMethods.ifLogin(context)) {
				intent.setClass(activity, CollectionsActivity.class);
			} else {
				intent.setClass(activity, MmLoginActivity.class);
			}
			activity.startActivity(intent);
			break;
		case R.id.slid_message_btn:
			intent = new Intent();
			if (CommonMethods.ifLogin(context)) {
				intent.setClass(activity, MineMessageActivity.class);
			} else {
				intent.setClass(activity, MmLoginActivity.class);
			}
			activity.startActivity(intent);
			break;
		case R.id.slid_fankui_btn:
			intent = new Intent(activity,FeedbackActivity.class);
			activity.startActivity(intent);
			break;

		case R.id.slid_app_btn:
			intent = new Intent(activity,AppRecommendActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.slid_setting_btn:
			intent = new Intent(activity,SettingsActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
		// Runs after every case, including default, so the slide-in-right/slide-out-left
		// transition follows whatever was started; for the app entry it is applied a second time
		// after the one inside its case.
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
	


}
