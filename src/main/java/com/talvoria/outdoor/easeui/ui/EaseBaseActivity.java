package com.talvoria.outdoor.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

/**
 * 聊天界面的基类
 */
public class EaseBaseActivity extends FragmentActivity {

	protected InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
