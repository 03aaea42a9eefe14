package com.talvoria.outdoor.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class DialogUtil {
	private  static ProgressDialog mDialog=null;

	public void showLoading(Context mContext,String content){
		 showLoadingDialog(mContext, content);
	}

	public void showLoading(Context mContext){
		showLoadingDialog(mContext, null);
	}

	public static void showLoadingDialog(Context mContext, String content) {
		Activity mActivity = (Activity) mContext;
		// Climbs to the top parent activity so a dialog opened from an embedded child activity
		// attaches to a real window.
		while(mActivity.getParent() != null){
			mActivity = mActivity.getParent();
		}
		// One dialog is shared by all callers while it shows. One that is no longer showing (closed
		// with back, or left by a finished activity) is rebuilt on this activity.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new ProgressDialog(mActivity);
		}
		if (TextUtils.isEmpty(content)) {
			content = "正在加载数据";
		}
		mDialog.setMessage(content);
		try {
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void dismissLoadingDialog() {
		try {
			if (mDialog != null) {
				// The field is cleared only when the dialog was showing; a hidden one stays
				// cached.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
