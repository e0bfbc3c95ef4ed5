/*
 * Shows two advertisement images, whose URLs come from the intent extras "Advertis1" and
 * "Advertis2", in a swipeable ViewPager. onCreate builds two full-size ImageViews and asks
 * BitmapUtils to load each URL, with a fallback drawable. It then hands the list to the inner
 * adapter, which attaches these prebuilt views as pages. Tapping the second page opens
 * MainActivity, closes this screen and stores true through SharePreferenceHelper.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.helper.SharePreferenceHelper;

import java.util.ArrayList;

/**
 * 广告页
 */
public class AdvertisementActivity extends Activity {

	@ViewInject(R.id.advertisement)
	ViewPager mViewPager;
	ArrayList<ImageView> mViews;
	BitmapDisplayConfig config;
	BitmapUtils mBitmapUtils;
	private String Url1 = "";
	private String Url2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_activity);
		ViewUtils.inject(this);
		// getStringExtra returns null when an extra is absent, so these fields can end up null
		// despite their "" initialisers.
		Url1 = getIntent().getStringExtra("Advertis1");
		Url2 = getIntent().getStringExtra("Advertis2");
		String[] URL = { Url1, Url2 };
		mBitmapUtils = new BitmapUtils(this, "sdcard/galvevo/images");
		// 加载失败图片
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.a));
		mViews = new ArrayList<ImageView>();

		// The count is fixed at 2 to match the URL array, so adding a URL means changing both.
		for (int i = 0; i < 2; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Loading is asynchronous, and the view shows the fallback drawable set above if the
			// download fails.
			mBitmapUtils.display(imageView, URL[i], config);
			mViews.add(imageView);
		}
		mViewPager.setAdapter(new ViewPagerAdapter(mViews));
		mViewPager.setCurrentItem(0);
	}

	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The same ImageView instances are reused for their pages rather than created per call.
		 */
		ArrayList<ImageView> imageSource;

		public ViewPagerAdapter(ArrayList<ImageView> imageSource) {
			this.imageSource = imageSource;
		}

		@Override
		public int getCount() {
			return imageSource.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			System.out.println("isViewFromObject");
			// Pages are keyed by the view itself, because instantiateItem returns the view as the
			// page object.
			return arg0 == arg1;
		}

		@Override
		public synchronized void destroyItem(ViewGroup container, int position,
				Object object) {

		}

		@Override
		public synchronized Object instantiateItem(ViewGroup container,
				int position) {
			View view = null;

			// With an empty list nothing is added and null is returned.
			if (imageSource.size() > 0) {
				// Position wraps by list size: with 2 views, position 3 maps to 1, and the
				// negative branch turns -1 into 1.
				position %= imageSource.size();
				if (position < 0) {
					position = imageSource.size() + position;
				}
				view = imageSource.get(position);
				// A reused view may still have a parent from an earlier instantiation, and adding
				// a child that already has a parent throws IllegalStateException, so it is
				// detached first.
				ViewParent vp = view.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(view);
				}

				// Only the second image gets the click listener, and it is set again each time
				// that page is instantiated.
				if (position == 1) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(AdvertisementActivity.this,
									MainActivity.class);
							startActivity(it);
							AdvertisementActivity.this.finish();
							// finish() only schedules teardown, so this call still runs after it.
							SharePreferenceHelper
									.Set(AdvertisementActivity.this, true);
						}
					});
				}
				container.addView(view);
			}
			return view;
		}
	}
}
