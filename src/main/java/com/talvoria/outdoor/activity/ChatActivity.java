/*
 * Shows a one-to-one chat with the account in the userId extra and sends text messages to it
 * through EMChatManager. If the SDK's current user already matches the stored chat account,
 * onCreate loads the conversation at once; otherwise it logs in first and loads after onSuccess.
 * loadConversation reads the messages on a worker thread, then replaces the messages list that
 * MessageAdapter reads, on the UI thread. A successful send reloads the whole conversation rather
 * than appending the one message.
 */
package com.talvoria.outdoor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.easeui.ui.EaseBaseActivity;
import com.talvoria.outdoor.easeui.widget.chatrow.EaseChatRowText;
import com.talvoria.outdoor.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面。extras: userId 对方的环信账号，friendsNickName 标题。
 * 未登录环信时先用 ShareData 中的环信账号登录，再加载会话。
 */
public class ChatActivity extends EaseBaseActivity {
	private String toChatUsername;
	private ListView listView;
	private EditText etMessage;
	private MessageAdapter adapter;
	/**
	 * Written only on the UI thread inside loadConversation, and read by MessageAdapter; the list
	 * object itself is never replaced.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// 单聊：头像取 MyApplication.myAcatar / friendsAcatar
		MyApplication.chatType = 1;

		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("friendsNickName"));
		findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		Button btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etMessage.getText().toString();
				// The trim is used only for the check, so text that is only whitespace is ignored,
				// but a real message is sent untrimmed with its spaces kept.
				if (!TextUtils.isEmpty(content.trim())) {
					sendTextMessage(content);
				}
			}
		});

		String hxUserName = ShareData.getUserHxUserName(this);
		// When the names match, the SDK session already belongs to this user, so login is skipped.
		if (hxUserName != null && hxUserName.equals(EMChatManager.getInstance().getCurrentUser())) {
			loadConversation();
		} else {
			EMChatManager.getInstance().login(hxUserName, ShareData.getUserHxPwd(this), new EMCallBack() {
				@Override
				public void onSuccess() {
					// Groups and conversations are loaded into the SDK before loadConversation
					// reads the conversation from it.
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					loadConversation();
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					// The Toast is posted with runOnUiThread because the SDK callback is not
					// relied on to run on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChatActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						}
					});
				}
			});
		}
	}

	/**
	 * 从聊天服务器取回与对方的全部消息（后台线程），再刷新列表
	 */
	private void loadConversation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The read happens off the UI thread. The result goes into messages only inside
				// runOnUiThread, so the adapter never sees a half-filled list.
				final List<EMMessage> list = EMChatManager.getInstance().getConversation(toChatUsername)
						.getAllMessages();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						messages.clear();
						messages.addAll(list);
						adapter.notifyDataSetChanged();
						// Jumps to the last index, the newest message: with 5 messages, row 4 is
						// selected.
						listView.setSelection(adapter.getCount() - 1);
					}
				});
			}
		}).start();
	}

	private void sendTextMessage(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		// The input is cleared before the result arrives, so text from a failed send is gone and
		// only the toast remains.
		etMessage.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Nothing is added to the list locally; the sent message appears only through this
				// full reload after success.
				loadConversation();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// There are two types so that ListView recycles sent rows only into sent rows and
			// received rows only into received rows. getItemViewType must return 0 or 1, below
			// this count.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			// The cast holds because this getView only ever returns EaseChatRowText. setUpView
			// rebinds a recycled row to the current message and position.
			EaseChatRowText row = (EaseChatRowText) convertView;
			if (row == null) {
				row = new EaseChatRowText(ChatActivity.this, message, position, this);
			}
			row.setUpView(message, position, this);
			return row;
		}
	}
}
