/*
 * Static helpers used by screens: one app-wide loading dialog held in a static field, showing and
 * hiding the soft keyboard through InputMethodManager, regex checks for phone and password input,
 * dp-to-px conversion, toasts posted to the UI thread with a log line, and bitmap-to-PNG bytes.
 * showProgressDialog and dismissDialog share mProgressDialog, so a new dialog always replaces and
 * closes the earlier one.
 */
package com.talvoria.outdoor.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class Util {

	private static final String TAG = "Util";

	/** 全局唯一的加载对话框 */
	private static ProgressDialog mProgressDialog = null;

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：6-15 位，同时包括字母和数字 */
	private static final Pattern PWD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z]).{6,15}$");

	/** 显示加载对话框，已有的先关掉 */
	public static void showProgressDialog(Context context, String title, String message) {
		// Closing first keeps only one dialog referenced. Otherwise the old one would stay on
		// screen with nothing left able to dismiss it.
		dismissDialog();
		try {
			mProgressDialog = ProgressDialog.show(context, title, message);
		} catch (Exception e) {
			// If showing fails, the field stays null, so dismissDialog treats the dialog as not
			// shown.
			mProgressDialog = null;
			e.printStackTrace();
		}
	}

	/** 关闭加载对话框，没有显示时什么也不做 */
	public static void dismissDialog() {
		if (mProgressDialog != null) {
			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when dismiss threw, so the next call does not touch the broken dialog
			// again.
			mProgressDialog = null;
		}
	}

	/** 弹出软键盘 */
	public static void showKeyboard(EditText editText, Context context) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 收起软键盘 */
	public static void hideKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** 是否是 11 位手机号 */
	public static boolean isPhoneMatch(String phone) {
		// Null input returns false instead of throwing.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 密码长度为6-15，需要包括字母和数字 */
	public static boolean isPwdMatch(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5, and 10dp gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void toastMessage(final Activity activity, final String message) {
		toastMessage(activity, message, null);
	}

	/** 在界面线程弹出提示，logLevel 为 "e" 时同时记错误日志 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		} else {
			Log.d(TAG, message);
		}
		// The log line is written on the caller's thread. Only the toast is posted, so network
		// callbacks on background threads can call this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 位图转 PNG 字节，needRecycle 为 true 时用完回收位图 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bmp.compress(CompressFormat.PNG, 100, output);
		// The bytes are already in the stream, so recycling here is fine. The caller must not use
		// bmp afterwards when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
