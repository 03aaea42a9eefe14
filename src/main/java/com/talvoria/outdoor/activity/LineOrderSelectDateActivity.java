/*
 * Lets the user pick a departure day for a line order from a month calendar that shows per-day
 * prices and seats fetched from the server. onCreate works out the current month's start and end
 * in epoch seconds and requests that month's prices. The first successful response builds the
 * calendar, and later ones only refresh it. Turning the month, by the arrow buttons or by tapping
 * a day from a neighbouring month, makes the calendar report the new month, which fetches again.
 * Tapping a day in the shown month looks it up in priceItem, which each successful response
 * replaces. If that day has seats, the day and the child price go onto MyApplication.allInfoItem
 * and the screen closes.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.LinePriceItem;
import com.talvoria.outdoor.bean.LinePriceOldItem;
import com.talvoria.outdoor.utils.DateTimeUtil;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.KCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineOrderSelectDateActivity extends BaseActivity{

	private  Context context;
	/**
	 * Built from the latest successful response; stays null until the first one, and the click
	 * handler checks for that.
	 */
	private LinePriceItem priceItem;
	
	
	/**
	 * Runs after onCreate, so the left button it wires up already exists; tapping it just closes
	 * the screen.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_b_line_order_select_date);
		this.topStringId = R.string.line_select_time;
		
		// Date.getYear() counts from 1900 and getMonth() from 0, hence the +1900 and +1 to get a
		// calendar year and a 1-based month.
		context = this;
		Date date = new Date();
		calendarYear = date.getYear()+1900;
		calendarMonth = date.getMonth()+1;
		getMonthFirstday(calendarYear, calendarMonth);
		// Adds this screen to the shared list on MyApplication.
		MyApplication.lineOrderActivitylist.add(this);
	}

	
	KCalendar calendar;

	public static final int COLOR_BG_CALENDAR = Color.parseColor("#00b3b8");
	
	/**
	 * Written only by the day-click handler, so it is still null when initCalendar first runs.
	 */
	String date = null;// 设置默认选中的日期 格式为 “2014-04-05” 标准DATE格式
	private int calendarYear;
	private int calendarMonth ;
	/**
	 * 0 until the first successful load has built the calendar, then 1 for good.
	 */
	private int index= 0;

	
	/**
	 * Only called from the success callback, after priceItem is set, so priceItem is never null
	 * here.
	 */
	private void initCalendar() {

		TextView tv_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		Button buttonEnter = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);

		tv_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

		// Splits a "yyyy-MM-dd" string at its first and last dash, so "2014-04-05" gives year 2014
		// and month 4.
		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-")+1,date.lastIndexOf("-")));

			tv_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,
					//设置它的背景 R.drawable.btn_cal_selected 选中风格
					R.drawable.btn_cal_selected);
		}

		List<String> list = new ArrayList<String>();
		/** 设置标记列表 */
		list.add("2014-04-01");
		list.add("2014-04-02");

		Log.e("priceItem======", ""+priceItem.getOldItemsList().size());

		// Hands the calendar only entries whose day is later than the moment of the fetch.
		calendar.setData(priceItem.getOldItemsList());
				
		calendar.addMarks(list, 0);

		// 监听所选中的日期
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,dateFormat.lastIndexOf("-")));

				// Steps back a month when the tapped cell belongs to the previous month; showing
				// month 1 and tapping a December cell gives 1 - 12 = -11, which counts too.
				if (calendar.getCalendarMonth() - month == 1// 跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {

					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,R.drawable.btn_cal_selected);
					date = dateFormat;//最后返回给全局 date

					Log.e("date=======", ""+date);
					
					if(priceItem!=null){

						for (int i = 0; i < priceItem.getOldItemsList().size(); i++) {
							// Each entry's day goes through DateTimeUtil and is compared as a
							// string with the tapped "yyyy-MM-dd" date.
							String dateStr = DateTimeUtil.ConvertMillisecondToDate(priceItem.getOldItemsList().get(i).getDay());
							
							if(dateStr == date || dateStr.equals(date)){
								
								// A full day returns at once: the day stays highlighted and the
								// screen stays open.
								if(priceItem.getOldItemsList().get(i).getSeat() == 0){
									Toast.makeText(LineOrderSelectDateActivity.this, "名额已满", Toast.LENGTH_SHORT).show();
									return;
								}
								
								// The chosen entry and the child price go onto the shared
								// MyApplication.allInfoItem before the screen closes.
								MyApplication.allInfoItem.setSelectOlditem(priceItem.getOldItemsList().get(i));
								MyApplication.allInfoItem.setLineOrderChildPrice(priceItem.getChildPrice());
								
								
								finish();
							}
						}
					}else{
						Toast.makeText(LineOrderSelectDateActivity.this, "没有相关信息", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Fires when the calendar moves to another month, however that happened, and reloads
		// prices for that month.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				calendarYear = year;
				calendarMonth = month;
				getMonthFirstday(calendarYear, calendarMonth);
				tv_month.setText(year + "年" + month + "月");
			}
		});

		RelativeLayout RLlastMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		RLlastMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});

		RelativeLayout RLnextMonth= (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		RLnextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});

	}
	
	/**
	 * Turns a year and a 1-based month into epoch-second bounds for the month and fetches it. For
	 * month 2 of a leap year, getActualMaximum gives 29, so the last bound is day 29 at 23:59:59.
	 */
	public void getMonthFirstday(int calendarYear ,int calendarMonth){
		
		Log.e("year=====", ""+calendarYear);
		Log.e("month======", ""+calendarMonth);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		long firsttime = 0 , lasttime = 0;

		Calendar calendar = Calendar.getInstance();
		Calendar cal_3 = Calendar.getInstance();
		cal_3.set(Calendar.YEAR, calendarYear);
		// Calendar.MONTH is 0-based. The first bound starts at 00:00:00 of the 1st and the last
		// bound ends at 23:59:59 of the last day, so every entry of the month falls inside.
		cal_3.set(Calendar.MONTH, calendarMonth - 1);
		cal_3.set(Calendar.DAY_OF_MONTH, 1);
		cal_3.set(Calendar.HOUR_OF_DAY, 0);
		cal_3.set(Calendar.MINUTE, 0);
		cal_3.set(Calendar.SECOND, 0);
		// Integer division by 1000 drops the milliseconds, so the server gets whole seconds.
		firsttime = cal_3.getTimeInMillis()/1000;
		Log.e("firsttime===", ""+simpleDateFormat.format(cal_3.getTime()));

		calendar = Calendar.getInstance();
		Calendar cal_4 = Calendar.getInstance();
		cal_4.set(Calendar.YEAR, calendarYear);
		cal_4.set(Calendar.MONTH, calendarMonth - 1);
		cal_4.set(Calendar.DAY_OF_MONTH, cal_4.getActualMaximum(Calendar.DAY_OF_MONTH));
		cal_4.set(Calendar.HOUR_OF_DAY, 23);
		cal_4.set(Calendar.MINUTE, 59);
		cal_4.set(Calendar.SECOND, 59);
		lasttime = cal_4.getTimeInMillis()/1000;
		Log.e("lasttime===", ""+simpleDateFormat.format(cal_4.getTime()));
		
		
		loadLineTimeData(MyApplication.allInfoItem.getUid(), firsttime, lasttime);
		
	}
	
	/**
	 * Shows a loading dialog and sends an asynchronous GET with the uid and both bounds as query
	 * parameters. Both callbacks dismiss the dialog.
	 */
	private void loadLineTimeData(String uid, long startTime, long endTime) {
		
		DialogUtil.showLoadingDialog(context, "");
		
		HttpUtils http = new HttpUtils();
		String url = YDUtils.GET_ROUTE_PRICE+ "?uid="+ uid + "&startTime="+ startTime + "&endTime="+endTime;
		Log.e("loadLineTimeData===", ""+url);
		
		http.send(HttpRequest.HttpMethod.GET,url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						DialogUtil.dismissLoadingDialog();
						
						Log.e("responseInfo===", ""+responseInfo.result);
						
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							if (code.equals("200")
									|| code == "200") {
								
								priceItem = new LinePriceItem();
								
								JSONObject jsonContentObject = jsonObject.getJSONObject("content");
								
								priceItem.setChildPrice(jsonContentObject.optDouble("childPrice", 0.0));
								priceItem.setUid(jsonContentObject.optString("uid", ""));
								
								List<LinePriceOldItem> oldItemslist = new ArrayList<LinePriceOldItem>();
								
								JSONArray jsonListArray  = jsonContentObject.getJSONArray("list");
								
								// Now in epoch seconds, the same unit as each entry's "day", so
								// the two can be compared directly.
								long today = System.currentTimeMillis()/1000;
								
								for (int i = 0; i < jsonListArray.length(); i++) {

									JSONObject jsonObjectOld = jsonListArray.getJSONObject(i);
									LinePriceOldItem oldItem = new LinePriceOldItem();
									
									// Missing fields fall back to 0, so an entry with no "seat"
									// counts as full, and one with no "day" is dropped below.
									oldItem.setDay(jsonObjectOld.optLong("day", 0));
									oldItem.setPrice(jsonObjectOld.optDouble("price", 0.0));
									oldItem.setSeat(jsonObjectOld.optInt("seat", 0));
									
									
									long thatday = jsonObjectOld.optLong("day", 0);
									
									// 只保留今天之后的日期
									if(today < thatday){
										oldItemslist.add(oldItem);
									}
								}
								
								
								priceItem.setOldItemsList(oldItemslist);
								
								// The first load sets the calendar up. Later loads (another month) only
								// hand it that month's prices and redraw it.
								if(index == 0){
									initCalendar();
									index = 1;
								}else{
									// Also redraws calendarYear and calendarMonth, which the
									// month-change listener set before this fetch began.
									calendar.setData(priceItem.getOldItemsList());
									calendar.showCalendar(calendarYear, calendarMonth);
								}
								
							} else {
								// Any other code shows the server's "msg", and priceItem keeps its
								// last value.
								Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

							}

						} catch (JSONException e) {
							// A malformed body is only printed; the dialog is already gone and
							// nothing on screen changes.
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						DialogUtil.dismissLoadingDialog();
						// On a network failure the calendar and priceItem stay as they were, and
						// only a generic error message is shown.
						Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
						
					}
				});
	}
	
}
