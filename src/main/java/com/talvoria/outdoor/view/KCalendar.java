/*
 * A month grid built in code. init adds a weekday header and 6x7 TextView cells once. Every change
 * to the shown month, price data, backgrounds or marks then calls drawCalendar, which refills all
 * 42 cells. The dates array maps each cell to its date string, and the price map, background map
 * and mark set are keyed by that same string, so callers must pass dates in exactly that format.
 * Clicks report the cell's row, column and date. lastMonth and nextMonth notify the month-change
 * listener, while showCalendar and the data setters do not.
 */
package com.talvoria.outdoor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.outdoor.bean.LinePriceOldItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 月历：星期日开头，6 行 7 列。前后月的日子用灰色显示。setData 之后每天显示价格和余位。
 * 月份从 1 开始，日期格式 "yyyy-MM-dd"
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private static final int COLOR_DAY = Color.parseColor("#333333");
	private static final int COLOR_OTHER_MONTH = Color.parseColor("#BBBBBB");
	private static final int COLOR_PRICE = Color.parseColor("#FF6600");
	private static final int COLOR_MARK = Color.parseColor("#00B3B8");

	/**
	 * Uses the default locale and time zone, so setData turns second values into local calendar
	 * days.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private int calendarYear;
	/** 1-12 */
	private int calendarMonth;

	/** 每个格子的日期 */
	private final String[][] dates = new String[ROWS][COLS];
	/**
	 * Created once in init and reused. drawCalendar only changes their text, color and background.
	 */
	private final TextView[][] cells = new TextView[ROWS][COLS];

	/** 设置了背景的日期 → 背景资源 */
	private final Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
	/** 标记的日期 */
	private final Set<String> marks = new HashSet<String>();
	/** 日期 → 当天的价格和余位 */
	private final Map<String, LinePriceOldItem> priceMap = new HashMap<String, LinePriceOldItem>();

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout weekRow = new LinearLayout(getContext());
		for (String w : WEEK) {
			TextView tv = new TextView(getContext());
			tv.setText(w);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(COLOR_DAY);
			weekRow.addView(tv, new LayoutParams(0, (int) (30 * density), 1));
		}
		addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(getContext());
			for (int c = 0; c < COLS; c++) {
				// Copies of r and c for the listener. The date is read from dates at click time,
				// so after a month change the same cell reports its new date, greyed neighbour
				// days included.
				final int row_ = r;
				final int col_ = c;
				TextView cell = new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(11);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(row_, col_, dates[row_][col_]);
						}
					}
				});
				cells[r][c] = cell;
				// Zero width with weight 1 splits each row into seven equal columns, each 56dp
				// tall.
				row.addView(cell, new LayoutParams(0, (int) (56 * density), 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0; this view keeps 1-12.
		calendarMonth = today.get(Calendar.MONTH) + 1;
		drawCalendar();
	}

	/** 填每个格子的日期、文字和背景 */
	private void drawCalendar() {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time-of-day fields, so every formatted day is taken at
		// midnight.
		cal.clear();
		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so the next step
		// goes back 3 days. A month starting on a Sunday begins in its own first cell.
		cal.set(calendarYear, calendarMonth - 1, 1);
		// 第一格是本月 1 号所在那一周的星期日
		cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// 42 cells always cover the month: at most 6 leading days plus 31 days is 37. Leftover
		// cells show the next month.
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				String date = format.format(cal.getTime());
				dates[r][c] = date;
				// Only days of the shown month get price text and non-grey colors. A price for a
				// day that appears as a neighbour-month cell is not shown there.
				boolean thisMonth = cal.get(Calendar.MONTH) == calendarMonth - 1;
				TextView cell = cells[r][c];

				StringBuilder text = new StringBuilder().append(cal.get(Calendar.DAY_OF_MONTH));
				LinePriceOldItem item = priceMap.get(date);
				if (item != null && thisMonth) {
					text.append("\n¥").append(formatPrice(item.getPrice()));
					text.append("\n").append(seatText(item.getSeat()));
				}
				// Marks are added to any cell, including grey neighbour-month days.
				if (marks.contains(date)) {
					text.append("\n•");
				}
				cell.setText(text.toString());
				// Color priority is other month grey, then price, then mark, then default. A day
				// with both a price and a mark shows the price color plus the dot.
				if (!thisMonth) {
					cell.setTextColor(COLOR_OTHER_MONTH);
				} else if (item != null) {
					cell.setTextColor(COLOR_PRICE);
				} else if (marks.contains(date)) {
					cell.setTextColor(COLOR_MARK);
				} else {
					cell.setTextColor(COLOR_DAY);
				}
				// Cells are reused, so a cell with no entry is reset to transparent. Otherwise a
				// background from the previously drawn month would stay.
				Integer bg = dayBgColorMap.get(date);
				if (bg != null) {
					cell.setBackgroundResource(bg);
				} else {
					cell.setBackgroundColor(Color.TRANSPARENT);
				}
				// Calendar.add carries across month and year ends, so the grid runs on into the
				// next month.
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	private static String formatPrice(double price) {
		// Whole prices print without decimals: 199.0 gives "199", while 199.5 stays "199.5".
		return price == (long) price ? String.valueOf((long) price) : String.valueOf(price);
	}

	/** 余位：小于 0 或大于 10 为“充足”，0 为“已满” */
	private static String seatText(int seat) {
		// Examples: -1 or 15 gives 充足, 0 gives 已满, 3 gives 余3.
		if (seat < 0 || seat > 10) {
			return "充足";
		} else if (seat == 0) {
			return "已满";
		}
		return "余" + seat;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** 显示某年某月（月份 1-12） */
	public void showCalendar(int year, int month) {
		// The month is expected to be 1-12. This call does not notify the month-change listener.
		calendarYear = year;
		calendarMonth = month;
		drawCalendar();
	}

	/** 上个月 */
	public synchronized void lastMonth() {
		// January steps back to December of the previous year; nextMonth mirrors this at December.
		if (calendarMonth == 1) {
			calendarYear -= 1;
			calendarMonth = 12;
		} else {
			calendarMonth -= 1;
		}
		drawCalendar();
		// Called after redrawing, so the listener sees the new values from getCalendarYear and
		// getCalendarMonth.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** 下个月 */
	public synchronized void nextMonth() {
		if (calendarMonth == 12) {
			calendarYear += 1;
			calendarMonth = 1;
		} else {
			calendarMonth += 1;
		}
		drawCalendar();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** 每天的价格和余位（day 为秒） */
	public void setData(List<LinePriceOldItem> list) {
		// Each call replaces the previous data rather than merging it. A null list just clears all
		// prices.
		priceMap.clear();
		if (list != null) {
			for (LinePriceOldItem item : list) {
				// day is in seconds, so multiplying by 1000 gives the milliseconds that format
				// expects. Items for the same day overwrite earlier ones.
				priceMap.put(format.format(item.getDay() * 1000), item);
			}
		}
		drawCalendar();
	}

	/** 给某天设置背景 */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		// The value is a drawable resource id, which drawCalendar applies with
		// setBackgroundResource. A second call for the same date replaces the first.
		dayBgColorMap.put(date, drawableRes);
		drawCalendar();
	}

	/** 清除所有日期的背景 */
	public void removeAllBgColor() {
		dayBgColorMap.clear();
		drawCalendar();
	}

	/** 标记一批日期，id 为标记的样式（目前只有一种） */
	public void addMarks(List<String> dateList, int id) {
		// Marks accumulate across calls, and duplicate dates collapse in the set.
		marks.addAll(dateList);
		drawCalendar();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	/** 点击日期 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/** 月份改变 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
