/*
 * Opens the two detail screens from the home screen and checks what each action row starts or
 * does. The news detail comes from the first headline row, with its comments, share board, and
 * write and favour actions. Write and favour go to the login screen until a login is stored, and
 * favour then posts to the server's collect endpoint. The banner detail comes from the first 评分
 * banner page with a user logged in, and passes its object id and type on to both comment screens.
 * Each tap's result is read from the shadow's queue of started activities.
 */
package com.galvevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.BannerDetailsActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmCommentListActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.activities.MmWriteCommentActivity;
import com.galvevo.bean.NewResultCon;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.server.StubServer;
import com.galvevo.views.CustomShareBoard;
import com.galvevo.views.XListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The news detail (MmDetailsActivity) and the banner detail (BannerDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Test
	public void newsDetailPageCommentsShareAndFavourWhichNeedsALogin() throws Exception {
		StubServer server = TestSupport.server();
		MainActivity main = TestSupport.launchMain();
		XListView list = main.findViewById(R.id.head_listview);
		// Rows come from the server on another thread, so the test waits until the list holds
		// data.
		TestSupport.await(() -> Home.count(list) > 0);
		NewResultCon item = (NewResultCon) Home.rows(list).getItem(0);
		// Position 2 is the first data row, because the list puts two headers before the wrapped
		// rows, so getItem(0) above is the item this click opens.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		MmDetailsActivity detail = TestSupport.next(main, MmDetailsActivity.class);
		assertPage(detail, item.getTitle(), server.host() + "/product/detail/" + item.getId());
		ImageView favour = detail.findViewById(R.id.action_favor);
		assertEquals(R.drawable.icon_post_collection_n, shadowOf(favour.getDrawable()).getCreatedFromResId());

		Intent comments = started(detail, R.id.action_view_comment, MmCommentListActivity.class);
		assertEquals(item.getId(), comments.getStringExtra("object_id"));
		// The extra defaults to true here, so false proves the news detail set it.
		assertFalse(comments.getBooleanExtra("source", true));

		detail.findViewById(R.id.action_share).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board instanceof CustomShareBoard && board.isShowing());
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The share text has no getter and is read by reflection; the check relies on the factory
		// returning, for this descriptor, the same service the screen filled.
		Field content = UMSocialService.class.getDeclaredField("shareContent");
		content.setAccessible(true);
		assertEquals(item.getTitle() + " " + item.getContents(), content.get(share));
		board.dismiss();

		// Logged out, writing and favouring open the login screen.
		long collects = Home.times(server, "POST /movie/pl/collect");
		started(detail, R.id.action_write_comment, MmLoginActivity.class);
		started(detail, R.id.action_favor, MmLoginActivity.class);
		assertEquals(collects, Home.times(server, "POST /movie/pl/collect"));

		// Stored straight into preferences; the screen reads the login on each tap, so it needs no
		// restart.
		SharePreferenceHelper.setLoginInfo(detail, server.userJson("13800000001"));
		Intent write = started(detail, R.id.action_write_comment, MmWriteCommentActivity.class);
		assertEquals(item.getId(), write.getStringExtra("object_id"));
		// Both extras default to false, so either one being set fails the check.
		assertFalse(write.getBooleanExtra("source", false) || write.getBooleanExtra("reply", false));
		// Favour, and again: the server's reply sets the icon both ways.
		favour.performClick();
		TestSupport.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_post_collection_s, shadowOf(favour.getDrawable()).getCreatedFromResId());
		favour.performClick();
		TestSupport.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_post_collection_n, shadowOf(favour.getDrawable()).getCreatedFromResId());
		// Exactly two collect posts were added, one for each favour tap.
		assertEquals(collects + 2, Home.times(server, "POST /movie/pl/collect"));

		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void bannerDetailPageAndItsBannerComments() {
		StubServer server = TestSupport.server();
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), server.userJson("13800000001"));
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_entain_news).performClick();
		List<String> titles = server.bannerTitles("4");
		Home.tapShownPage(Home.banner(main.getWindow().getDecorView(), R.id.grade_vp, R.id.grade_title, titles));
		BannerDetailsActivity detail = TestSupport.next(main, BannerDetailsActivity.class);
		// The data file's first 评分 banner: object 301, like type 4.
		assertPage(detail, titles.get(0), server.host() + "/product/detail/301");
		// The banner detail hides the favour action.
		assertEquals(View.GONE, detail.findViewById(R.id.action_favor).getVisibility());

		Intent comments = started(detail, R.id.action_view_comment, MmCommentListActivity.class);
		assertEquals("301", comments.getStringExtra("object_id"));
		// source is true for a banner, the opposite of the news detail.
		assertTrue(comments.getBooleanExtra("source", false));
		// Like type 4 travels as comment to the list but as diss_type to the writing screen.
		assertEquals("4", comments.getStringExtra("comment"));
		Intent write = started(detail, R.id.action_write_comment, MmWriteCommentActivity.class);
		assertEquals("301", write.getStringExtra("object_id"));
		assertTrue(write.getBooleanExtra("source", false));
		assertEquals("4", write.getStringExtra("diss_type"));
	}

	private static void assertPage(Activity detail, String title, String url) {
		assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.wb_details)).getLastLoadedUrl());
	}

	/** Taps the view and returns what it started, which must be of class type. */
	private static Intent started(Activity activity, int viewId, Class<?> type) {
		activity.findViewById(viewId).performClick();
		// Fails unless the next started activity is of the given class.
		return Home.started(activity, type);
	}
}
