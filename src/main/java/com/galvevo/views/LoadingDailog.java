/*
 * Wraps a loading dialog that shows the given message and cannot be cancelled with the back key.
 * The dialog is built once in the constructor, then shown and hidden through ShowDialog and
 * DismissDialog.
 */
package com.galvevo.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevo.R;

/**   
 * @Title: LoadingDailog.java 
 * @Description:创建loading对话框
 *
 */
public class LoadingDailog {
	private Dialog mDialog;
	private Animation operatingAnim = null;
	private ImageView spaceshipImage = null;
	private ProgressDialog pdialog;

	public LoadingDailog(Context context,String msg) {
		mDialog = createLoadingDialog(context, msg);
	}
	
	private Dialog createLoadingDialog(Context context, String msg) {

		View v = LayoutInflater.from(context).inflate(R.layout.custom_loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog1);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		
		return loadingDialog;

	}

	/**
	 * Any exception from show is caught and ignored, so the caller carries on without a visible
	 * dialog.
	 */
	public void ShowDialog() {
		
		if (spaceshipImage != null && this.operatingAnim!=null) {
			spaceshipImage.startAnimation(operatingAnim);
		}
		try {
		  this.mDialog.show();
		}catch(Exception e){
			
		}
	}
		
	/**
	 * Since the back key cannot cancel the dialog, this is the only way shown here to close it;
	 * unlike ShowDialog, it does not catch exceptions from dismiss.
	 */
	public void DismissDialog() {
		if (spaceshipImage != null && this.operatingAnim!=null) {
			spaceshipImage.clearAnimation();
		}
		this.mDialog.dismiss();
	}

}
