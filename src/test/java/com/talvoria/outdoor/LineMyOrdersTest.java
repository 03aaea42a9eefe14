/*
 * Checks the order and coupon lists through Robolectric against the local OutdoorServer. The
 * orders test first posts an unpaid club sign-up to order.php, then on MyOrderActivity tries
 * paying it, dials the leader, cancels it, and switches to the route tab to ask a refund of a paid
 * seed order. The coupons test reads each coupon's description and status, adds a coupon lacking
 * its condition text to the server state, and finally switches the saved token to one that has no
 * coupons.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talvoria.outdoor.activity.LineOrderResultActivity;
import com.talvoria.outdoor.activity.MyCouponActivity;
import com.talvoria.outdoor.activity.MyOrderActivity;
import com.talvoria.outdoor.activity.OrderPayActivity;
import com.talvoria.outdoor.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My orders and my coupons. */
@RunWith(RobolectricTestRunner.class)
public class LineMyOrdersTest extends LineTestBase {

	@Test
	public void paysLaterCancelsRefundsAndCallsFromMyOrders() throws Exception {
		// an unpaid sign-up for a club activity, as the sign-up screens post it
		post("order.php", "{\"accessToken\":\"seed-token-1001\",\"uid\":\"act3\",\"type\":3,\"contactName\":\"张山\","
				+ "\"contactPhone\":\"13800000001\",\"contactList\":[{\"uid\":\"\",\"name\":\"张山\",\"userPhone\":\"13800000001\","
				+ "\"gender\":1}],\"invoiceDes\":\"\",\"coupons\":\"\",\"note\":\"\",\"channel\":\"wx\"}");
		// ordertype 3 opens the screen on the activity orders, where the order just posted appears
		// first.
		ActivityController<MyOrderActivity> orders = launch(MyOrderActivity.class, new Intent().putExtra("ordertype", 3));
		Activity o = orders.get();
		final ListView activities = (ListView) o.findViewById(R.id.activityListView);
		waitFor("activity orders", () -> activities.getAdapter().getCount() > 0);
		View unpaid = row(activities, 0);
		assertEquals("四姑娘山二峰攀登", text(unpaid, R.id.tv_order_name));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_pay).getVisibility());

		// pay later: the stand-in answers unpaid
		click(unpaid.findViewById(R.id.tv_pay));
		Activity pay = follow(OrderPayActivity.class).get();
		click(pay, R.id.rl_zhifubao);
		click(pay, R.id.btn_next);
		payWithStandIn(pay);
		Activity result = follow(LineOrderResultActivity.class).get();
		// The chosen payment did not complete, so the result screen reports failure and the order
		// stays unpaid for the cancel step below.
		assertEquals("支付失败", text(result, R.id.tv_zhifu_result));

		// call the leader
		click(row(activities, 0).findViewById(R.id.ll_contact));
		Intent dial = lastStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0898-60000002", dial.getDataString());

		// cancel the unpaid order
		click(row(activities, 0).findViewById(R.id.tv_cancle_order));
		// Cancelling asks for confirmation first; once the server answers, the row shows cancelled
		// and hides its pay button.
		confirm();
		waitFor("cancelled", () -> text(row(activities, 0), R.id.tv_order_state).equals("已取消"));
		assertEquals(View.GONE, row(activities, 0).findViewById(R.id.tv_pay).getVisibility());

		// ask a refund of the paid route order of the seed
		click(o, R.id.tv_my_order);
		final ListView lines = (ListView) o.findViewById(R.id.lineListView);
		waitFor("route orders", () -> lines.getAdapter().getCount() > 0);
		int paid = -1;
		// The loop keeps the last row whose refund button is visible, and -1 when none is, which
		// the assertion then rejects.
		for (int i = 0; i < lines.getAdapter().getCount(); i++) {
			if (row(lines, i).findViewById(R.id.tv_get_money).getVisibility() == View.VISIBLE) {
				paid = i;
			}
		}
		assertTrue("a refundable order", paid >= 0);
		// A final copy of the index is needed because the lambda below cannot capture the
		// reassigned variable.
		final int p = paid;
		click(row(lines, p).findViewById(R.id.tv_get_money));
		confirm();
		waitFor("refund asked", () -> text(row(lines, p), R.id.tv_order_state).equals("退款中"));
	}

	@Test
	public void myCouponsShowTheirStateOrSayThereAreNone() {
		Activity coupons = launch(MyCouponActivity.class, new Intent()).get();
		final ListView list = (ListView) coupons.findViewById(R.id.listview);
		waitFor("coupons", () -> list.getAdapter().getCount() > 0);
		StringBuilder states = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			states.append(text(row(list, i), R.id.tv_coupon_des)).append(':')
					.append(text(row(list, i), R.id.tv_coupon_status)).append(';');
		}
		assertTrue(states.toString(), states.toString().contains("路线满1000减100:未使用;"));
		assertTrue(states.toString(), states.toString().contains("新人200元:已使用;"));
		assertTrue(states.toString(), states.toString().contains("夏季30元:已过期;"));

		// a coupon the server sends without its condition text: the ones read before it are still shown
		synchronized (server.OutdoorServer.startForApp().state()) {
			com.alibaba.fastjson.JSONArray all = server.OutdoorServer.startForApp().state().getJSONArray("coupons");
			com.alibaba.fastjson.JSONObject c = (com.alibaba.fastjson.JSONObject) all.getJSONObject(1).clone();
			c.put("uid", "cp9");
			c.remove("conditionDes");
			all.add(c);
		}
		Activity again = launch(MyCouponActivity.class, new Intent()).get();
		final ListView shown = (ListView) again.findViewById(R.id.listview);
		// The count comes from the ListView, and rows 0 and 3 must still carry their descriptions,
		// so one incomplete coupon does not stop the others being shown.
		waitFor("coupons again", () -> shown.getCount() == 4);
		assertEquals("路线满1000减100", text(row(shown, 0), R.id.tv_coupon_des));
		assertEquals("夏季30元", text(row(shown, 3), R.id.tv_coupon_des));

		// A different saved token makes the next request return no coupons, which is reported by
		// toast.
		ShareData.saveUserToken(ctx, "seed-token-1002");
		launch(MyCouponActivity.class, new Intent());
		waitFor("no coupons", () -> "没有优惠券".equals(toast()));
	}
}
