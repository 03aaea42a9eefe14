/*
 * Robolectric tests of the logged-in user's list screens: messages, joined activities, clubs,
 * interests and favourites. Each test logs in through the shared base, sometimes first adds
 * records to the replacement server's state while holding its monitor, then builds the screen and
 * waits for the list adapter to fill. It then checks the rows, the intent a click starts and the
 * server records the screen changed. Rows are found by their content through indexOf, not by
 * fixture position, but header rows of the pull-to-refresh lists still count in the indices. The
 * expired-token cases check that the screen finishes and its loading dialog is gone.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvoria.outdoor.activity.ExploreActivityDetailActivity;
import com.talvoria.outdoor.activity.LineDetailsActivity;
import com.talvoria.outdoor.activity.MessageActivity;
import com.talvoria.outdoor.activity.MessageDetailActivity;
import com.talvoria.outdoor.activity.MyActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.MyClubListActivity;
import com.talvoria.outdoor.activity.MyCollectActivity;
import com.talvoria.outdoor.activity.MyFriendHub;
import com.talvoria.outdoor.activity.MyLoveProjectActivity;
import com.talvoria.outdoor.bean.CollectItem;
import com.talvoria.outdoor.bean.MessageItem;
import com.talvoria.outdoor.bean.MyActivityItem;
import com.talvoria.outdoor.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Messages, my activities, my clubs, my interests and favourites. */
@RunWith(RobolectricTestRunner.class)
public class SocialMyListsTest extends SocialBase {

