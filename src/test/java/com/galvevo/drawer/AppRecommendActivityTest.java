/*
 * Opens AppRecommendActivity through its drawer entry and checks the app list the StubServer
 * provides: it waits for two rows, reads the second row's name and description, waits for that
 * row's icon to be fetched, then taps the row's download icon and checks the view intent it
 * starts.
 */
package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.AppRecommendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppRecommendActivity: the apps and a row's download icon. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendActivityTest {

	@Test
	public void listsTheAppsAndTheDownloadIconOpensTheRowsLink() {
		AppRecommendActivity screen = Drawer.open(R.id.slid_app_btn, AppRecommendActivity.class);
		ListView list = screen.findViewById(R.id.app_listview);
		// The list fills asynchronously; two is the number of apps the server returns.
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		// A null convert view makes the adapter build a fresh row for position 1, the second app.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("影评笔记", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("记录你看过的每一部电影", ((TextView) row.findViewById(R.id.app_value)).getText().toString());
		// The server's request log shows the second app's icon was actually fetched.
		TestSupport.await(() -> TestSupport.server().requests().contains("GET /movie/upload/app/2.png"));

		row.findViewById(R.id.app_load).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download link is the server host followed by the app's relative file path.
		assertEquals(TestSupport.server().host() + "/upload/app/notes.apk", download.getDataString());
	}
}
