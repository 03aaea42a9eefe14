// Stands in for the Easemob chat SDK 2.x (com.easemob.chat.EMConversation): the messages between the current
// user and one other user, oldest first, as the chat server last returned them.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EMConversation {

	private final String userName;
	final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The (at most pageSize) messages before the one with startMsgId, oldest first. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId() != null && messages.get(i).getMsgId().equals(startMsgId)) {
				end = i;
				break;
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	synchronized void add(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.getMsgId() != null && m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
		Collections.sort(messages, new Comparator<EMMessage>() {
			@Override
			public int compare(EMMessage a, EMMessage b) {
				return a.getMsgTime() < b.getMsgTime() ? -1 : (a.getMsgTime() == b.getMsgTime() ? 0 : 1);
			}
		});
	}
}
