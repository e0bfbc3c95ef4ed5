/*
 * Supplies ViewPager pages from a list of ImageViews, one per position, and opens
 * BannerDetailsActivity with the BannerData at that position plus a type string when a page is
 * tapped. The pager attaches pages through instantiateItem and detaches them through destroyItem,
 * both indexing imageSource directly. The banner text view, title list and dot views passed to the
 * constructor are stored alongside.
 */
package com.galvevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevo.activities.BannerDetailsActivity;
import com.galvevo.bean.BannerData;

import java.util.ArrayList;
import java.util.List;

public class GradeViewPagerAdapter extends PagerAdapter {

	int oldPage = 0;// 记录原来的页数
	ArrayList<ImageView> imageSource;
	ArrayList<BannerData> imageUrls;
	Context mContext;
	TextView BannerTv;
	List<String> mTitles;
	String type;
	ArrayList<View> dots;
	public GradeViewPagerAdapter(ArrayList<ImageView> imageSource,
			ArrayList<BannerData> imageUrls, Context context, String flag,
			TextView bannerTextView, List<String> mBannerTitles,
			ArrayList<View> dots) {
		this.imageSource = imageSource;
		this.imageUrls = imageUrls;
		this.mContext = context;
		this.type = flag;
		this.BannerTv = bannerTextView;
		this.mTitles = mBannerTitles;
		this.dots = dots;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		// Page count comes only from imageSource; imageUrls needs an entry at every index below it
		// or a tap fails.
		return imageSource.size();
	}

	@Override
	public void destroyItem(ViewGroup container, final int position,
			Object object) {
		// Looks the view up by position instead of casting object; both are the same view.
		container.removeView(imageSource.get(position));
	}

	public Object instantiateItem(ViewGroup container, final int position) {

		// 用自定义的ImageSource（ArrayList）来填充图片
		ImageView image = imageSource.get(position);
		// 设置点击时间
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, BannerDetailsActivity.class);
				// position is final and captured, so each page opens the BannerData for the index
				// it was built at.
				it.putExtra("DATA", imageUrls.get(position));
				it.putExtra("type", type);
				mContext.startActivity(it);
			}
		});
		container.addView(image);
		return imageSource.get(position);

	}

}
