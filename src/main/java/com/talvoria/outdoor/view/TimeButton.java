/*
 * A countdown button driven by a main-looper Handler. startTime saves the label, disables the
 * button and schedules tick one second later. Each tick decrements seconds and either relabels and
 * reschedules itself or calls CanCel. CanCel restores the label and re-enables the button.
 * counting blocks double starts and tells CanCel whether there is a label to restore.
 */
package com.talvoria.outdoor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取短信验证码的按钮：startTime 后倒计时 60 秒，期间不能点击，结束后恢复原来的文字
 */
public class TimeButton extends Button {

	/** 倒计时总秒数 */
	private static final int LENGTH = 60;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 原来的文字，倒计时结束后恢复 */
	private CharSequence textBefore;
	/** 剩余秒数 */
	private int seconds;
	private boolean counting = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds--;
			// Starting from 60, the label shows 59 after the first second, and the 60th tick ends
			// the countdown.
			if (seconds <= 0) {
				CanCel();
			} else {
				setText(seconds + "秒后重新获取");
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始倒计时 */
	public void startTime() {
		// A call while counting is ignored, so two tick chains never run at once.
		if (counting) {
			return;
		}
		counting = true;
		textBefore = getText();
		seconds = LENGTH;
		setEnabled(false);
		setText(seconds + "秒后重新获取");
		handler.postDelayed(tick, 1000);
	}

	/** 停止倒计时，按钮恢复可点 */
	public void CanCel() {
		handler.removeCallbacks(tick);
		if (counting) {
			counting = false;
			setText(textBefore);
		}
		setEnabled(true);
	}

	/** 释放计时器（界面销毁时调用） */
	public void clearTimer() {
		// Unlike CanCel, this leaves the text and enabled state unchanged.
		handler.removeCallbacks(tick);
		counting = false;
	}
}
