/*
 * Tests the user info screen against the StubServer. open registers a phone user, stores the
 * server's JSON for that user as login info, launches the main screen, waits until its role state
 * has been stored, and opens UserInfoActivity through openUser; mainOut hands the MainActivity
 * back alongside the return value. pickPicture taps a view, then a source in the popup that
 * appears, and returns the request intent that the test answers with receiveResult. atServer
 * parses the server's current user JSON so each change made on the screen can be checked at the
 * server as well as in the UI.
 */
package com.galvevo.account;

import static com.galvevo.account.Account.awaitToast;
import static com.galvevo.account.Account.openUser;
import static com.galvevo.account.Account.text;
import static com.galvevo.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.UserInfoActivity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.server.StubServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Job 7: the user info screen from the drawer: name, avatar (camera), a role applied for with a picture (album). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	/** Logged in as a new user; the drawer's user entry opens the screen once the role state has arrived. */
	private static UserInfoActivity open(String phone, MainActivity[] mainOut) {
		StubServer server = TestSupport.server();
		Account.register(phone, "abcdef");
		// The login info is the server's own record for the user, so the screen starts logged in
		// as exactly that user.
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), server.userJson(phone));
		MainActivity main = TestSupport.launchMain();
		// Compares the whole stored string, status text and number together, with the value for a
		// new user.
		TestSupport.await(() -> SharePreferenceHelper.GetAuthenState(main).equals("未认证--0"));
		mainOut[0] = main;
		return openUser(main, UserInfoActivity.class);
	}

	/** Taps the view, then the popup's source (camera or album); returns the picture request. */
	private static Intent pickPicture(UserInfoActivity info, int view, int source) {
		info.findViewById(view).performClick();
		// The popup is found through the application shadow; the latest one is the one opened by
		// the tap just before.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(source).performClick();
		// Taking the next for-result request consumes it; the returned intent is what
		// receiveResult must be given.
		return shadowOf(info).getNextStartedActivityForResult().intent;
	}

	private static LoginResEntity.DataEntity atServer(String phone) {
		// Parsed fresh on every call, so repeated calls inside await see the server's state change
		// over time.
		return new Gson().fromJson(TestSupport.server().userJson(phone), LoginResEntity.DataEntity.class);
	}

	@Test
	public void showsTheUserAndChangesNameAndAvatar() {
		String phone = "13900000071";
		MainActivity[] main = new MainActivity[1];
		UserInfoActivity info = open(phone, main);
		// A new user shows the phone as name, the unauthenticated state and the audience role,
		// with the matching radio button checked.
		assertEquals(phone, text(info, R.id.userinfo_name));
		assertEquals("未认证", text(info, R.id.user_authen_state));
		assertEquals("观众", text(info, R.id.authen_type));
		assertEquals(R.id.radio_guanzhong, ((RadioGroup) info.findViewById(R.id.userinfo_radio)).getCheckedRadioButtonId());

		type(info, R.id.userinfo_name, "新昵称71");
		info.findViewById(R.id.userinfo_update_name).performClick();
		awaitToast("修改成功");
		// The new nickname is checked at the server, not only on the screen.
		assertEquals("新昵称71", atServer(phone).getNick_name());
		// Restarting the main screen makes it read the stored user again, so the drawer name picks
		// up the change.
		new Instrumentation().callActivityOnRestart(main[0]);
		assertEquals("新昵称71", text(main[0], R.id.slid_user_name));

		Intent camera = pickPicture(info, R.id.userinfo_head_RL, R.id.user_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String before = atServer(phone).getImage();
		// The camera result carries a 5×7 bitmap in the "data" extra; its width of 5 identifies it
		// on the drawer later.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888)));
		// Waits for both the server image to change and MainActivity.ImageSource to equal
		// image_path + image, the full address of the upload.
		TestSupport.await(() -> !atServer(phone).getImage().equals(before)
				&& (atServer(phone).getImage_path() + atServer(phone).getImage()).equals(MainActivity.ImageSource));
		String avatar = MainActivity.ImageSource;
		// The drawer's avatar follows: the uploaded picture arrives on it.
		ImageView drawerImg = main[0].findViewById(R.id.slid_user_img);
		// Requests are logged as "METHOD path"; substring(4) drops a four-character "GET " prefix
		// so the path can be matched against the end of the avatar address, and the drawer image
		// must be the 5-pixel-wide upload.
		TestSupport.await(() -> TestSupport.server().requests().stream().filter(r -> avatar.endsWith(r.substring(4))).count() >= 2
				&& drawerImg.getDrawable().getIntrinsicWidth() == 5);
	}

	@Test
	public void appliesForARoleWithAPicture() {
		String phone = "13900000072";
		UserInfoActivity info = open(phone, new MainActivity[1]);
		((RadioGroup) info.findViewById(R.id.userinfo_radio)).check(R.id.radio_daoyan);
		info.findViewById(R.id.commit_authen).performClick();
		awaitToast("请上传认证图片");

		Intent album = pickPicture(info, R.id.authen_image_2, R.id.user_xiangce);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/72");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The content resolver will return the PNG bytes of a 6×6 bitmap for this URI, so the
		// album result can be decoded.
		shadowOf(info.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		// A nonzero width shows the picked picture was decoded and set on the view.
		assertTrue(((ImageView) info.findViewById(R.id.authen_image_2)).getDrawable().getIntrinsicWidth() > 0);

		info.findViewById(R.id.commit_authen).performClick();
		awaitToast("认证成功");
		assertEquals("已认证", text(info, R.id.user_authen_state));
		assertEquals("导演", text(info, R.id.authen_type));
		// The server's record ends with status "2" after the successful application.
		assertEquals("2", atServer(phone).getStatus());
	}
}