	/**
	 * Finds the first adapter position whose item has the given class and whose fastjson
	 * serialisation contains text, or -1 if none does. Items of another class, such as the header
	 * rows of a pull-to-refresh list, are skipped but still counted. So on such a list the first
	 * data row is at 1, not 0.
	 */
	private static int indexOf(ListView list, Class<?> type, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Matching on the whole JSON text means a fragment of any field, such as a uid or part
			// of the title, identifies the row. Two items sharing that fragment resolve to the
			// earlier one.
			if (type.isInstance(o) && String.valueOf(JSONObject.toJSON(o)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An unread message is drawn in gray_3. Opening it shows the full text and sets the server
	 * record's status to 0. A freshly built list then draws the same message in gray_4.
	 */
	@Test
	public void messagesShowReadAndUnreadAndOpen() {
		login("1001");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.activityListView);
		assertTrue(waitFor(() -> indexOf(list, MessageItem.class, "欢迎来到户外") >= 0));
		int m1 = indexOf(list, MessageItem.class, "欢迎来到户外");
		View row = row(list, m1);
		int unread = app().getResources().getColor(R.color.gray_3);
		assertEquals(unread, ((TextView) row.findViewById(R.id.tv_message_content)).getCurrentTextColor());

		clickItem(list, m1);
		Intent detail = nextStarted(a);
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
		assertEquals("欢迎来到户外，快去看看附近的活动吧", text(d.getWindow().getDecorView(), R.id.tv_info));
		// The detail screen marks the message read on the server, possibly after the screen is
		// built, so the test polls the server record rather than checking it once.
		assertTrue(waitFor(() -> find("messages", "uid", "m1").getIntValue("status") == 0));

		// back on the list the message reads as read
		a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView again = (ListView) a.findViewById(R.id.activityListView);
		// A new MessageActivity is built so the list reloads from the server. The colour is polled
		// because the reload arrives after setup.
		assertTrue(waitFor(() -> ((TextView) row(again, indexOf(again, MessageItem.class, "欢迎来到户外"))
				.findViewById(R.id.tv_message_content)).getCurrentTextColor() == app().getResources().getColor(R.color.gray_4)));
		// a friend request opens the friends hub
		clickItem(again, indexOf(again, MessageItem.class, "请求添加你为好友"));
		assertEquals(MyFriendHub.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/**
	 * A token the server rejects must close the messages screen with the "please log in again"
	 * toast and leave no loading dialog on screen.
	 */
	@Test
	public void anExpiredLoginClosesTheMessagesLoadingDialog() {
		login("1001");
		ShareData.saveUserToken(app(), "expired");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals("请重新登录", toast());
		assertFalse(loadingShown());
	}

	/**
	 * Covers the joined-activity list, its loading dialog across screens and an expired login,
	 * then the club list after logging in again.
	 */
	@Test
	public void myActivitiesAndMyClubs() {
		// An order of type 3 referring to act1 with status 1 is seeded. The test expects it to
		// yield exactly one row in the activity list.
		JSONObject order = new JSONObject(true);
		order.put("uid", "o-social");
		order.put("owner", "1001");
		order.put("type", 3);
		order.put("ref", "act1");
		order.put("status", 1);
		// The record is added while holding the state object's monitor, so the insert does not
		// interleave with other code that locks the same object.
		synchronized (server.state()) {
			state("orders").add(order);
		}
		login("1001");
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.activityListView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		MyActivityItem item = (MyActivityItem) list.getAdapter().getItem(0);
		assertEquals(find("activities", "uid", "act1").getString("name"), text(row(list, 0), R.id.tv_activity_name));
		clickItem(list, 0);
		Intent detail = nextStarted(a);
		assertEquals(ExploreActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("act1", detail.getStringExtra("uid"));
		assertEquals("act1", item.getUid());

		// the loading dialog closed with back on a screen that is then left: the next screen shows its own
		ActivityController<MyActivity> left = Robolectric.buildActivity(MyActivity.class).create();
		// The MyActivity was only created, not started, so the dialog built during create is the
		// latest one. Cancelling it stands for pressing back while loading.
		Dialog back = ShadowDialog.getLatestDialog();
		assertTrue(back.isShowing());
		back.cancel();
		// Even with its dialog cancelled, the screen still fills its list once the lifecycle
		// resumes.
		left.start().postCreate(null).resume().visible();
		ListView leftList = (ListView) left.get().findViewById(R.id.activityListView);
		assertTrue(waitFor(() -> leftList.getAdapter().getCount() == 1));
		left.pause().stop().destroy();
		MyActivity next = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The dialog's context wraps the activity, so getBaseContext unwraps it. This shows the
		// next screen opened a loading dialog of its own instead of skipping it.
		assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		ListView nextList = (ListView) next.findViewById(R.id.activityListView);
		assertTrue(waitFor(() -> nextList.getAdapter().getCount() == 1));
		// a login the server no longer knows: its 401 closes the screen and the loading dialog
		ShareData.saveUserToken(app(), "expired-token");
		MyActivity expired = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The loading dialog is captured before the 401 arrives, so the check below sees that this
		// dialog closed, not merely that a later one exists.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertSame(expired, ((ContextWrapper) loading.getContext()).getBaseContext());
		assertTrue(waitFor(() -> expired.isFinishing()));
		assertFalse(loading.isShowing());
		// The session is restored so the club screen below loads with a valid token.
		login("1001");

		MyClubListActivity clubs = Robolectric.buildActivity(MyClubListActivity.class).setup().get();
		// Count 3 is the pull header, the footer and the one club 1001 belongs to, so the club row
		// sits at index 1.
		ListView clubList = ((PullToRefreshListView) clubs.findViewById(R.id.listView1)).getRefreshableView();
		// the pull header and footer, and the one club 1001 belongs to
		assertTrue(waitFor(() -> clubList.getAdapter().getCount() == 3));
		assertEquals("京郊徒步俱乐部", text(row(clubList, 1), R.id.tvClubName));
	}

	/**
	 * The interest grids hold six items in all. Clicking all six refuses the sixth with the "at
	 * most 5" toast, and saving writes exactly five to the profile.
	 */
	@Test
	public void interestsUpToFiveSavedToTheProfile() {
		login("1002"); // a fresh login: no config stored yet (the route filter screen was never opened)
		MyApplication.userInfo = "";
		MyLoveProjectActivity a = Robolectric.buildActivity(MyLoveProjectActivity.class).setup().get();
		// Waiting on the last grid only assumes all three grids fill from the same load.
		assertTrue(waitFor(() -> ((GridView) a.findViewById(R.id.grid_view_kong)).getAdapter().getCount() > 0));
		int[] grids = { R.id.grid_view_hai, R.id.grid_view_lu, R.id.grid_view_kong };
		int picked = 0;
		for (int g : grids) {
			GridView grid = (GridView) a.findViewById(g);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				clickItem(grid, i);
				picked++;
			}
		}
		// Counts clicks, not selections: six clicks across the three grids, of which only the
		// first five may be kept.
		assertEquals(6, picked);
		assertEquals("最多选择5个", toast());
		a.findViewById(R.id.tv_right).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals("修改成功", toast());
		JSONArray saved = find("users", "uid", "1002").getJSONArray("interests");
		assertEquals(5, saved.size());
		// a6 is the item the test expects to be the refused sixth pick, so it must not be in the
		// saved profile.
		assertTrue(!saved.contains("a6"));
	}

	/**
	 * Favourites: the first tab lists route favourites only, shows dates as yyyy-MM-dd, opens a
	 * route and can undo a favourite after confirmation. The second tab lists the seeded activity
	 * favourite and opens its detail.
	 */
	@Test
	public void favouritesByTypeOpenAndUndo() {
		login("1001");
		JSONObject act = new JSONObject(true);
		act.put("id", "f-act1");
		act.put("owner", "1001");
		act.put("type", "1");
		act.put("refid", "act1");
		act.put("note", "");
		// adddate is in seconds, the unit the date column is formatted from. Milliseconds here
		// would give a date far in the future.
		act.put("adddate", System.currentTimeMillis() / 1000);
		synchronized (server.state()) {
			state("favourites").add(act);
		}
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview1)).getRefreshableView();
		// The test requires an index above 0 because position 0 is the pull header of the
		// refreshable list.
		assertTrue(waitFor(() -> indexOf(list, CollectItem.class, "r1") > 0));
		// act1 is seeded with type "1" and must not appear on the first tab.
		assertTrue(indexOf(list, CollectItem.class, "act1") < 0); // routes only
		int r1 = indexOf(list, CollectItem.class, "r1");
		assertTrue(text(row(list, r1), R.id.tv_adddate).matches("\\d{4}-\\d{2}-\\d{2}"));
		// performItemClick is called directly with id 0. The test expects the screen to use the
		// position, not the id, to pick the route.
		list.performItemClick(row(list, r1), r1, 0);
		Intent route = nextStarted(a);
		assertEquals(LineDetailsActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("r1", route.getStringExtra("lineuid"));

		row(list, r1).findViewById(R.id.tv_undo).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The server record and the row both have to disappear. Polling covers the request to the
		// server and the list reload that follows it.
		assertTrue(waitFor(() -> find("favourites", "refid", "r1") == null && indexOf(list, CollectItem.class, "r1") < 0));
		assertEquals("已取消收藏", toast());

		// the activity tab lists the activity; its row opens the activity
		((android.view.ViewGroup) a.findViewById(R.id.ll_collect_tabs)).getChildAt(1).performClick();
		// Lets the fragment transaction started by the tab click run, so the fragment tagged
		// collect1 exists and has a view before it is looked up.
		idle();
		ListView acts = ((PullToRefreshListView) a.getSupportFragmentManager().findFragmentByTag("collect1").getView()
				.findViewById(R.id.listview1)).getRefreshableView();
		assertTrue(waitFor(() -> indexOf(acts, CollectItem.class, "act1") > 0));
		int act1 = indexOf(acts, CollectItem.class, "act1");
		acts.performItemClick(row(acts, act1), act1, 0);
		Intent detail = nextStarted(a);
		assertEquals(ExploreActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("act1", detail.getStringExtra("uid"));
	}
}
