/*
 * Turns a server timestamp into a relative-time label. It subtracts the timestamp from the device
 * clock in seconds and picks the largest unit that fits, counting a month as 30 days and a year as
 * 365.
 */
package com.talvoria.outdoor.utils;

import android.content.Context;

/**
 * 把服务器时间（秒）显示成“x分钟前”这样的相对时间
 */
public class TimeAgo {

	private static final long MINUTE = 60;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 365 * DAY;

	protected Context context;

	public TimeAgo(Context context) {
		this.context = context;
	}

	/**
	 * @param time 服务器时间，单位秒（大于 10^11 时按毫秒算）
	 */
	public String timeAgo(long time) {
		// A milliseconds value like 1700000000000 is cut to 1700000000 seconds.
		long seconds = time > 100000000000L ? time / 1000 : time;
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division truncates, so 3599 seconds gives 59分钟前. A future timestamp makes
			// diff negative, which also lands under MINUTE.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < MONTH) {
			return diff / DAY + "天前";
		} else if (diff < YEAR) {
			return diff / MONTH + "个月前";
		}
		return diff / YEAR + "年前";
	}
}
