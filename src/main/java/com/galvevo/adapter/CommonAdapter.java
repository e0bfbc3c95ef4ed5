/*
 * Base list adapter over a List<T>: getView gets a ViewHolder for the item layout from
 * ViewHolder.getViewHolder, passes it and the item to the subclass's convert, and returns the
 * holder's view.
 */
package com.galvevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvevo.bean.ViewHolder;

import java.util.List;

/**
 * 通用Adapter：子类只需在convert里把item绑定到ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this does not check for a null list.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent, mItemLayoutId, position);
		// convert runs on every getView call, including for a recycled row.
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
