/*
 * Backs a ViewPager with a caller-supplied list of ImageViews, one page per view, and opens
 * BannerDetailsActivity when a page is tapped. The pager calls instantiateItem to attach a page
 * and destroyItem to detach it, and both index imageSource by position. The click handler reads
 * imageUrls at that same position, so the two lists must line up.
 */
package com.galvevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvevo.activities.BannerDetailsActivity;
import com.galvevo.bean.BannerData;

import java.util.ArrayList;

public class BoxViewPagerAdapter extends PagerAdapter {


	ArrayList<ImageView> imageSource;
	ArrayList<BannerData> imageUrls;
	Context mContext;
	String type;
	public BoxViewPagerAdapter(ArrayList<ImageView> imageSource,ArrayList<BannerData> imageUrls,Context context,String flag){
		this.imageSource=imageSource;
		this.imageUrls=imageUrls;
		mContext=context;
		type=flag;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity is the whole
		// test.
		return view==object;
	}


	@Override
	public int getCount() {
		return imageSource.size();
	}
	@Override
	public void destroyItem(ViewGroup container, final int position, Object object) {
		// Removes by position from imageSource rather than using object; both refer to the same
		// view.
		container.removeView(imageSource.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		//用自定义的ImageSource（ArrayList）来填充图片
		ImageView image=imageSource.get(position);
		//设置点击时间
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it=new Intent(mContext,BannerDetailsActivity.class);
				// position is captured final, so each listener opens the BannerData for the index
				// its page was built for.
				it.putExtra("DATA", imageUrls.get(position));
				it.putExtra("type", type);
				mContext.startActivity(it);
			}
		});
		container.addView(image);
		return imageSource.get(position);
		
	}
	
	
	
}
