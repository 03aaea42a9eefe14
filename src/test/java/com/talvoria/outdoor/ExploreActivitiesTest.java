/*
 * Exercises the activities of the explore tab against the test server: the list with its banner,
 * refresh and paging, an activity's detail page, and the sign-up path from the detail page through
 * the traveller form to the order the server stores. Tests change the server's seeded JSON through
 * find and state before or between steps, then read what the app sent back the same way.
 * clearStarted and started work as a pair, so each check sees only the screens opened since the
 * last clear.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talvoria.outdoor.activity.ExploreActivityDetailActivity;
import com.talvoria.outdoor.activity.ExploreActivityOrderActivity;
import com.talvoria.outdoor.activity.ExploreActivityOrderSelectPeopleActivity;
import com.talvoria.outdoor.activity.LineOrderSelectContactActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.activity.WebViewActivity;
import com.talvoria.outdoor.utils.PopupWindows;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The activities of the explore tab, an activity's page, favourite and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class ExploreActivitiesTest extends ExploreBaseTest {

	@Test
	public void activitiesTabListsRefreshesLoadsMoreAndBannerOpensActivity() {
		// Tab index 3 opens the activities list.
		MainActivity main = startMain(3);
		ListView list = (ListView) main.findViewById(R.id.activityListView);
		waitForText(list, "周末怀柔长城徒步");
		assertTrue(allText(list).contains("三亚会员潜水营"));

		// Clears earlier starts so started sees only what the banner taps open. Every page is
		// clicked, so the last detail started belongs to whichever page comes last, which allows
		// either of two uids.
		clearStarted();
		clickBannerPages(main.findViewById(R.id.activityBanner));
		String uid = started(ExploreActivityDetailActivity.class).getStringExtra("uid");
		assertTrue(uid, uid.equals("act1") || uid.equals("act2"));

		// eight more activities on the server: a refresh shows the first ten, a pull-up the rest (up to twenty)
		synchronized (server.state()) {
			JSONObject act1 = find("activities", "uid", "act1");
			for (int i = 0; i < 8; i++) {
				// Cloning act1 keeps every field the list row needs; only uid and name change, so
				// each clone is a distinct row.
				JSONObject a = (JSONObject) act1.clone();
				a.put("uid", "actMore" + i);
				a.put("name", "加开徒步" + i);
				state("activities").add(a);
			}
		}
		PullToRefreshScrollView sv = (PullToRefreshScrollView) main.findViewById(R.id.scrollView1);
		pull(sv, false);
		// The seeded activities plus the eight clones make twelve. A refresh shows the first page
		// of 10, and the pull-up adds the remaining 2, giving 12.
		waitFor(() -> list.getAdapter().getCount() == 10);
		pull(sv, true);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void activityPageShowsDetailsOpensSectionsAndCollects() {
		ExploreActivityDetailActivity a = start(ExploreActivityDetailActivity.class,
				new Intent(app, ExploreActivityDetailActivity.class).putExtra("uid", "act3"));
		TextView contact = (TextView) a.findViewById(R.id.tv_contact);
		// The sign-up button's text changing marks the detail request as answered, so the other
		// fields are read only after it.
		waitFor(() -> "马上报名".equals(contact.getText().toString()));
		assertEquals("四姑娘山二峰攀登", ((TextView) a.findViewById(R.id.tvActivityName)).getText().toString());
		assertEquals("蓝海潜水俱乐部", ((TextView) a.findViewById(R.id.tvClubName)).getText().toString());
		// The price is shown as a floating value with one decimal, 2600.0.
		assertEquals("￥2600.0/人", ((TextView) a.findViewById(R.id.tvPrice)).getText().toString());
		assertEquals("1人已报名/剩余7个座位", ((TextView) a.findViewById(R.id.tvEnrollNumber)).getText().toString());
		assertEquals("成都--四姑娘山", ((TextView) a.findViewById(R.id.tvStartEndLocation)).getText().toString());
		// Only the date format is checked, not the date itself.
		assertTrue(((TextView) a.findViewById(R.id.tvActivityTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(((TextView) a.findViewById(R.id.tvEnrollEndTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));

		View fee = a.findViewById(R.id.wvFeeDetailContent);
		// The fee header toggles the section: the first tap shows it and the second hides it.
		a.findViewById(R.id.llFeeDetailTop).performClick();
		assertEquals(View.VISIBLE, fee.getVisibility());
		assertEquals("含向导", ((TextView) fee).getText().toString());
		a.findViewById(R.id.llFeeDetailTop).performClick();
		assertEquals(View.GONE, fee.getVisibility());

		clearStarted();
		a.findViewById(R.id.llActivityIntroduceTop).performClick();
		Intent intro = started(WebViewActivity.class);
		assertEquals("五天行程", intro.getStringExtra("data"));

		a.findViewById(R.id.llShare).performClick();
		assertTrue(shadowOf(a.getApplication()).getLatestPopupWindow() instanceof PopupWindows);

		// Collecting needs a login. The stored favourite's owner, 1001, is the user id set by
		// login.
		login();
		a.findViewById(R.id.llCollect).performClick();
		waitForToast("收藏成功");
		JSONObject fav = find("favourites", "refid", "act3");
		assertEquals("1", fav.getString("type"));
		assertEquals("1001", fav.getString("owner"));

		clearStarted();
		a.findViewById(R.id.llEnrollNow).performClick();
		Intent order = started(ExploreActivityOrderActivity.class);
		// activitylastnumber carries the 7 remaining seats shown on the page.
		assertEquals(7, order.getIntExtra("activitylastnumber", 0));
		assertEquals("act3", order.getStringExtra("activityuid"));
		assertEquals(2, order.getIntExtra("activityclubtype", 0));
	}

	@Test
	public void signUpNeedsLoginMembershipAndSeats() {
		ExploreActivityDetailActivity a = start(ExploreActivityDetailActivity.class,
				new Intent(app, ExploreActivityDetailActivity.class).putExtra("uid", "act2"));
		waitForText(a.findViewById(R.id.tv_contact), "马上报名");
		assertEquals(2, bannerPages(a.findViewById(R.id.activityBanner)));
		clearStarted();
		a.findViewById(R.id.llEnrollNow).performClick();
		// Without a login, sign-up opens the login screen with fragmentIndex 3.
		assertEquals(3, started(WXEntryActivity.class).getIntExtra("fragmentIndex", 0));

		login(); // 1001 is no member of 蓝海潜水俱乐部, and act2 is for members only
		a.findViewById(R.id.llEnrollNow).performClick();
		waitForToast("请先加入蓝海潜水俱乐部");
		// The refusal starts no screen.
		assertFalse(shadowOf(a.getApplication()).getNextStartedActivity() != null);
		// Adds user 1001 to the club's members on the server. The next tap depends on the server's
		// new answer, so the start is waited for rather than expected at once.
		find("clubs", "uid", "cl2").getJSONObject("members").put("1001", 1); // a member may sign up
		a.findViewById(R.id.llEnrollNow).performClick();
		waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
		assertEquals("act2", started(ExploreActivityOrderActivity.class).getStringExtra("activityuid"));

		JSONObject act3 = find("activities", "uid", "act3");
		// Setting the sign-up count equal to the seat count leaves 0 seats. A newly opened page
		// then shows the full state and refuses sign-up with a toast.
		act3.put("student", act3.getIntValue("seat"));
		ExploreActivityDetailActivity full = start(ExploreActivityDetailActivity.class,
				new Intent(app, ExploreActivityDetailActivity.class).putExtra("uid", "act3"));
		waitForText(full.findViewById(R.id.tv_contact), "人员已满");
		clearStarted();
		full.findViewById(R.id.llEnrollNow).performClick();
		waitForToast("活动报名名额已满");
		assertFalse(shadowOf(full.getApplication()).getNextStartedActivity() != null);
	}

	@Test
	public void activityOfNoClubOpensTheOrderFromItsPageAndTheList() {
		// With the club field removed, no club membership is asked for, so a logged-in user goes
		// straight to the order screen.
		find("activities", "uid", "act1").remove("club");
		login();
		ExploreActivityDetailActivity a = start(ExploreActivityDetailActivity.class,
				new Intent(app, ExploreActivityDetailActivity.class).putExtra("uid", "act1"));
		waitForText(a.findViewById(R.id.tv_contact), "马上报名");
		clearStarted();
		a.findViewById(R.id.llEnrollNow).performClick();
		assertEquals("act1", started(ExploreActivityOrderActivity.class).getStringExtra("activityuid"));

		MainActivity main = startMain(3);
		ListView list = (ListView) main.findViewById(R.id.activityListView);
		waitForText(list, "周末怀柔长城徒步");
		clearStarted();
		// The list row's own sign-up button opens the order screen without passing through the
		// detail page.
		row(list, "周末怀柔长城徒步").findViewById(R.id.rlEnroll).performClick();
		assertEquals("act1", started(ExploreActivityOrderActivity.class).getStringExtra("activityuid"));
	}

	/**
	 * Opens the row's choice dialog and picks an entry by index. The order sent later shows that
	 * item 1 is stored as gender 2.
	 */
	private static void gender(View row, int item) {
		row.findViewById(R.id.rl_line_people_card_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Idles the main looper so the choice is applied to the row before the next step.
		idle();
	}

	@Test
	public void signUpSendsTheTravellersAsLastEdited() {
		login();
		ExploreActivityDetailActivity a = start(ExploreActivityDetailActivity.class,
				new Intent(app, ExploreActivityDetailActivity.class).putExtra("uid", "act1"));
		waitForText(a.findViewById(R.id.tv_contact), "马上报名");
		clearStarted();
		a.findViewById(R.id.llEnrollNow).performClick();
		ExploreActivityOrderActivity order = start(ExploreActivityOrderActivity.class, started(ExploreActivityOrderActivity.class));
		((EditText) order.findViewById(R.id.et_child)).setText("3");
		order.findViewById(R.id.btn_next).performClick();
		ActivityController<ExploreActivityOrderSelectPeopleActivity> people = Robolectric.buildActivity(
				ExploreActivityOrderSelectPeopleActivity.class, started(ExploreActivityOrderSelectPeopleActivity.class)).setup();
		ExploreActivityOrderSelectPeopleActivity p = people.get();
		((EditText) p.findViewById(R.id.et_people_name)).setText("张山");
		((EditText) p.findViewById(R.id.et_people_phone)).setText("13800000001");

		// the first traveller is a picked contact (张小山, 男); the user makes it 女
		p.findViewById(R.id.btn_select_people).performClick();
		LineOrderSelectContactActivity contacts = start(LineOrderSelectContactActivity.class, started(LineOrderSelectContactActivity.class));
		ListView saved = (ListView) contacts.findViewById(R.id.listview);
		// Waits for the two saved contacts of the logged-in user.
		waitFor(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);
		row(saved, "张小山").findViewById(R.id.checkBox1).performClick();
		contacts.findViewById(R.id.btn_next).performClick();
		// Pausing and resuming the traveller screen makes it take in the contact picked on the
		// contacts screen as its first row.
		people.pause().resume();
		LinearLayout rows = (LinearLayout) p.findViewById(R.id.ll_add_people);
		assertEquals("张小山", ((EditText) rows.getChildAt(0).findViewById(R.id.et_line_people_name)).getText().toString());
		gender(rows.getChildAt(0), 1);

		// the third traveller lacks a gender; the user then corrects the second one too
		((EditText) rows.getChildAt(1).findViewById(R.id.et_line_people_name)).setText("队员一");
		((EditText) rows.getChildAt(1).findViewById(R.id.et_line_people_phone)).setText("13800000011");
		gender(rows.getChildAt(1), 0);
		((EditText) rows.getChildAt(2).findViewById(R.id.et_line_people_name)).setText("队员二");
		((EditText) rows.getChildAt(2).findViewById(R.id.et_line_people_phone)).setText("13800000012");
		// Refused because the third row still has no gender, so the toast asks for complete
		// traveller details.
		p.findViewById(R.id.btn_next).performClick();
		assertEquals("请填写完整的出行人信息", ShadowToast.getTextOfLatestToast());
		((EditText) rows.getChildAt(1).findViewById(R.id.et_line_people_name)).setText("队员壹");
		gender(rows.getChildAt(2), 0);
		// Second submission after the corrections; the order must carry each row's last edited
		// values.
		p.findViewById(R.id.btn_next).performClick();

		// The order reaches the server on a background request, so the test polls for it by its
		// ref.
		waitFor(() -> find("orders", "ref", "act1") != null);
		JSONArray sent = find("orders", "ref", "act1").getJSONArray("contactList");
		assertEquals(3, sent.size());
		assertEquals("张小山", sent.getJSONObject(0).getString("name"));
		// Item 1 picked for the first traveller arrives as gender 2, in place of the picked
		// contact's own gender.
		assertEquals(2, sent.getJSONObject(0).getIntValue("gender"));
		assertEquals("队员壹", sent.getJSONObject(1).getString("name"));
		assertEquals("队员二", sent.getJSONObject(2).getString("name"));
	}
}
