package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A 1:1 chat through the chat replacement; the other user reads what was sent. */
@RunWith(RobolectricTestRunner.class)
public class SocialChatTest extends SocialBase {

	private ChatActivity open(String peer, String title) {
		Intent i = new Intent(app(), ChatActivity.class).putExtra("userId", peer).putExtra("friendsNickName", title);
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	private static String lastRowText(ListView list) {
		View row = row(list, list.getAdapter().getCount() - 1);
		return text(row, R.id.tv_chatcontent);
	}

	@Test
	public void sendsTextThatThePeerReads() {
		EMChatManager.getInstance().logout();
		login("1001");
		ChatActivity chat = open("hx13800000002", "溪谷飞鸟");
		assertEquals("溪谷飞鸟", text(chat.getWindow().getDecorView(), R.id.tv_title));
		final ListView list = (ListView) chat.findViewById(R.id.list);
		// logs in to chat with the stored account, then shows the seed message from the peer
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
		assertEquals("hx13800000001", EMChatManager.getInstance().getCurrentUser());
		final int before = list.getAdapter().getCount();

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周六早上八点见");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == before + 1));
		assertEquals("周六早上八点见", lastRowText(list));
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// the peer, logged in on the app, finds it in the same conversation
		ShareData.clearAllUserInfo(app());
		login("1002");
		ChatActivity peer = open("hx13800000001", "山野行者");
		final ListView peerList = (ListView) peer.findViewById(R.id.list);
		assertTrue(waitFor(() -> peerList.getAdapter().getCount() > 0
				&& "周六早上八点见".equals(lastRowText(peerList))));
		assertEquals("hx13800000002", EMChatManager.getInstance().getCurrentUser());
		// received messages sit on the left with the avatar first
		assertTrue(row(peerList, peerList.getAdapter().getCount() - 1).findViewById(R.id.iv_userhead) != null);
	}

	@Test
	public void wrongChatPasswordShowsLoginFailed() {
		EMChatManager.getInstance().logout();
		login("1003");
		ShareData.saveUserHxPwd(app(), "wrong");
		open("hx13800000001", "山野行者");
		assertTrue(waitFor(() -> "登录失败".equals(toast())));
	}
}
