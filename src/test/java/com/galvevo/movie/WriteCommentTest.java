package com.galvevo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MmWriteCommentActivity;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.server.StubServer;
import com.galvevo.views.TitleView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Job 6: writing a comment in its three modes, each started with the intent its caller builds: the news detail
 * (plain), a topic post's detail (reply), a banner's detail (banner). The news and banner details are written in
 * another branch; once merged, the plain and banner cases should go through them.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentTest {

	@Test
	public void plainCommentCountsAndRefusesEmptyText() {
		MmWriteCommentActivity screen = open(new Intent().putExtra("object_id", "112"));
		TextView left = screen.findViewById(R.id.totalWordsNumTV);
		assertEquals("还可以输入240字", left.getText().toString());
		assertEquals(240, ((EditText) screen.findViewById(R.id.writeCommentET)).getMaxLines());

		int posts = sent();
		send(screen);
		assertEquals("请填写评论信息", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, sent());

		((EditText) screen.findViewById(R.id.writeCommentET)).setText("贺岁档见");
		assertEquals("您还可以输入236个字", left.getText().toString());
		JsonObject body = sendAndFinish(screen);
		assertEquals(112, body.get("object_id").getAsInt());
		assertEquals(1, body.get("type").getAsInt());
		assertEquals(0, body.get("r_id").getAsInt());
	}

	@Test
	public void replyToPost() throws Exception {
		// The post "先把故事讲好" in topic 402; its detail screen replies with object_id = the topic, r_id = the post.
		String post = null;
		for (JsonElement p : get("/pl/topic_detail/402/1/0").getAsJsonObject("data").getAsJsonArray("reply")) {
			if (p.getAsJsonObject().get("title").getAsString().equals("先把故事讲好")) {
				post = p.getAsJsonObject().get("id").getAsString();
			}
		}
		MmWriteCommentActivity screen = open(new Intent().putExtra("object_id", "402").putExtra("reply", true).putExtra("r_id", post));
		// Reply mode: its own title, hint and limit.
		assertEquals("讨论", ((TitleView) screen.findViewById(R.id.writeCommentTitle)).titleTV.getText().toString());
		TextView left = screen.findViewById(R.id.totalWordsNumTV);
		assertEquals("还可以输入25字", left.getText().toString());
		assertEquals(25, ((EditText) screen.findViewById(R.id.writeCommentET)).getMaxLines());

		((EditText) screen.findViewById(R.id.writeCommentET)).setText("同意，故事是根本");
		assertEquals("您还可以输入17个字", left.getText().toString());
		JsonObject body = sendAndFinish(screen);
		assertEquals(3, body.get("type").getAsInt());
		assertEquals(Integer.parseInt(post), body.get("r_id").getAsInt());
		boolean kept = false;
		for (JsonElement r : get("/pl/topic_reply_detail/" + post + "/1").getAsJsonObject("data").getAsJsonArray("reply")) {
			kept |= r.getAsJsonObject().get("contents").getAsString().equals("同意，故事是根本");
		}
		assertTrue(kept);
	}

	@Test
	public void bannerComment() {
		// Banner 232 (评分 category) is about movie 302 and its like type is 4.
		MmWriteCommentActivity screen = open(new Intent().putExtra("object_id", "302").putExtra("source", true).putExtra("diss_type", "4"));
		((EditText) screen.findViewById(R.id.writeCommentET)).setText("两极也正常");
		JsonObject body = sendAndFinish(screen);
		assertEquals(302, body.get("object_id").getAsInt());
		assertEquals(4, body.get("type").getAsInt());
		assertEquals(0, body.get("r_id").getAsInt());
	}

	/** Logged in as 影迷老王, the screen opened with the caller's extras. */
	private static MmWriteCommentActivity open(Intent extras) {
		StubServer server = TestSupport.server();
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), server.userJson("13800000001"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MmWriteCommentActivity.class).putExtras(extras);
		return Robolectric.buildActivity(MmWriteCommentActivity.class, intent).setup().get();
	}

	private static void send(MmWriteCommentActivity screen) {
		((TitleView) screen.findViewById(R.id.writeCommentTitle)).rightView.getChildAt(0).performClick();
	}

	/** Sends, waits for "评论成功" and the screen closing; returns the JSON body the screen sent (as it logs it). */
	private static JsonObject sendAndFinish(MmWriteCommentActivity screen) {
		int posts = sent();
		send(screen);
		TestSupport.await(screen::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(posts + 1, sent());
		String body = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("登录请求数据")) {
				body = item.msg.substring("登录请求数据".length());
			}
		}
		return new Gson().fromJson(body, JsonObject.class);
	}

	/** The comments posted so far (by any test). */
	private static int sent() {
		return (int) TestSupport.server().requests().stream().filter(r -> r.equals("POST /movie/pl/news_conmment")).count();
	}

	private static JsonObject get(String path) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL(TestSupport.server().host() + path).openStream(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, JsonObject.class);
		}
	}
}
