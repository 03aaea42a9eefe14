/*
 * Walks a club activity sign-up through Robolectric against the local OutdoorServer, from the
 * detail screen through the order and people screens. The shared signUp helper first types one
 * more person than the seats left and expects a refusal toast, then fills the contact and one row
 * per person and confirms. After that, act1 ends at a success screen at once, while act3 goes on
 * through invoice, confirmation, the notice page and payment, which ends in failure.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talvoria.outdoor.activity.ExploreActivityDetailActivity;
import com.talvoria.outdoor.activity.ExploreActivityOrderActivity;
import com.talvoria.outdoor.activity.ExploreActivityOrderAllInfoActivity;
import com.talvoria.outdoor.activity.ExploreActivityOrderSelectPeopleActivity;
import com.talvoria.outdoor.activity.LineOrderInvoiceActivity;
import com.talvoria.outdoor.activity.LineOrderPayActivity;
import com.talvoria.outdoor.activity.LineOrderResultActivity;
import com.talvoria.outdoor.activity.LineToKonwActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing up for a club activity from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class LineSignUpTest extends LineTestBase {

	/** From the activity's detail screen: too many people are refused, then the people are filled in. */
	private Activity signUp(String uid, final String name, int people) {
		final Activity detail = launch(ExploreActivityDetailActivity.class, new Intent().putExtra("uid", uid)).get();
		waitFor("activity detail", () -> text(detail, R.id.tvActivityName).equals(name));
		click(detail, R.id.llEnrollNow);
		Activity order = follow(ExploreActivityOrderActivity.class).get();
		// Seats left come from the intent extra activitylastnumber, defaulting to 0; with 5 left
		// the test types 6 to trigger the refusal.
		int seatsLeft = order.getIntent().getIntExtra("activitylastnumber", 0);
		type(order, R.id.et_child, "" + (seatsLeft + 1));
		click(order, R.id.btn_next);
		assertEquals("出行人数超出名额上限", toast());
		type(order, R.id.et_child, "" + people);
		click(order, R.id.btn_next);
		Activity p = follow(ExploreActivityOrderSelectPeopleActivity.class).get();
		type(p, R.id.et_people_name, "张山");
		type(p, R.id.et_people_phone, "13800000001");
		LinearLayout rows = (LinearLayout) p.findViewById(R.id.ll_add_people);
		// One row per person is filled: phones become 13800000010, 13800000011 and so on, the
		// first person is 男 and the others 女.
		for (int i = 0; i < people; i++) {
			View row = rows.getChildAt(i);
			type(row, R.id.et_line_people_name, "队员" + i);
			type(row, R.id.et_line_people_phone, "1380000001" + i);
			click(row.findViewById(R.id.rl_line_people_card_type));
			choose(i == 0 ? "男" : "女");
		}
		click(p, R.id.btn_next);
		// The people screen is returned, while callers pick up the next screen by following the
		// last started activity.
		return p;
	}

	@Test
	public void clubOfTypeOneSignsUpAtOnce() {
		signUp("act1", "周末怀柔长城徒步", 1);
		Activity result = follow(LineOrderResultActivity.class).get();
		assertEquals("活动报名成功", text(result, R.id.tv_zhifu_result));
		assertEquals("查看我的活动", text(result, R.id.btn_next));
	}

	@Test
	public void otherClubGoesThroughInvoiceConfirmAndPayment() {
		signUp("act3", "四姑娘山二峰攀登", 2);
		Activity invoice = follow(LineOrderInvoiceActivity.class).get();
		// Going on with an empty invoice is refused by toast before any text is typed.
		click(invoice, R.id.btn_next);
		assertEquals("请输入发票等相关信息", toast());
		type(invoice, R.id.et_info, "拓世户外");
		click(invoice, R.id.btn_next);
		Activity confirm = follow(ExploreActivityOrderAllInfoActivity.class).get();
		assertEquals("￥5200.0", text(confirm, R.id.tv_line_money));
		click(confirm, R.id.ll_order_to_know);
		// The notice link must open the note page named apply_activity_gf_note.html.
		assertEquals("apply_activity_gf_note.html", LineBookingTest.lastPathOf(follow(LineToKonwActivity.class).get()));
		click(confirm, R.id.btn_next);
		Activity pay = follow(LineOrderPayActivity.class).get();
		click(pay, R.id.rl_yinglian);
		click(pay, R.id.btn_next);
		payWithStandIn(pay);
		Activity result = follow(LineOrderResultActivity.class).get();
		assertEquals("支付失败", text(result, R.id.tv_zhifu_result));
		assertEquals("查看我的活动订单", text(result, R.id.btn_next));
	}
}
