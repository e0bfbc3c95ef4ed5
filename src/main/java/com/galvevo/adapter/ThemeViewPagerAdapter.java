/*
 * Shows a list of ImageViews as ViewPager pages and opens MmDiscussListActivity when one is
 * tapped. instantiateItem adds the view at a position and returns it as the page key, and
 * destroyItem removes the view at that position. The tap sends the object id and reply value from
 * the ThemeBannerData at the same index, so Urls has to line up with imageSource.
 */
package com.galvevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.bean.ThemeBannerData;

import java.util.ArrayList;

public class ThemeViewPagerAdapter extends PagerAdapter {
	
	ArrayList<ImageView> imageSource;
	ArrayList<ThemeBannerData> Urls;
	Context mContext;
	int position_Url;
	public ThemeViewPagerAdapter(ArrayList<ImageView> imageSource,ArrayList<ThemeBannerData> Urls,Context context){
		this.imageSource=imageSource;
		this.Urls=Urls;
		mContext=context;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their ImageView, so identity comparison is enough.
		return view==object;
	}

	@Override
	public int getCount() {
		return imageSource.size();
	}
	@Override
	public void destroyItem(ViewGroup container, final int position, Object object) {
		// Detaches by position from imageSource; object is that same view.
		container.removeView(imageSource.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		ImageView image=imageSource.get(position);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(mContext,MmDiscussListActivity.class);
				// Both extras come from the ThemeBannerData at this page's captured index.
				intent.putExtra("newsId", Urls.get(position).getObject_id());
				intent.putExtra("CanYuNum", Urls.get(position).getIs_reply());
				mContext.startActivity(intent);
			}
		});
		container.addView(image);
		return imageSource.get(position);
		
	}

}
