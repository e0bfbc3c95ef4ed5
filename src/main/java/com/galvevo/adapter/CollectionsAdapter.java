/*
 * Binds saved-collection rows that show a title, text and image, and can be swiped sideways to
 * reveal an action panel. A touch listener on each row's HorizontalScrollView snaps the row open
 * or shut on release and treats a short release as a tap that opens a detail screen chosen by item
 * type. Tapping the panel sends a GET to the delete endpoint, and on success removes the row from
 * mDatas and redraws. The mHorizontalScrollView field is shared by all rows so that only one stays
 * open at a time.
 */
package com.galvevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.galvevo.R;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.base.BaseResult;
import com.galvevo.bean.CollectionsResult;
import com.galvevo.bean.ShareEntity;
import com.galvevo.bean.ViewHolder;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.HttpUtilsHelper;
import com.galvevo.helper.ToastHelper;

import java.util.List;

public class CollectionsAdapter extends CommonAdapter<CollectionsResult.DataEntity.ListEntity> {

	/**
	 * Row currently swiped open, or null; releasing a touch on any row first closes this one.
	 */
	private HorizontalScrollView mHorizontalScrollView;
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig configBit;
	private Context context;
	/**
	 * Width in pixels given to each row's left pane in convert.
	 */
	private int mwidth;
	public CollectionsAdapter(Context context, List<CollectionsResult.DataEntity.ListEntity> mDatas,
			int itemLayoutId,int mwidth) {
		super(context, mDatas, itemLayoutId);
		this.context=context;
		this.mwidth=mwidth;
		bitmapUtils=new BitmapUtils(context);
		configBit = new BitmapDisplayConfig();
        // Images that fail to load show this drawable instead.
        configBit.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.a));
	}

	/**
	 * Only shows the success toast; the caller has already removed the row and refreshed before
	 * invoking it.
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			ToastHelper.showToast(context, "删除成功");
			
		}
	};
	/**
	 * Runs each time a row is bound, so fresh listeners replace old ones and capture the current
	 * item and holder.
	 */
	@Override
	public void convert(final ViewHolder helper, final CollectionsResult.DataEntity.ListEntity item) {
		final HorizontalScrollView hSView = helper.getView(R.id.collection_hSView);
		LinearLayout collectionLeft=helper.getView(R.id.collection_item_left);
		final RelativeLayout action=helper.getView(R.id.action);
		ImageView imageview=helper.getView(R.id.collection_image);
		helper.setText(R.id.collection_title, item.getTitle());
		helper.setText(R.id.collection_values, item.getContents());
		// Type "4" images get a leading slash before CreateApi builds the URL; other types pass
		// the stored path unchanged.
		if(item.getType()!=null&&item.getType().equals("4")){
			bitmapUtils.display(imageview,CommonMethods.CreateApi("/"+item.getImage()),configBit);
		}else{
			bitmapUtils.display(imageview,CommonMethods.CreateApi(item.getImage()),configBit);
		}
		ViewGroup.LayoutParams lp = collectionLeft.getLayoutParams();
		lp.width=mwidth;
		hSView.setOnTouchListener(new View.OnTouchListener() {
			
			// Press and release x positions, kept per listener so each row's tap test uses only
			// its own gesture.
			int down=0;
			int up=0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result=false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down=0;
					down=(int) event.getX();
					break;
				case MotionEvent.ACTION_UP:
					up=0;
					up=(int) event.getX();
					ViewHolder holder = (ViewHolder) v.getTag();
					int scrollX = hSView.getScrollX();
					int actionW = action.getWidth();
					// Closes the previously open row before this row is snapped.
					if (mHorizontalScrollView != null) {
						mHorizontalScrollView.smoothScrollTo(0, 0);
						mHorizontalScrollView = null;
					}
					// Under half the panel width snaps shut, otherwise the row opens fully and
					// becomes the open row; with a 200 px panel, a scroll of 99 closes and 100
					// opens.
					if (scrollX < actionW / 2) {
						hSView.smoothScrollTo(0, 0);
					} else {
						mHorizontalScrollView = hSView;
						hSView.smoothScrollTo(actionW, 0);
					}
					// A release within 10 px of the press counts as a tap: types 1 to 3 open
					// MmDetailsActivity, type 4 opens HotPlayDetailActivity, and any other type
					// does nothing.
					if(!isMove(down,up)){
						if(item.getType().equals("1")||item.getType().equals("2")||item.getType().equals("3")){
							//跳转到详情
							Intent it=new Intent(context,MmDetailsActivity.class);
							it.putExtra("newsId",item.getObject_id());
							it.putExtra("isCollection", "1");
							it.putExtra("type", item.getType());
							ShareEntity entity= new ShareEntity();
							entity.setTitle(item.getTitle());
							entity.setContent(item.getContents());
							entity.setURL(CommonMethods.CreateApi(item.getImage()));
							it.putExtra("imagePath", CommonMethods.CreateApi(CommonVariables.RELEASE_HOST));
							it.putExtra("news", entity);
							context.startActivity(it);
						}else if(item.getType().equals("4")){
							Intent it=new Intent(context,HotPlayDetailActivity.class);
							it.putExtra("name", item.getTitle());
							it.putExtra("newsId", item.getObject_id());
							it.putExtra("type", item.getType());
							it.putExtra("is_collection", "1");
							it.putExtra("source", "0");
							context.startActivity(it);
						}
					}
					// Returning true consumes the up event, so the scroll view's own onTouchEvent
					// does not handle it.
					result=true;
					break;
				default:
					break;
				}
				return result;
			}
		});
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new request is built per tap; the URL is the delete endpoint with the item id
				// appended.
				HttpUtils http = new HttpUtilsHelper(context,"正在上传...",false);
				LogUtils.d(CommonMethods.CreateApi(CommonVariables.DELETECOLLECTION)+item.getId()+"----");
				http.send(HttpRequest.HttpMethod.GET,
						CommonMethods.CreateApi(CommonVariables.DELETECOLLECTION)+item.getId(),new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("请求结果"+responseInfo.result);
						Gson gson=new Gson();
						BaseResult result=gson.fromJson(responseInfo.result, BaseResult.class);
						// Success needs a parsed reply whose error field equals SUCCESCODE; a null
						// reply or any other code shows the failure toast.
						if(result!=null&&result.getError().equals(CommonVariables.SUCCESCODE)){
							// Uses the holder's position at the time the reply arrives, then
							// redraws the list and says so.
							mDatas.remove(helper.getPosition());
							CollectionsAdapter.this.notifyDataSetChanged();
							deleteListener.onClick(v);
						}else{
							ToastHelper.showToast(context,"删除收藏失败");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d("请求错误信息："+msg);
						ToastHelper.showToast(context,"删除收藏失败");
					}
				});
			}
		});
		// A recycled row may still be scrolled open from its last item, so it is reset to closed.
		if (hSView.getScrollX() != 0) {
			hSView.scrollTo(0, 0);
		}
	}
	
	/**
	 * True when the finger moved more than 10 px between press and release: down 50, up 62 gives
	 * 12, a move; down 50, up 60 gives 10, a tap.
	 */
	public boolean isMove(int down,int up){
		
		if(Math.abs(up-down)>10){
			return true;
		}
		return false;
	}

}
