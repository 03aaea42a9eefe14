/*
 * Crash logger. getInstance returns one shared object. init installs it as the default
 * uncaught-exception handler and keeps the previous one. On a crash it appends the stack trace
 * with a timestamp to files/log/crash.log, then passes the exception to the previous handler so
 * normal crash handling still runs.
 */
package com.talvoria.outdoor.service;

import android.content.Context;
import android.util.Log;

import com.talvoria.outdoor.activity.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入：把未捕获的异常写到应用目录下的 log/crash.log，再交给系统原来的处理器
 */
public class WriteLog implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "WriteLog";
	private static WriteLog instance = null;

	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Guards init. A second install would store this object as defaultHandler, and
	 * uncaughtException would then call itself without end.
	 */
	private boolean inited = false;

	private WriteLog() {
	}

	public synchronized static WriteLog getInstance() {
		if (instance == null) {
			instance = new WriteLog();
		}
		return instance;
	}

	/** 接管未捕获异常，只接管一次 */
	public synchronized void init() {
		if (inited) {
			return;
		}
		inited = true;
		// Captured before the replacement, or the previous handler would be lost.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		write(Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 追加一条带时间的日志 */
	public void write(String text) {
		// Nothing is written while MyApplication has no context.
		Context context = MyApplication.getContext();
		if (context == null) {
			return;
		}
		PrintWriter writer = null;
		try {
			File dir = new File(context.getFilesDir(), "log");
			dir.mkdirs();
			// true opens the file for appending, so earlier entries are kept.
			writer = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			writer.println(text);
		} catch (Exception e) {
			// Write errors are only logged, so uncaughtException still reaches the previous
			// handler.
			Log.e(TAG, "write log failed", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
