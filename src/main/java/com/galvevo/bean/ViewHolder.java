/*
 * Caches the child views of one inflated list-item layout so adapter code can reuse them.
 * getViewHolder either inflates a new layout, whose root view stores this holder in its tag, or
 * pulls the holder back from a recycled convertView's tag and updates its position. getView looks
 * up each child by id once and keeps it in a SparseArray. The set methods return this so calls can
 * be chained.
 */
package com.galvevo.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.galvevo.R;

public class ViewHolder {

	public SparseArray<View> mViews;
	public View mConvertView;
	public int position;

	public ViewHolder(Context mContext, ViewGroup parent, int layoutId,
			int position) {
		this.position = position;
		mViews = new SparseArray<View>();
		// attachToRoot is false, so parent supplies layout params but the view is not added to it;
		// the list adds the view itself.
		mConvertView = LayoutInflater.from(mContext).inflate(layoutId, parent,
				false);
		// Tagging the root with this holder lets getViewHolder recover it from a recycled
		// convertView.
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 */
	public static ViewHolder getViewHolder(Context mContext, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(mContext, parent, layoutId, position);
		} else {
			// 已经被初始化过
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The position is refreshed because a recycled view may now show a different row; the
			// cast above assumes the view was built by this class.
			holder.position = position;
			return holder;
		}
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// The first request for an id searches the view tree, and later ones come from mViews;
			// a missing id caches null, so findViewById runs again on the next request.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
		// assignment.
		return (T) view;
	}

	public int getPosition() {
		return position;
	}

	public ViewHolder setText(int itemViewId, String strInfo) {
		TextView tv = getView(itemViewId);
		tv.setText(strInfo);
		return this;
	}

	public ViewHolder setImageByResource(int itemViewId, int imageResource) {
		ImageView iv = getView(itemViewId);
		iv.setImageResource(imageResource);
		return this;
	}

	public ViewHolder setImageByBitmap(int itemViewId, Bitmap imageBitmap) {
		ImageView iv = getView(itemViewId);
		iv.setImageBitmap(imageBitmap);
		return this;
	}
public ViewHolder setImageByUrl(Context mContext,int itemViewId,String url){
	ImageView iv = getView(itemViewId);
	getBitmapUtils(mContext,iv,url);

	return this;
}

    //在set方法中调用这个便可以实现封装
	public  void getBitmapUtils(Context mContext,ImageView imageView,String imageUrl) {
		// A new BitmapUtils is built on each call, and setLoadFailedDrawable supplies the image
		// shown when loading fails.
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setLoadFailedDrawable(mContext.getResources()
				.getDrawable(R.drawable.a));
		bitmapUtils.display(imageView, imageUrl, bigPicDisplayConfig);
	}

}
