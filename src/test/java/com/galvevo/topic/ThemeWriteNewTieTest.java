/*
 * Drives a logged-in user from topic 403's write button through writing a post with two pictures,
 * then checks the post in the topic list and on the server. The topic screen's controller is kept
 * and paused while the writing screen runs, then resumed so the list reloads. Pictures come
 * through pick(), which goes via the add-picture popup, and their bytes come from png(). Those
 * bytes are later compared byte for byte with what the server serves back.
 */
package com.galvevo.topic;

import static com.galvevo.topic.TopicSupport.row;
import static com.galvevo.topic.TopicSupport.rowCount;
import static com.galvevo.topic.TopicSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.activities.ThemeWriteNewTieActivity;
import com.galvevo.bean.DiscussListResult;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

/** ThemeWriteNewTieActivity, from a topic's 写 button: a post with a photo and an album picture. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWriteNewTieTest {

	@Test
	public void newPostWithPicturesShowsInTheTopic() throws Exception {
		TopicSupport.login();
		ActivityController<MmDiscussListActivity> topic = TopicSupport.openTopic("403");
		topic.get().findViewById(R.id.discuss_bottom_write).performClick();
		ThemeWriteNewTieActivity screen = TopicSupport.open(topic.get(), ThemeWriteNewTieActivity.class).get();
		// Pausing the topic screen here pairs with topic.resume() below, so returning to it runs
		// the lifecycle steps a real return would.
		topic.pause();
		TitleView title = screen.findViewById(R.id.write_tie_head);
		EditText titleET = screen.findViewById(R.id.write_tie_ET_title);
		EditText textET = screen.findViewById(R.id.write_tie_ET);

		// Empty fields: a message, nothing sent.
		title.rightView.getChildAt(0).performClick();
		assertEquals("请填写帖子标题", ShadowToast.getTextOfLatestToast());
		titleET.setText("续集之痛");
		title.rightView.getChildAt(0).performClick();
		assertEquals("请填写帖子内容", ShadowToast.getTextOfLatestToast());
		// List.contains matches a whole request line, so this only shows that no request with
		// exactly this method and path was served.
		assertFalse(TestSupport.server().requests().contains("POST /movie/pl/topic/"));

		textET.setText("第二部总是差口气。");
		// The content field holds nine characters at this point, and the counter then reads 231.
		assertEquals("您还可以输入231个字", text(screen, R.id.theme_write_num));

		// A photo: the camera writes the file it was given.
		byte[] photo = png(Color.RED);
		ShadowActivity.IntentForResult camera = pick(screen, R.id.user_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera result carries no data, so the photo is written to the file the app named in
		// EXTRA_OUTPUT before RESULT_OK is delivered.
		Files.write(new File(out.getPath()).toPath(), photo);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// An album picture: handed back as the picked file's address.
		byte[] picked = png(Color.BLUE);
		File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		Files.write(album.toPath(), picked);
		ShadowActivity.IntentForResult gallery = pick(screen, R.id.user_xiangce);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// Unlike the camera, the album result hands the picture back as the Intent's data Uri,
		// pointing at the file written above.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		// There is one child per added picture: the camera photo and the album picture.
		assertEquals(2, ((LinearLayout) screen.findViewById(R.id.new_tie_ll)).getChildCount());

		title.rightView.getChildAt(0).performClick();
		// The screen finishes only after the post goes through, so waiting for that makes the
		// toast checked next the success message.
		TestSupport.await(screen::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

		// Back on the topic, which reloads: the new post is the newest, its pictures kept by the server.
		topic.resume();
		XListView list = topic.get().findViewById(R.id.theme_discuss_list);
		// The topic reloads asynchronously, so the test waits until the first row, the newest
		// post, is the one just sent.
		TestSupport.await(() -> rowCount(list) > 0 && text(row(list, 0), R.id.discuss_item_content).equals("第二部总是差口气。"));
		String id = ((DiscussListResult.DataEntity.ReplyEntity) TopicSupport.rows(list).getItem(0)).getId();
		// Picture indices follow the order in which the pictures were added: _0 is the camera
		// photo and _1 the album picture.
		assertArrayEquals(photo, new URL(TestSupport.server().host() + "/upload/tie/" + id + "_0.png").openStream().readAllBytes());
		assertArrayEquals(picked, new URL(TestSupport.server().host() + "/upload/tie/" + id + "_1.png").openStream().readAllBytes());
	}

	/** Taps the add-picture button, then the popup's choice; the picker it starts. */
	private static ShadowActivity.IntentForResult pick(ThemeWriteNewTieActivity screen, int choice) {
		screen.findViewById(R.id.theme_write_add_picture).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(choice).performClick();
		// Robolectric removes the intent from its queue here, so each call of pick sees only the
		// picker that call started.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/**
	 * Fills an 8×8 bitmap with one colour and writes it as PNG to a temp file. It returns that
	 * file's bytes, which are the exact bytes later expected back from the server.
	 */
	private static byte[] png(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File f = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Files.readAllBytes(f.toPath());
	}
}
