package com.galvevo.interfaces;

/**
 * 对话框按钮回调
 */
public interface IDialogCallBack {
	/** 确定 */
	void Confirm();

	/** 取消 */
	void Cancle();
}
