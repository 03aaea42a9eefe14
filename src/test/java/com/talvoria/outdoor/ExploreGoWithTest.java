/*
 * Tests the go-with list on the explore tab and on its own fragment screen. It covers distance
 * labels from a position given through system properties, the author's card dialog, friend
 * requests accepted, refused and sent through popup buttons, and opening chat with a friend. It
 * also covers posting a go-with and handling a refused or granted location permission. Friend rows
 * are changed directly in the server state and reloaded by a pull, with pauses of more than a
 * second between reloads. The location properties are cleared after each test.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.activity.InitiateCompanionActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.fragment.TabAFm2;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.OutdoorServer;

/** The nearby go-with list, the author's card, friends, chat, and posting a go-with. */
@RunWith(RobolectricTestRunner.class)
public class ExploreGoWithTest extends ExploreBaseTest {

	@After
	public void noLocation() {
		// Clears the position so a later test does not see this test's location.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	/**
	 * Sleeps ms milliseconds; an interrupt becomes an AssertionError so the test fails instead of
	 * going on early.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The seed's friends: 1001 and 1002 are friends, 1003 has asked 1001. */
	private void restoreFriends() {
		synchronized (server.state()) {
			// Removes every row with 1003 on either side and both directions between 1001 and
			// 1002, then adds the two seed rows back, so the step works whatever the earlier steps
			// left.
			state("friends").removeIf(o -> {
				JSONObject f = (JSONObject) o;
				return (f.getString("from") + "-" + f.getString("to")).matches("1003-.*|.*-1003|1001-1002|1002-1001");
			});
			state("friends").add(JSONObject.parseObject("{\"from\":\"1001\",\"to\":\"1002\",\"accepted\":true}"));
			state("friends").add(JSONObject.parseObject("{\"from\":\"1003\",\"to\":\"1001\",\"accepted\":false}"));
		}
	}

	/**
	 * Finds a view in the content of the application's most recently shown popup window.
	 */
	private static View popupButton(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void nearbyListShowsCardsAndMakesFriendsAndChats() {
		// 40.0, 116.45 puts the user within 100 m of the hike's author, while the dive post is km
		// away.
		System.setProperty("location.lat", "40.0");
		System.setProperty("location.lng", "116.45");
		login();
		MainActivity main = startMain(3);
		main.findViewById(R.id.btnTopClub).performClick();
		ListView list = (ListView) main.findViewById(R.id.jiebanListView);
		waitForText(list, "三亚潜水找潜伴");
		// The app stored the latitude it was given.
		assertEquals(40.0, ShareData.getLocationLat(app), 0.001);
		View near = row(list, "周末一起去怀柔爬长城？");
		assertTrue(allText(near).contains("北京朝阳< 100m"));
		assertTrue(allText(row(list, "三亚潜水找潜伴")).contains("km"));

		// the author's card
		near.findViewById(R.id.roundImage_network).performClick();
		// The card shows the author's name and the row for talking to friends.
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("溪谷飞鸟", ((TextView) card.findViewById(R.id.tv_profile_name)).getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(R.id.ll_talk_to_friends).getVisibility());
		card.findViewById(R.id.tv_colse).performClick();

		// 攀岩阿山 asked to be friends: accept
		View ask = row(list, "三亚潜水找潜伴").findViewById(R.id.tv_to_add_friends);
		assertEquals(View.VISIBLE, ask.getVisibility());
		ask.performClick();
		popupButton(R.id.item_popupwindows_camera).performClick();
		waitFor(() -> row(list, "三亚潜水找潜伴").findViewById(R.id.tv_liaotian).getVisibility() == View.VISIBLE);

		// asked again, then refused; then added again by us
		restoreFriends();
		// each reload after a friend call must not come from the second xUtils keeps GET answers
		// (the friend calls set that second)
		sleep(1100);
		// Pulling the scroll view reloads the list with the restored pending request.
		pull((PullToRefreshScrollView) main.findViewById(R.id.scrollView2), false);
		waitFor(() -> row(list, "三亚潜水找潜伴").findViewById(R.id.tv_to_add_friends).getVisibility() == View.VISIBLE);
		sleep(1100);
		row(list, "三亚潜水找潜伴").findViewById(R.id.tv_to_add_friends).performClick();
		// The Photo item refuses the request; the row then offers tv_add_friends.
		popupButton(R.id.item_popupwindows_Photo).performClick();
		waitFor(() -> row(list, "三亚潜水找潜伴").findViewById(R.id.tv_add_friends).getVisibility() == View.VISIBLE);
		sleep(1100);
		// Asking from our side leaves the row in the adding state.
		row(list, "三亚潜水找潜伴").findViewById(R.id.tv_add_friends).performClick();
		waitFor(() -> row(list, "三亚潜水找潜伴").findViewById(R.id.tv_adding_friends).getVisibility() == View.VISIBLE);

		// chat with a friend
		clearStarted();
		row(list, "周末一起去怀柔爬长城？").findViewById(R.id.tv_liaotian).performClick();
		// The chat launch follows an asynchronous step, so the test waits for any started activity
		// before reading it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chat = started(ChatActivity.class);
		// Chat opens with the friend's chat id and nickname.
		assertEquals("hx13800000002", chat.getStringExtra("userId"));
		assertEquals("溪谷飞鸟", chat.getStringExtra("friendsNickName"));
	}

	@Test
	public void postingAGoWithNeedsLoginAndText() {
		MainActivity main = startMain(3);
		main.findViewById(R.id.btnTopClub).performClick();
		clearStarted();
		// Logged out, the add button opens the login screen.
		main.findViewById(R.id.ll_add_content).performClick();
		started(WXEntryActivity.class);

		login();
		main.findViewById(R.id.ll_add_content).performClick();
		InitiateCompanionActivity post = start(InitiateCompanionActivity.class, started(InitiateCompanionActivity.class));
		post.findViewById(R.id.tv_right).performClick();
		// Empty content is refused with a toast.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		String text = "周六去香山，有人一起吗";
		((EditText) post.findViewById(R.id.et_add_content)).setText(text);
		post.findViewById(R.id.tv_right).performClick();
		waitForToast("发布成功");
		// After success the screen finishes; the server keeps the content Base64-encoded, so
		// decoding gives back the exact text typed.
		assertTrue(post.isFinishing());
		JSONObject g = find("goWith", "owner", "1001");
		assertEquals(text, new String(Base64.decode(g.getString("content"), Base64.DEFAULT)));
	}

	/** Location refused on the explore tab: the tab says so, and a pause and resume does not ask again. */
	@Test
	public void refusedLocationIsNotAskedAgainOnResume() {
		// Location is denied before setup, so the request captured below is the first one made.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabIndex", 3)).setup();
		ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
		assertNotNull(asked);
		// Delivers a denial for that same request by hand, using its own code and permissions.
		c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("位置信息获取失败", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		// assertSame shows resume made no new request: the last request is still the captured
		// object.
		assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());
	}

	/** The go-with list on its own screen (TabAFm2): its location request and its loading dialog. */
	@Test
	public void goWithScreenAsksLocationOnceAndClosesItsDialogOnFailure() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabIndex", 0)).setup();
		TabAFm2 goWith = new TabAFm2();
		// commitNow attaches the fragment at once, so its view exists on the next line.
		c.get().getSupportFragmentManager().beginTransaction().add(R.id.main_content, goWith).commitNow();
		// the first fix loads the list even so
		ListView list = (ListView) goWith.getView().findViewById(R.id.activityListView);
		// Waits until the list has rows and the latest dialog, the loading one, is closed.
		waitFor(() -> list.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
		assertNotNull(asked);
		c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		// This screen reports the denial with its own message, 授权失败.
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());

		// allowed, with the server out of reach: the list fails and its loading dialog closes
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Setting http.proxyPort to 1 is how the server is put out of reach here; the finally
		// block calls startForApp even when an assertion fails.
		System.setProperty("http.proxyPort", "1");
		try {
			c.pause().resume();
			Dialog loading = ShadowDialog.getLatestDialog();
			// Resuming with permission granted starts a load that shows the loading dialog, which
			// must close after the failure.
			assertTrue(loading.isShowing());
			waitFor(() -> !loading.isShowing());
		} finally {
			OutdoorServer.startForApp();
		}
	}
}
