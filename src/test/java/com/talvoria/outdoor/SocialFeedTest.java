/*
 * Drives the main screen's feed tab against the replacement server and checks both what the list
 * rows show and what the server's live JSON tree holds after likes, comments, deletes and friend
 * requests. Each test logs in as a seed user (or logs out), may append posts straight into the
 * server's "posts" array, then calls openFeed and finds rows by post uid through indexOf and
 * shownRow. Server replies are handled off the main thread, so every check on their effect goes
 * through waitFor instead of a direct assert. openFeed sets main and list, and it must run before
 * indexOf, shownRow or popupAction.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.activity.ImagePagerActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.adapter.TabCUPsImageAdapter;
import com.talvoria.outdoor.bean.OutDoorItem;
import com.talvoria.outdoor.bean.UserInfoItem;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The feed (tab 2), likes, comments, deleting one's own post and the author's card. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedTest extends SocialBase {

	/**
	 * Set by openFeed; nextStarted(main) reads the intents this screen fired, so a test that calls
	 * openFeed again reads only the newer screen.
	 */
	private MainActivity main;
	/**
	 * The inner ListView of the pull-to-refresh widget; its adapter counts the pull header and
	 * footer too, so adapter positions are not post positions.
	 */
	private ListView list;

	/** Opens tab 2 and waits for the first page of the feed. */
	private void openFeed() {
		// The tabIndex extra of 2 is how the tests reach the feed tab.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 2)).setup().get();
		list = ((PullToRefreshListView) main.findViewById(R.id.activityListView)).getRefreshableView();
		// Holds until the adapter has more items than header plus footer views, that is, at least
		// one post row; an empty feed times out and fails here.
		assertTrue(waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
	}

	/**
	 * Returns the adapter position of the first OutDoorItem with that uid, or -1; other items,
	 * such as header and footer entries, fail the instanceof test and are skipped.
	 */
	private int indexOf(String postUid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof OutDoorItem && postUid.equals(((OutDoorItem) o).getUid())) {
				return i;
			}
		}
		return -1;
	}

	/** The row of post uid as the list shows it (scrolled into view). */
	private View shownRow(String postUid) {
		int i = indexOf(postUid);
		assertTrue("post " + postUid + " listed", i >= 0);
		// The base-class shownRow scrolls to the position and lays the list out, so getChildAt
		// yields the live row rather than a fresh adapter view.
		return shownRow(list, i);
	}

	/**
	 * action is the child index inside the latest popup's content view; the tests use 0 for like
	 * and 1 for comment, and the row's comment icon must be clicked first so that the latest popup
	 * is this row's.
	 */
	private void popupAction(String postUid, int action) {
		shownRow(postUid).findViewById(R.id.iv_add_comment).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(action).performClick();
	}

	/**
	 * Looks the post up in the live server tree, so it returns null once the server has removed
	 * it.
	 */
	private static JSONObject post(String uid) {
		return find("posts", "uid", uid);
	}

	/** A post without text or pictures, newer than the seed posts. */
	private static JSONObject addPost(String uid, String owner) {
		// The ordered JSONObject keeps keys in insertion order; createDate is the current time in
		// seconds, so these posts sort ahead of the seed posts, and the empty ups and comments
		// arrays let likes and comments be appended later. The append happens under the same lock
		// on the state root that state() and find() take.
		JSONObject p = new JSONObject(true);
		p.put("uid", uid);
		p.put("owner", owner);
		p.put("content", "");
		p.put("createDate", System.currentTimeMillis() / 1000);
		p.put("images", new JSONArray());
		p.put("ups", new JSONArray());
		p.put("comments", new JSONArray());
		synchronized (server.state()) {
			state("posts").add(p);
		}
		return p;
	}

	/**
	 * Two added posts plus seed posts p1 and p2 make four; a page holds three, so the first load
	 * shows p-new2, p-new1 and one seed post, and p2 comes only after a pull up.
	 */
	@Test
	public void showsPagesOfThreeWithAuthorTextCommentsLikesAndPictures() {
		// Logged out, so p1's delete button stays hidden and the author's avatar leads to the
		// login screen.
		ShareData.clearAllUserInfo(app());
		addPost("p-new1", "1003");
		addPost("p-new2", "1003");
		openFeed();
		// the newest three of four (less the pull header and footer), then the fourth on a pull up
		assertEquals(3, list.getAdapter().getCount() - 2);
		assertTrue(indexOf("p2") < 0);
		// pullUp calls the widget's refresh listener directly; the wait checks p2 at a position
		// above 0, which is the header, then the count less header and footer becomes 4.
		pullUp((PullToRefreshListView) main.findViewById(R.id.activityListView));
		assertTrue(waitFor(() -> indexOf("p2") > 0));
		assertEquals(4, list.getAdapter().getCount() - 2);
		View row = shownRow("p1");
		assertEquals("溪谷飞鸟", text(row, R.id.tv_outdoor_name));
		assertEquals("今天在三亚潜水，看到了海龟！", text(row, R.id.tv_outdoor_content));
		assertTrue(text(row, R.id.tv_outdoor_time).length() > 0);
		LinearLayout comments = (LinearLayout) row.findViewById(R.id.ll_add_comment);
		assertEquals("太棒了", text(comments.getChildAt(0), R.id.tv_comments));
		// the icon, then one avatar per like
		assertEquals(post("p1").getJSONArray("ups").size() + 1, ((LinearLayout) row.findViewById(R.id.ll_ups)).getChildCount());
		// p1 belongs to another user, so its delete button is gone.
		assertEquals(View.GONE, row.findViewById(R.id.tv_delete_outdoor).getVisibility());

		// p1 has two pictures; tapping the second passes image_index 1 and the full URL list,
		// whose entry 1 is that picture.
		GridView pictures = (GridView) row.findViewById(R.id.gv_images);
		assertEquals(2, pictures.getAdapter().getCount());
		clickItem(pictures, 1);
		Intent pager = nextStarted(main);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals("http://outdoor-images.example/website/feed/p1b.png", pager.getStringArrayListExtra("image_urls").get(1));

		// logged out, the author's card leads to the login screen of tab 2
		row.findViewById(R.id.roundImage_network).performClick();
		// With nobody logged in the avatar click starts WXEntryActivity with fragmentIndex 2
		// instead of showing the author's card.
		Intent login = nextStarted(main);
		assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("fragmentIndex", -1));
	}

	/** The likes strip adapter: a view recycled from the icon slot shows the next user's picture. */
	@Test
	public void upsStripShowsEachUsersPictureInARecycledView() {
		// A bare Activity hosts the adapter: position 0 inflates the icon slot, position 1 must
		// reuse that same view, and the picture arrives asynchronously, so the test waits until
		// the drawable is set and differs from the icon.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<UserInfoItem> ups = new ArrayList<UserInfoItem>();
		for (String uid : new String[] { "1001", "1002" }) {
			UserInfoItem u = new UserInfoItem();
			u.setUid(uid);
			u.setAvatar("http://outdoor-images.example/website/avatar/" + uid + ".png");
			ups.add(u);
		}
		TabCUPsImageAdapter adapter = new TabCUPsImageAdapter(a, ups);
		GridView strip = new GridView(a);
		View slot = adapter.getView(0, null, strip);
		ImageView image = (ImageView) slot.findViewById(R.id.roundImage_network);
		Drawable icon = image.getDrawable();
		assertTrue(adapter.getView(1, slot, strip) == slot);
		assertTrue(waitFor(() -> image.getDrawable() != null && image.getDrawable() != icon));
	}

	@Test
	public void likesUnlikesAndComments() {
		// User 1003 has not liked p1 yet, so the first like action adds 1003 to the post's ups and
		// the second removes it.
		login("1003");
		openFeed();
		// the first action of the popup is the like
		popupAction("p1", 0);
		assertTrue(waitFor(() -> "点赞成功".equals(toast())));
		assertTrue(post("p1").getJSONArray("ups").contains("1003"));
		// the strip is redrawn from a message that a worker thread posts after the toast
		int ups = post("p1").getJSONArray("ups").size() + 1;
		// Expected child count is the likes after the toggle plus one for the icon, for example
		// two likes give three children; the wait is needed because the strip is redrawn after the
		// toast.
		assertTrue(waitFor(() -> ((LinearLayout) shownRow("p1").findViewById(R.id.ll_ups)).getChildCount() == ups));
		popupAction("p1", 0);
		assertTrue(waitFor(() -> "取消点赞成功".equals(toast())));
		assertFalse(post("p1").getJSONArray("ups").contains("1003"));

		// The comment dialog refuses empty text with a toast and stays open; only after text is
		// typed does the post reach the server.
		popupAction("p1", 1);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入内容", toast());
		assertTrue(d.isShowing());
		// before is the comment count now, so after sending both the server array and the row's
		// comment layout must hold before + 1, and the new text sits at index before, the last
		// child.
		int before = post("p1").getJSONArray("comments").size();
		((EditText) d.findViewById(R.id.et_info)).setText("下次带上我");
		d.findViewById(R.id.btn_ok).performClick();
		assertTrue(waitFor(() -> post("p1").getJSONArray("comments").size() == before + 1
				&& ((LinearLayout) shownRow("p1").findViewById(R.id.ll_add_comment)).getChildCount() == before + 1));
		LinearLayout comments = (LinearLayout) shownRow("p1").findViewById(R.id.ll_add_comment);
		assertEquals("下次带上我", text(comments.getChildAt(before), R.id.tv_comments));
	}

	@Test
	public void deletesOwnPostUnlessTheServerRefuses() {
		// User 1001 owns both added posts, so their rows show the delete button.
		login("1001");
		JSONObject gone = addPost("p-gone", "1001");
		addPost("p-mine", "1001");
		openFeed();
		View row = shownRow("p-mine");
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete_outdoor).getVisibility());
		row.findViewById(R.id.tv_delete_outdoor).performClick();
		ShadowAlertDialog.getLatestAlertDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
		// Deletion must empty both sides: the post is gone from the server tree and from the
		// adapter.
		assertTrue(waitFor(() -> post("p-mine") == null && indexOf("p-mine") < 0));

		// a post already gone from the server: its message shows and the list stays
		synchronized (server.state()) {
			// p-gone is removed from the server only, so the list still shows it; deleting it then
			// yields the server's error toast and the row stays listed.
			state("posts").remove(gone);
		}
		shownRow("p-gone").findViewById(R.id.tv_delete_outdoor).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(() -> "动态不存在".equals(toast())));
		assertTrue(indexOf("p-gone") >= 0);
	}

	@Test
	public void authorsCardAddsAFriendOrOpensAChat() {
		// User 1003 is not yet a friend of p1's author, user 1002, so the card offers the add
		// button.
		login("1003");
		openFeed();
		shownRow("p1").findViewById(R.id.roundImage_network).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_profile_name) != null));
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("溪谷飞鸟", text(card.getWindow().getDecorView(), R.id.tv_profile_name));
		assertEquals(View.VISIBLE, card.findViewById(R.id.ll_add_friends).getVisibility());
		card.findViewById(R.id.ll_add_friends).performClick();
		// the card comes again with the request pending
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != card
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ll_adding_friends).getVisibility() == View.VISIBLE));
		// Scans every friend record and keeps the last one from 1003 to 1002; it must exist and be
		// unaccepted.
		JSONObject request = null;
		for (Object o : state("friends")) {
			JSONObject f = (JSONObject) o;
			if ("1003".equals(f.getString("from")) && "1002".equals(f.getString("to"))) {
				request = f;
			}
		}
		assertFalse(request.getBooleanValue("accepted"));

		// 1001 and 1002 are friends: the card offers the chat
		login("1001");
		// openFeed replaces main and list, so the later lookups read the new screen.
		openFeed();
		shownRow("p1").findViewById(R.id.roundImage_network).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_talk_to_friends).getVisibility() == View.VISIBLE));
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_talk_to_friends).performClick();
		// peekNextStartedActivity only looks without consuming, so the chat intent is still there
		// for nextStarted to read.
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent chat = nextStarted(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("hx13800000002", chat.getStringExtra("userId"));
	}
}
