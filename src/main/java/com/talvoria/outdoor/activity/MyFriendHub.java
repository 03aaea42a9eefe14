/*
 * A friend hub with two tabs: the chat tab is a ListView of conversations from EMChatManager, and
 * the friends tab is a FriendListFragment in a container. Visibility switches between them.
 * reRefreshChatList reloads conversations on a worker thread, keeps the non-empty ones, sorts them
 * by newest last message and swaps them into conversationList on the UI thread. It runs on resume
 * and after an SDK login. Names come from MyApplication.friendsList matched by hxUid, with
 * EaseUserUtils as a fallback.
 */
package com.talvoria.outdoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.easeui.ui.EaseBaseActivity;
import com.talvoria.outdoor.easeui.utils.EaseUserUtils;
import com.talvoria.outdoor.fragment.FriendListFragment;
import com.talvoria.outdoor.utils.DateTimeUtil;
import com.talvoria.outdoor.utils.ShareData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 好友中心：“消息”为与好友的会话列表，“好友”为 FriendListFragment。
 * 好友列表加载后 FriendListFragment 调用 reRefreshChatList 刷新会话列表。
 */
public class MyFriendHub extends EaseBaseActivity implements View.OnClickListener {
	private TextView tvTabChat;
	private TextView tvTabFriends;
	private ListView conversationListView;
	private View friendListContainer;
	private ConversationAdapter adapter;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_hub);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.friend_hub);
		findViewById(R.id.tv_left).setOnClickListener(this);
		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText("添加");
		tvRight.setOnClickListener(this);
		tvTabChat = (TextView) findViewById(R.id.tv_tab_chat);
		tvTabFriends = (TextView) findViewById(R.id.tv_tab_friends);
		tvTabChat.setOnClickListener(this);
		tvTabFriends.setOnClickListener(this);
		friendListContainer = findViewById(R.id.friend_list_container);
		conversationListView = (ListView) findViewById(R.id.conversation_list);
		adapter = new ConversationAdapter();
		conversationListView.setAdapter(adapter);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = conversationList.get(position).getUserName();
				FriendsItem friend = findFriend(username);
				// friendsAcatar is set before ChatActivity starts so the chat can show the
				// friend's avatar; it is null for a user who is not a friend, and the title then
				// falls back to the username.
				MyApplication.friendsAcatar = friend != null ? friend.getAvatar() : null;
				startActivity(new Intent(MyFriendHub.this, ChatActivity.class).putExtra("userId", username)
						.putExtra("friendsNickName", friend != null ? friend.getNickName() : username));
			}
		});

		// The fragment is added only on first creation; after recreation the FragmentManager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.friend_list_container, new FriendListFragment()).commit();
		}
		showTab(0);

		String hxUserName = ShareData.getUserHxUserName(this);
		// The SDK logs in only when a stored name exists and differs from the SDK user; a null
		// stored name skips login.
		if (hxUserName != null && !hxUserName.equals(EMChatManager.getInstance().getCurrentUser())) {
			EMChatManager.getInstance().login(hxUserName, ShareData.getUserHxPwd(this), new EMCallBack() {
				@Override
				public void onSuccess() {
					EMGroupManager.getInstance().loadAllGroups();
					// The refresh runs again after login because the onResume call may already
					// have returned early without an SDK user.
					reRefreshChatList();
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reRefreshChatList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_left) {
			finish();
		} else if (v.getId() == R.id.tv_right) {
			startActivity(new Intent(this, SearchFriendsActivity.class));
		} else if (v.getId() == R.id.tv_tab_chat) {
			showTab(0);
		} else if (v.getId() == R.id.tv_tab_friends) {
			showTab(1);
		}
	}

	private void showTab(int index) {
		tvTabChat.setSelected(index == 0);
		tvTabFriends.setSelected(index == 1);
		conversationListView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		friendListContainer.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 重新从聊天服务器载入会话（后台线程），只列出有消息的会话，最新的在前
	 */
	public void reRefreshChatList() {
		// Without an SDK user nothing loads and the current list is kept.
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMChatManager.getInstance().loadAllConversations();
				final List<EMConversation> list = new ArrayList<EMConversation>();
				for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
					// Empty conversations are left out, which lastMessage relies on: it reads
					// index size - 1 and would throw on an empty list.
					if (conversation.getAllMessages().size() > 0) {
						list.add(conversation);
					}
				}
				Collections.sort(list, new Comparator<EMConversation>() {
					@Override
					public int compare(EMConversation a, EMConversation b) {
						long ta = lastMessage(a).getMsgTime();
						long tb = lastMessage(b).getMsgTime();
						// The comparison sorts newest first and avoids subtraction, so long times
						// cannot overflow an int: times 200 and 100 put the 200 conversation
						// first.
						return ta > tb ? -1 : (ta == tb ? 0 : 1);
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						conversationList.clear();
						conversationList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private static EMMessage lastMessage(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		// The last element of the list is taken as the latest message.
		return messages.get(messages.size() - 1);
	}

	private FriendsItem findFriend(String hxUid) {
		// A linear scan that returns null when friendsList has no item with this hxUid; equals is
		// called on the argument, so an item with a null hxUid never matches.
		for (FriendsItem item : MyApplication.friendsList) {
			if (hxUid.equals(item.getHxUid())) {
				return item;
			}
		}
		return null;
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(MyFriendHub.this).inflate(R.layout.ease_row_chat_history, parent, false);
			}
			EMConversation conversation = conversationList.get(position);
			String username = conversation.getUserName();
			FriendsItem friend = findFriend(username);
			TextView name = (TextView) v.findViewById(R.id.name);
			if (friend != null) {
				name.setText(friend.getNickName());
			} else {
				EaseUserUtils.setUserNick(username, name);
			}
			EaseUserUtils.setUserAvatar(MyFriendHub.this, username, (ImageView) v.findViewById(R.id.avatar));
			// The row shows the last message's text and its time formatted as HH_MM.
			EMMessage last = lastMessage(conversation);
			((TextView) v.findViewById(R.id.message)).setText(((TextMessageBody) last.getBody()).getMessage());
			((TextView) v.findViewById(R.id.time)).setText(DateTimeUtil.getSpecTimeStr(new Date(last.getMsgTime()),
					DateTimeUtil.HH_MM));
			return v;
		}
	}
}
