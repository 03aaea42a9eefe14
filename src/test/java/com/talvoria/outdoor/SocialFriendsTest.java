/*
 * Checks the friends hub, the MyFriends list and the user search against the replacement server,
 * reading the server's "friends" records to confirm requests, accepts and deletes. Lists are
 * searched by nickname through indexOf, rows are laid out with shownRow before their buttons are
 * clicked, and every server effect is awaited with waitFor because replies are handled off the
 * main thread. Two tests feed an unknown token to show that a 401 finishes the screen, clears the
 * login and closes the loading dialog; one passes a hand-built profile reply straight to showAlert
 * without any server call.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.activity.MyFriendHub;
import com.talvoria.outdoor.activity.MyFriends;
import com.talvoria.outdoor.activity.SearchFriendsActivity;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The friends hub and MyFriends (list, card, chat, delete, accept) and the user search. */
@RunWith(RobolectricTestRunner.class)
public class SocialFriendsTest extends SocialBase {

	/** The friendship between a and b as the server holds it, or null. */
	private static JSONObject friendship(String a, String b) {
		// A relation is stored once with from and to, so both directions are matched; the loop
		// holds the state root's lock because state() returns the live array.
		synchronized (server.state()) {
			for (Object o : state("friends")) {
				JSONObject f = (JSONObject) o;
				if ((a.equals(f.getString("from")) && b.equals(f.getString("to")))
						|| (b.equals(f.getString("from")) && a.equals(f.getString("to")))) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the adapter position of the first FriendsItem with that nickname, or -1; other
	 * adapter items are skipped.
	 */
	private static int indexOf(ListView list, String nick) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof FriendsItem && nick.equals(((FriendsItem) o).getNickName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void hubListsFriendsAndChatsOpensCardsDeletesAndAccepts() {
		EMChatManager.getInstance().logout();
		login("1001");
		MyFriendHub hub = Robolectric.buildActivity(MyFriendHub.class).setup().get();
		ListView chats = (ListView) hub.findViewById(R.id.conversation_list);
		ListView list = ((PullToRefreshListView) hub.findViewById(R.id.listview1)).getRefreshableView();
		// friends load, then the conversation list shows the seed chat under the friend's name
		assertTrue(waitFor(() -> indexOf(list, "溪谷飞鸟") > 0 && chats.getAdapter().getCount() > 0));
		View chatRow = row(chats, 0);
		assertEquals("溪谷飞鸟", text(chatRow, R.id.name));
		// Tapping the seed conversation starts ChatActivity with the peer's chat user id.
		clickItem(chats, 0);
		Intent chat = nextStarted(hub);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("hx13800000002", chat.getStringExtra("userId"));

		// The friends tab click comes first; then a friend row click starts a chat carrying the
		// friend's nickname.
		hub.findViewById(R.id.tv_tab_friends).performClick();
		int friend = indexOf(list, "溪谷飞鸟");
		list.performItemClick(shownRow(list, friend), friend, 0);
		chat = nextStarted(hub);
		assertEquals("溪谷飞鸟", chat.getStringExtra("friendsNickName"));

		// the friend's card
		shownRow(list, friend).findViewById(R.id.roundImage_network).performClick();
		// The card is a dialog filled after a server reply; between existing friends it shows the
		// talk option, which is what the wait looks for.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_talk_to_friends).getVisibility() == View.VISIBLE));
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("溪谷飞鸟", text(card.getWindow().getDecorView(), R.id.tv_profile_name));
		card.dismiss();

		// 1003 asked: accept from the popup
		int asking = indexOf(list, "攀岩阿山");
		// User 1003 has asked 1001, so the row shows the accept control; the popup's first item
		// accepts, and the server record is then marked accepted.
		View askingRow = shownRow(list, asking);
		assertEquals(View.VISIBLE, askingRow.findViewById(R.id.tv_to_add_friends).getVisibility());
		askingRow.findViewById(R.id.tv_to_add_friends).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		assertTrue(waitFor(() -> friendship("1003", "1001").getBooleanValue("accepted")));

		// long press, 确定: the friend is deleted and leaves the list
		list.getOnItemLongClickListener().onItemLongClick(list, shownRow(list, friend), friend, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The long press asks for confirmation on the negative button; afterwards the 1001–1002
		// relation is gone from the server and the row from the list.
		assertTrue(waitFor(() -> friendship("1001", "1002") == null && indexOf(list, "溪谷飞鸟") < 0));
	}

	@Test
	public void myFriendsOpensChatsAndAnExpiredLoginGoesToLogin() {
		login("1001");
		MyFriends screen = Robolectric.buildActivity(MyFriends.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.activityListView);
		assertTrue(waitFor(() -> indexOf(list, "溪谷飞鸟") >= 0));
		int friend = indexOf(list, "溪谷飞鸟");
		list.performItemClick(shownRow(list, friend), friend, 0);
		Intent chat = nextStarted(screen);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("hx13800000002", chat.getStringExtra("userId"));

		// a token the server no longer knows: 401 on the list
		ShareData.saveUserToken(app(), "expired");
		// With a token the server does not know, the list request gets 401: the screen finishes,
		// shows the re-login toast, starts a screen with fragmentIndex 4 and clears the login
		// flag.
		Activity again = Robolectric.buildActivity(MyFriends.class).setup().get();
		assertTrue(waitFor(() -> again.isFinishing()));
		assertEquals("请重新登录", toast());
		assertEquals(4, nextStarted(again).getIntExtra("fragmentIndex", -1));
		assertTrue(!ShareData.getIsLogin(app()));
	}

	@Test
	public void anExpiredLoginClosesTheFriendListsLoadingDialog() {
		login("1001");
		ShareData.saveUserToken(app(), "expired");
		Activity friends = Robolectric.buildActivity(MyFriends.class).setup().get();
		assertTrue(waitFor(() -> friends.isFinishing()));
		assertFalse(loadingShown());

		// login is called again because the first screen's 401 handling cleared the stored login;
		// the token is then made unknown once more for the hub.
		login("1001");
		ShareData.saveUserToken(app(), "expired");
		Activity hub = Robolectric.buildActivity(MyFriendHub.class).setup().get();
		assertTrue(waitFor(() -> hub.isFinishing()));
		assertEquals("请重新登录", toast());
		assertFalse(loadingShown());
	}

	/** A profile without a nickname: the card shows the user name and fills the rest. */
	@Test
	public void aCardWithoutANicknameShowsTheUserNameAndTheRest() {
		login("1001");
		// The reply has no nickname field, so the card must fall back to the username; class and
		// the interest names are shown as given.
		String reply = "{\"code\":\"200\",\"msg\":\"\",\"content\":{\"uid\":\"1003\",\"username\":\"阿山\","
				+ "\"class\":\"2\",\"gender\":\"2\",\"avatar\":\"http://outdoor-images.example/website/avatar/1003.png\","
				+ "\"status\":0,\"interests\":[{\"uid\":\"a1\",\"name\":\"攀岩\"}]}}";
		MyFriends friends = Robolectric.buildActivity(MyFriends.class).setup().get();
		// showAlert is called directly with the reply, so no server round trip is involved; the
		// search screen is checked with the same reply.
		friends.showAlert(friends, reply, 0);
		View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("阿山", text(card, R.id.tv_profile_name));
		assertEquals("2", text(card, R.id.tv_profile_class));
		assertEquals("攀岩", text(card, R.id.tv_profile_interests));

		SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
		search.showAlert(search, reply, 0);
		card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("阿山", text(card, R.id.tv_profile_name));
		assertEquals("2", text(card, R.id.tv_profile_class));
		assertEquals("攀岩", text(card, R.id.tv_profile_interests));
	}

	@Test
	public void searchesAddsAndShowsTheServersMessageWhenNobodyMatches() {
		login("1002");
		// User 1002 searches by text; the one match appears at position 0 with an add button, and
		// the request stored on the server is from 1002.
		SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listview1);
		((EditText) search.findViewById(R.id.ed_name)).setText("攀岩");
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search).getVisibility());
		search.findViewById(R.id.tv_search).performClick();
		assertTrue(waitFor(() -> indexOf(list, "攀岩阿山") == 0));
		View row = shownRow(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_add_friends).getVisibility());
		row.findViewById(R.id.tv_add_friends).performClick();
		assertTrue(waitFor(() -> friendship("1002", "1003") != null));
		assertEquals("1002", friendship("1002", "1003").getString("from"));

		((EditText) search.findViewById(R.id.ed_name)).setText("没有这个人");
		search.findViewById(R.id.tv_search).performClick();
		assertTrue(waitFor(() -> "没有找到该用户".equals(toast())));
		assertEquals(0, list.getAdapter().getCount());
	}
}
