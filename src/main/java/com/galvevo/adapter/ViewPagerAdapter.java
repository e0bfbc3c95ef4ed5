/*
 * Presents a short list of ImageViews as a nearly endless pager by reporting a huge page count and
 * mapping each page onto the list by modulo. Views are reused rather than created, so destroyItem
 * leaves them attached and instantiateItem moves a view from its old parent into the container.
 */
package com.galvevo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	ArrayList<ImageView> imageSource;

	public ViewPagerAdapter(ArrayList<ImageView> imageSource) {
		this.imageSource = imageSource;
	}

	@Override
	public int getCount() {
		// About 1.07 billion pages, so swiping almost never reaches an end.
		return Integer.MAX_VALUE / 2;
	}

	// 这个方法用来判断显示的是否是同一幅图像，这里将两个参数相比较返回即可。
	@Override
	public boolean isViewFromObject(View view, Object object) {
		System.out.println("isViewFromObject");
		return view == object;
	}

	// 图片在instantiateItem中复用，这里不移除
	@Override
	public synchronized void destroyItem(ViewGroup container, int position,
			Object object) {
	}

	public synchronized Object instantiateItem(ViewGroup container, int position) {
		ImageView view = null;
		if (imageSource.size() > 0) {
			// 将页码映射到图片下标
			position = position % imageSource.size();
			// % keeps the sign of the left operand, so a negative page is shifted back into range.
			if (position < 0) {
				position = imageSource.size() + position;
			}
			view = imageSource.get(position);
			ViewParent vp = view.getParent();

		
			// destroyItem never detaches views, so one may still have a parent; addView throws for
			// a child that already has one.
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}

			container.addView(view);
		}
		// Returns null and adds nothing when the list is empty.
		return view;
	}

}
