/*
 * Walks through booking a route screen by screen: route detail, order form, date calendar,
 * traveller entry, contact picker, invoice, confirmation with coupons, payment, result and My
 * orders. Focused tests also check the calendar, the confirm screen, coupon choice and the contact
 * list. Each step launches or follows the next activity, types and clicks, then reads toasts and
 * labels. Several screens share data through MyApplication's static fields, so the focused tests
 * set those fields before launching. The calendar helpers find a day's cell by computing its grid
 * position from the date.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvoria.outdoor.activity.LineCouponActivity;
import com.talvoria.outdoor.activity.LineDetailsActivity;
import com.talvoria.outdoor.activity.LineOrderActivity;
import com.talvoria.outdoor.activity.LineOrderAllInfoActivity;
import com.talvoria.outdoor.activity.LineOrderInvoiceActivity;
import com.talvoria.outdoor.activity.LineOrderPayActivity;
import com.talvoria.outdoor.activity.LineOrderResultActivity;
import com.talvoria.outdoor.activity.LineOrderSelectContactActivity;
import com.talvoria.outdoor.activity.LineOrderSelectDateActivity;
import com.talvoria.outdoor.activity.LineOrderSelectPeopleActivity;
import com.talvoria.outdoor.activity.LineToKonwActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.MyOrderActivity;
import com.talvoria.outdoor.bean.CouponItem;
import com.talvoria.outdoor.bean.OrderAllInfoItem;
import com.talvoria.outdoor.view.KCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.OutdoorServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Booking a route from its detail screen to the payment and My orders, with the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class LineBookingTest extends LineTestBase {

	@Test
	public void booksRouteAndLeavesAnUnpaidOrder() {
		// Route r1 loads from the server; its name showing means the detail has arrived.
		Activity detail = launch(LineDetailsActivity.class, new Intent().putExtra("lineuid", "r1")).get();
		waitFor("route detail", () -> text(detail, R.id.tv_line_name).equals("三亚潜水五日游"));
		click(detail, R.id.ll_line_order);
		ActivityController<LineOrderActivity> order = follow(LineOrderActivity.class);
		Activity o = order.get();
		// With one adult but no date, Next stops with a toast.
		type(o, R.id.et_people, "1");
		click(o, R.id.btn_next);
		assertEquals("请选择出发日期", toast());

		// date: the seed route is full 3 days from now and has 2 seats at 3280 six days from now
		click(o, R.id.rl_line_start_time);
		LineOrderSelectDateActivity date = follow(LineOrderSelectDateActivity.class).get();
		// A full day shows a toast and keeps the calendar open. A day with seats closes it, and
		// the order form then shows the date, the seat count 2 and the adult and child prices.
		tapDay(date, inDays(3));
		assertEquals("名额已满", toast());
		assertFalse(date.isFinishing());
		tapDay(date, inDays(6));
		assertTrue(date.isFinishing());
		back(order);
		assertEquals(inDays(6), text(o, R.id.tv_line_start_time));
		assertEquals("2", text(o, R.id.tv_line_number));
		assertEquals("成人票:3280.0,儿童票:1980.0", text(o, R.id.tv_line_price));
		// Three travellers exceed the two seats, while one adult and one child fit exactly.
		type(o, R.id.et_people, "3");
		click(o, R.id.btn_next);
		assertEquals("出行人数超出名额上限", toast());
		type(o, R.id.et_people, "1");
		type(o, R.id.et_child, "1");
		click(o, R.id.btn_next);

		// travellers: the child from the saved contacts, marked 儿童 there; the adult typed in
		ActivityController<LineOrderSelectPeopleActivity> people = follow(LineOrderSelectPeopleActivity.class);
		Activity p = people.get();
		type(p, R.id.et_people_name, "张山");
		type(p, R.id.et_people_phone, "13800000001");
		// The child comes from the saved contacts: row 1 is marked with tv_contact_type and then
		// checked.
		click(p, R.id.btn_select_people);
		Activity contacts = follow(LineOrderSelectContactActivity.class).get();
		final ListView list = (ListView) contacts.findViewById(R.id.listview);
		waitFor("saved contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("张小山", text(row(list, 1), R.id.tv_contact_name));
		click(row(list, 1).findViewById(R.id.tv_contact_type));
		click(row(list, 1).findViewById(R.id.checkBox1));
		click(contacts, R.id.btn_next);
		assertTrue(contacts.isFinishing());
		back(people);
		// The picked child fills row 0 and the adult row follows, each labelled with its number
		// and kind.
		LinearLayout rows = (LinearLayout) p.findViewById(R.id.ll_add_people);
		View child = rows.getChildAt(0), adult = rows.getChildAt(1);
		assertEquals("出行人1(儿童)", text(child, R.id.tv_line_name));
		assertEquals("张小山", text(child, R.id.et_line_people_name));
		assertEquals("身份证", text(child, R.id.tv_line_people_card_type));
		assertEquals("出行人2(成人)", text(adult, R.id.tv_line_name));
		type(adult, R.id.et_line_people_name, "张山");
		// The checks run one per Next: first a 7-digit phone, then an ID number the card check
		// rejects, then the child's own number, each refused with its toast, before a distinct
		// valid number passes.
		type(adult, R.id.et_line_people_phone, "1380000");
		click(adult.findViewById(R.id.rl_line_people_card_type));
		choose("身份证");
		type(adult, R.id.et_line_people_card_number, "110101199001011234");
		click(p, R.id.btn_next);
		assertEquals("请输入正确的手机号码", toast());
		type(adult, R.id.et_line_people_phone, "13800000001");
		click(p, R.id.btn_next);
		assertEquals("请输入正确的身份证号码", toast()); // the check digit is wrong
		type(adult, R.id.et_line_people_card_number, text(child, R.id.et_line_people_card_number));
		click(p, R.id.btn_next);
		assertEquals("同一个订单里出行人相同的证件类型和证件号码不能重复", toast());
		type(adult, R.id.et_line_people_card_number, "110101199001011237");
		click(p, R.id.btn_next);

		// The invoice step is skipped.
		click(follow(LineOrderInvoiceActivity.class).get(), R.id.btn_skip_next);

		// confirm: total, a coupon, the notice page
		ActivityController<LineOrderAllInfoActivity> confirm = follow(LineOrderAllInfoActivity.class);
		Activity c = confirm.get();
		waitFor("coupons", () -> text(c, R.id.tv_order_coupon).equals("选择优惠券"));
		// The total before coupons is one adult at 3280 plus one child at 1980, which gives 5260.
		assertEquals("\u00a55260.0", text(c, R.id.tv_line_money));
		click(c, R.id.ll_order_to_know);
		// The notice page loads apply_route_note.html.
		assertEquals("apply_route_note.html", lastPathOf(follow(LineToKonwActivity.class).get()));
		click(c, R.id.rl_order_coupon);
		Activity coupons = follow(LineCouponActivity.class).get();
		ListView couponList = (ListView) coupons.findViewById(R.id.listview);
		// The 50 coupon is found by its text rather than its position, then confirmed with
		// tv_right.
		for (int i = 0; i < couponList.getAdapter().getCount(); i++) {
			if (text(row(couponList, i), R.id.tv_coupon_des).equals("无门槛50元")) {
				click(row(couponList, i).findViewById(R.id.rl_bg));
			}
		}
		click(coupons, R.id.tv_right);
		back(confirm);
		// 5260 minus the 50 coupon gives 5210.
		assertEquals("\u00a55210.0", text(c, R.id.tv_order_all_money));
		click(c, R.id.btn_next);

		// pay: the stand-in answers unpaid
		Activity pay = follow(LineOrderPayActivity.class).get();
		// Without a payment method Next stops; the weixin row is then chosen.
		click(pay, R.id.btn_next);
		assertEquals("请选择支付方式", toast());
		click(pay, R.id.rl_weixin);
		click(pay, R.id.btn_next);
		payWithStandIn(pay);
		Activity result = follow(LineOrderResultActivity.class).get();
		assertEquals("支付失败", text(result, R.id.tv_zhifu_result));

		click(result, R.id.btn_next);
		// My orders lists the new unpaid order first, at the discounted 5210 and with its pay
		// button shown.
		Activity orders = follow(MyOrderActivity.class).get();
		final ListView lines = (ListView) orders.findViewById(R.id.lineListView);
		waitFor("my orders", () -> lines.getAdapter().getCount() >= 2);
		View mine = row(lines, 0);
		assertEquals("三亚潜水五日游", text(mine, R.id.tv_order_name));
		assertEquals("¥5210.0", text(mine, R.id.tv_order_money));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_pay).getVisibility());
	}

	@Test
	public void calendarStaysOnTheTurnedMonthAndAPlentyDayTakesAnyCount() {
		ActivityController<LineOrderActivity> order = launch(LineOrderActivity.class,
				new Intent().putExtra("linename", "三亚潜水五日游").putExtra("lineuid", "r1"));
		Activity o = order.get();
		click(o, R.id.rl_line_start_time);
		LineOrderSelectDateActivity date = follow(LineOrderSelectDateActivity.class).get();
		final KCalendar calendar = (KCalendar) date.findViewById(R.id.popupwindow_calendar);

		// a full day was tapped; the next month then stays on screen with its own prices
		tapDay(date, inDays(3));
		assertEquals("名额已满", toast());
		// next takes the shown year and the 1-based shown month as Calendar's 0-based month, so it
		// lands on the 15th of the following month, and month holds that month 1-based; for a
		// shown December, 12 rolls over to January of the next year.
		Calendar next = Calendar.getInstance();
		next.clear();
		next.set(calendar.getCalendarYear(), calendar.getCalendarMonth(), 15);
		final int month = next.get(Calendar.MONTH) + 1;
		// The cell is found before turning the page, from the following month's layout.
		final TextView mid = cell(calendar, new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()));
		click(date, R.id.popupwindow_calendar_next_month);
		// Stops early if the shown month is not the expected one, so the assert reports it instead
		// of a timeout.
		waitFor("next month's prices", () -> calendar.getCalendarMonth() != month || mid.getText().toString().contains("¥"));
		assertEquals(month, calendar.getCalendarMonth());
		// The header reads year年month月 for the month turned to.
		assertEquals(next.get(Calendar.YEAR) + "年" + month + "月", text(date, R.id.popupwindow_calendar_month));

		// four days from now the seats are shown as plenty: more adults than any count can go
		tapDay(date, inDays(4));
		assertTrue(date.isFinishing());
		back(order);
		// A plenty day shows 充足 and lets 12 adults through to the people screen.
		assertEquals("充足", text(o, R.id.tv_line_number));
		type(o, R.id.et_people, "12");
		click(o, R.id.btn_next);
		assertEquals(12, follow(LineOrderSelectPeopleActivity.class).get().getIntent().getIntExtra("peoplenumber", 0));
	}

	@Test
	public void confirmScreenShowsTheOrderBeforeADateIsChosen() {
		// The confirm screen reads the order from MyApplication's static fields, so they are set
		// before launch with no date chosen.
		MyApplication.allInfoItem = new OrderAllInfoItem();
		MyApplication.allInfoItem.setName("三亚潜水五日游");
		MyApplication.allInfoItem.setUid("r1");
		MyApplication.peopleNumber = 2;
		MyApplication.childNumber = 0;
		Activity c = launch(LineOrderAllInfoActivity.class, new Intent()).get();
		waitFor("coupons", () -> text(c, R.id.tv_order_coupon).equals("选择优惠券"));
		assertEquals("三亚潜水五日游", text(c, R.id.tv_line_name));
		assertEquals("2", text(c, R.id.tv_line_order_people_number));
	}

	@Test
	public void usedOrExpiredCouponCannotBeChosen() {
		// The coupons have statuses 1, 2 and 0. The valid row is clicked first, then the other
		// two, and those clicks must not change the result, which gives false, false, true.
		MyApplication.couponItemList = new java.util.ArrayList<CouponItem>();
		MyApplication.couponItemList.add(coupon("cp3", "新人200元", 1));
		MyApplication.couponItemList.add(coupon("cp4", "夏季30元", 2));
		MyApplication.couponItemList.add(coupon("cp2", "无门槛50元", 0));
		MyApplication.mChecked = null;
		Activity coupons = launch(LineCouponActivity.class, new Intent()).get();
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		click(row(list, 2).findViewById(R.id.rl_bg));
		click(row(list, 0).findViewById(R.id.rl_bg));
		click(row(list, 1).findViewById(R.id.rl_bg));
		click(coupons, R.id.tv_right);
		assertEquals(java.util.Arrays.asList(false, false, true), MyApplication.mChecked);
	}

	/** The contact picker with more saved contacts than the screen holds: a scrolled-to row acts on its own contact. */
	@Test
	public void recycledContactRowSelectsAndMarksItsOwnContact() {
		synchronized (OutdoorServer.startForApp().state()) {
			// Adds 14 copies of the first saved contact, each parsed from its JSON text and given
			// its own uid and name, to the two seed contacts: 16 in all, so index 15 is 同行13.
			com.alibaba.fastjson.JSONArray contacts = OutdoorServer.startForApp().state().getJSONArray("contacts");
			com.alibaba.fastjson.JSONObject first = contacts.getJSONObject(0);
			for (int i = 0; i < 14; i++) {
				com.alibaba.fastjson.JSONObject c = com.alibaba.fastjson.JSON.parseObject(first.toJSONString());
				c.put("uid", "ctMore" + i);
				c.put("name", "同行" + i);
				contacts.add(c);
			}
		}
		MyApplication.allInfoItem = new OrderAllInfoItem();
		MyApplication.allInfoItem.setName("三亚潜水五日游");
		ActivityController<LineOrderSelectPeopleActivity> people = launch(LineOrderSelectPeopleActivity.class,
				new Intent().putExtra("peoplenumber", 1).putExtra("childnumber", 1));
		Activity p = people.get();
		click(p, R.id.btn_select_people);
		Activity contacts = follow(LineOrderSelectContactActivity.class).get();
		final ListView list = (ListView) contacts.findViewById(R.id.listview);
		waitFor("saved contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 16);
		// scrolled row by row to the last contact, as a finger does: rows leaving the top are reused below
		row(list, 0);
		// Scrolls by the height of the top row and runs idle after each step, so rows leaving the
		// top are reused below.
		while (list.getLastVisiblePosition() < 15) {
			list.scrollListBy(list.getChildAt(0).getHeight());
			idle();
		}
		// Child views count from the first visible position, so contact 15 is child 15 minus that
		// position.
		View last = list.getChildAt(15 - list.getFirstVisiblePosition());
		assertEquals("同行13", text(last, R.id.tv_contact_name));
		click(last.findViewById(R.id.tv_contact_type));
		click(last.findViewById(R.id.checkBox1));
		// back at the top, the row that showed the child shows an adult contact with the adult mark
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-list.getChildAt(0).getHeight());
			idle();
		}
		// Every row shown back at the top must have the unchecked background, so the mark set on
		// contact 15 did not stay on a reused row.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(R.drawable.btn_uncheck_big, org.robolectric.Shadows.shadowOf(
					list.getChildAt(i).findViewById(R.id.tv_contact_type).getBackground()).getCreatedFromResId());
		}
		click(contacts, R.id.btn_next);
		assertTrue(contacts.isFinishing());
		back(people);
		// The marked contact becomes traveller 1, the child.
		View child = ((LinearLayout) p.findViewById(R.id.ll_add_people)).getChildAt(0);
		assertEquals("同行13", text(child, R.id.et_line_people_name));
		assertEquals("出行人1(儿童)", text(child, R.id.tv_line_name));
	}

	@Test
	public void unreadableContactListLetsNextClose() {
		synchronized (OutdoorServer.startForApp().state()) {
			// An ordered JSONObject; the contact has only name, phone and gender and no card
			// fields, and Next must still close the picker once the loading dialog is gone.
			com.alibaba.fastjson.JSONObject c = new com.alibaba.fastjson.JSONObject(true);
			c.put("uid", "ctNoCards");
			c.put("owner", "1001");
			c.put("name", "李四");
			c.put("userPhone", "13800000008");
			c.put("gender", 1);
			OutdoorServer.startForApp().state().getJSONArray("contacts").add(c);
		}
		MyApplication.allInfoItem = new OrderAllInfoItem();
		Activity contacts = launch(LineOrderSelectContactActivity.class, new Intent().putExtra("whereFrom", "line")).get();
		waitFor("the contact list", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(contacts, R.id.btn_next);
		assertTrue(contacts.isFinishing());
	}

	/**
	 * Builds a coupon of type 2 worth 50, valid from a day before now to a day after in Unix
	 * seconds, so only status tells the coupons apart.
	 */
	static CouponItem coupon(String uid, String des, int status) {
		CouponItem c = new CouponItem();
		c.setUid(uid);
		c.setDes(des);
		c.setStatus(status);
		c.setType(2);
		c.setPrice(50);
		c.setBegin(System.currentTimeMillis() / 1000 - 86400);
		c.setEnd(System.currentTimeMillis() / 1000 + 86400);
		return c;
	}

	/**
	 * Today plus days in local time as yyyy-MM-dd, the form tapDay and cell parse.
	 */
	static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Last path segment of the URL the screen's WebView loaded; a URL without a slash comes back
	 * whole.
	 */
	static String lastPathOf(Activity webScreen) {
		String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) webScreen.findViewById(R.id.webview)).getLastLoadedUrl();
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Taps a day on the calendar, turning to its month first and waiting for that month's prices. */
	static void tapDay(LineOrderSelectDateActivity date, String day) {
		final KCalendar calendar = (KCalendar) date.findViewById(R.id.popupwindow_calendar);
		int year = Integer.parseInt(day.substring(0, 4)), month = Integer.parseInt(day.substring(5, 7));
		waitFor("calendar", () -> text(date, R.id.popupwindow_calendar_month).length() > 0);
		// Months are compared as year*12+month, with getCalendarMonth 1-based like the parsed
		// month; a target in the month after the shown one compares one higher and turns forward.
		// Only one turn is made, so the day must be within a month of the one shown.
		if (year * 12 + month > calendar.getCalendarYear() * 12 + calendar.getCalendarMonth()) {
			click(date, R.id.popupwindow_calendar_next_month);
		} else if (year * 12 + month < calendar.getCalendarYear() * 12 + calendar.getCalendarMonth()) {
			click(date, R.id.popupwindow_calendar_last_month);
		}
		final TextView cell = cell(calendar, day);
		// Waits until the cell shows a price before tapping it.
		waitFor("prices of " + day, () -> cell.getText().toString().contains("¥"));
		click(cell);
	}

	/** The calendar cell of a day ("yyyy-MM-dd") in the month of that day. */
	static TextView cell(KCalendar calendar, String day) {
		int year = Integer.parseInt(day.substring(0, 4)), month = Integer.parseInt(day.substring(5, 7));
		// the first cell is the Sunday on or before the 1st of the month shown
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		// Moves back by the weekday offset: a month starting on a Wednesday (DAY_OF_WEEK 4) goes
		// back 3 days to its Sunday.
		first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
		Calendar target = Calendar.getInstance();
		target.clear();
		target.set(year, month - 1, Integer.parseInt(day.substring(8, 10)));
		// Whole days between the two; the extra hour keeps a 23-hour day at a daylight-saving
		// change from rounding down. For the 15th of that Wednesday month: 14 + 3 = 17, week row
		// 17/7 = 2, column 17%7 = 3.
		int index = (int) ((target.getTimeInMillis() - first.getTimeInMillis() + 3600000L) / 86400000L);
		// Week rows start at child 1 of the calendar, after child 0.
		return (TextView) ((ViewGroup) calendar.getChildAt(1 + index / 7)).getChildAt(index % 7);
	}
}
